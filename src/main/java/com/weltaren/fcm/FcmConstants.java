/*
 * Holds shared values for push notification handling: a notification id, message type and target
 * strings, extra key names, and screen flags. All fields are public, static and not final, so any
 * code can reassign them and every reader sees the change.
 */
package com.weltaren.fcm;

public class FcmConstants {

    public static int notifyId_push       = 10;
    public static String TypeTools        = "TOOLS";
    public static String TypeSupport      = "SUPPORT";
    public static String TargetTools      = "ToolsDetail";
    public static String TargetSupport    = "Support";
    public static String ToolCounId       = "ToolCounId";
    public static String SupportId        = "SupportId";
    public static String MSG_TYPE_ADMIN = "N21NOTIF";
    public static String MSG_TYPE_LIVE_STREAM = "NOTIFLIVESTREAM";
    /**
     * Each flag starts false and changes only when some code assigns it.
     */
    public static boolean HomeScreen      = false;
    public static boolean NotifScreen     = false;
    public static boolean CepSubScreen    = false;
    public static boolean MoreScreen      = false;

}
