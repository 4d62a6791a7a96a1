package com.weltaren.player;

/**
 * Shared action strings, notification ids and mutable static player state.
 */
public class PlayerConstants {
    /** ActionAnim Start*/
    public static String ActionAnimPause = "com.weltaren.player.anim.pause";
    public static String ActionAnimPlay = "com.weltaren.player.anim.play";
    public static String ActionAnimStop = "com.weltaren.player.anim.stop";
    public static String ActionAnimBuffer = "com.weltaren.player.anim.buffer";
    public static String ActionAnimError = "com.weltaren.player.anim.error";
    /** ActionAnim End*/

    /** Player Notification Start*/
    public static String Player_ChannelId = "Player_ChannelId";
    /**
     * This notification id is shared by the player notification. Posting with the same id replaces
     * that notification rather than adding a second one.
     */
    public static int notifyId_player = 52;
    /** Player Notification End*/

    /* Player service class names */
    public static String PlayerServiceName = "com.weltaren.player.JwAudioService";
    /**
     * These are fully qualified class names, presumably matched against running services, so they
     * must change with any rename or package move.
     */
    public static String PlayerServiceNameVideo = "com.weltaren.player.JwVideoService";

    /* To play the mediaItemList or playerList */
    public static boolean mediaItemList = false;

    /* To play the myDownloads */
    public static boolean myDownloads = false;

    /* To open the file  */
    public static String OldSongPath = "";
    /**
     * These are the last opened path and id. They start empty.
     */
    public static String OldCepFileID_or_ItemId = "";

    /* Set when the player got a call OFFHOOK during the play */
    public static boolean playerCall_OFFHOOK = false;

    /* ACTION string */
    public interface ACTION{

        String MAIN_ACTION = "com.weltaren.player.action.main";
        String PREV_ACTION = "com.weltaren.player.action.prev";
        String PLAY_PAUSE_ACTION = "com.weltaren.player.action.play.pause";
        /* Playbutton in the Notification */
        String PLAY_ACTION = "com.weltaren.player.action.play";
        String STOP_ACTION = "com.weltaren.player.action.stop";

        String PLAY_ACTION_NOTIFY = "com.weltaren.player.action.play.notify";

        String PAUSE_ACTION = "com.weltaren.player.action.pause";
        String NEXT_ACTION = "com.weltaren.player.action.next";
        String STARTFOREGROUND_ACTION = "com.weltaren.player.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.weltaren.player.action.stopforeground";

        /**
         * These values lack the package prefix that the other actions use. The receiver sends
         * PREV_FILE and NEXT_FILE to JwVideoService.
         */
        String JWPLAYER_ACTION_CLOSE_AUDIO_ACTIVITY = "action_close_audio_activity";
        String JWPLAYER_ACTION_PLAY_NEXT_FILE = "action_next";
        String JWPLAYER_ACTION_PLAY_PREV_FILE = "action_prev";
        String JWPLAYER_ACTION_CLOSE_VIDEO_ACTIVITY = "action_close_video_activity";
        String JWPLAYER_ACTION_TYPE = "action_type";
    }
}
