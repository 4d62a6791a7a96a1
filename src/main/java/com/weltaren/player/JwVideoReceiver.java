/*
 * Turns incoming broadcasts into commands for JwVideoService, either from hardware media keys or
 * from named player actions such as play/pause, previous, next and stop-foreground. onReceive
 * first reads any KeyEvent extra and acts on key-down presses, then dispatches on the intent's
 * action string, and both stages can act on the same intent. Play and pause commands are sent only
 * when N21MobileAppInfo.isVideoServiceRunning and JwVideoService.playTrueFalse_PhoneState both
 * return true; the choice between them then follows JwVideoService.playTrueFalse_Player. Every
 * command goes to the service as an explicit intent whose action names the command.
 */
package com.weltaren.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.player.PlayerConstants.ACTION;

public class JwVideoReceiver extends BroadcastReceiver {
    /**
     * Passed as the log tag, and callers also put it at the front of each message text.
     */
    private static final String TAG = "JwVideoReceiver";

    /**
     * Sends PAUSE_ACTION to JwVideoService. From Android O on, the platform requires
     * startForegroundService for this start, and the started service must then call
     * startForeground soon or the system stops it; older releases use startService.
     */
    private void pausePlayer(Context context) {
        Intent startIntent = new Intent(context, JwVideoService.class);
        startIntent.setAction(ACTION.PAUSE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }
    /**
     * Same start pattern as pausePlayer, but with PLAY_ACTION.
     */
    private void playPlayer(Context context) {
        Intent startIntent = new Intent(context, JwVideoService.class);
        startIntent.setAction(ACTION.PLAY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    /**
     * Forwards debug messages to the app's shared logger under TAG; Log_E does the same at error
     * level.
     */
    public void Log_D(String msg) {
        N21MobileAppInfo.N21Log_D(TAG, msg);
    }
    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, msg);
    }

    /**
     * Handles each broadcast in two stages: the key-event extra, whatever the action, and then the
     * action string inside a try block.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged before any check, so an intent without an action still shows up here, printed as
        // null.
        Log_E(TAG+" onReceive intent.getAction() "+intent.getAction());
        // Key events handled here are also passed on to the action handling below
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Without a key event the first stage is skipped and only the action dispatch runs.
        if (keyEvent != null) {
            // Only key-down counts, so one press is handled once. Any other key action returns
            // from onReceive, which also skips the action dispatch below.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                /** Check is service is active*/
                Log_D(TAG+" JwVideoService KEYCODE_MEDIA_PLAY");
                // Nothing is sent unless the video service is running, so a key press never starts
                // playback from scratch.
                boolean JwRunningPlayService = N21MobileAppInfo.isVideoServiceRunning(context);
                if (JwRunningPlayService) {
                    Log_E(TAG+" JwVideoService is playing "+JwRunningPlayService);
                    // Trace: service running, phone state true, player true, headset hook pressed;
                    // the first test fails on the key code, so the second one sends PAUSE_ACTION.
                    if(JwVideoService.playTrueFalse_PhoneState()) {
                        Log_E(TAG+" playTrueFalse_PhoneState true playing");
                        // The toggle follows the player's current state: pause if it is playing,
                        // otherwise play. A dedicated play key leaves a playing player as it is.
                        if(JwVideoService.playTrueFalse_Player() && keyCode == KeyEvent.KEYCODE_MEDIA_PLAY){
                            Log_E(TAG+" playTrueFalse_Player true already playing");
                        } else if(JwVideoService.playTrueFalse_Player()){
                            Log_E(TAG+" playTrueFalse_Player true call pause ");
                            pausePlayer(context);
                        } else {
                            Log_E(TAG+" playTrueFalse_Player false call play");
                            playPlayer(context);
                        }
                    } else {
                        Log_E(TAG+" playTrueFalse_PhoneState false not playing");
                    }
                } else {
                    Log_E(TAG+" JwVideoService is not playing "+JwRunningPlayService);
                }
            }
            // KEYCODE_MEDIA_PAUSE pauses a playing player and leaves a paused one as it is.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                /** Check is service is active*/
                Log_D(TAG+" JwVideoService KEYCODE_MEDIA_PLAY_PAUSE");
                // The same two gates as the play branch. A pause key on a player that is not
                // playing sends nothing.
                boolean JwRunningPlayService = N21MobileAppInfo.isVideoServiceRunning(context);
                if (JwRunningPlayService) {
                    Log_E(TAG+" JwVideoService is playing "+JwRunningPlayService);
                    if(JwVideoService.playTrueFalse_PhoneState()) {
                        Log_E(TAG+" playTrueFalse_PhoneState true playing");
                        if(JwVideoService.playTrueFalse_Player()){
                            Log_E(TAG+" playTrueFalse_Player true call pause ");
                            pausePlayer(context);
                        } else {
                            Log_E(TAG+" playTrueFalse_Player false already paused");
                        }
                    } else {
                        Log_E(TAG+" playTrueFalse_PhoneState false not playing");
                    }
                } else {
                    Log_E(TAG+" JwVideoService is not playing "+JwRunningPlayService);
                }
            }
            // Previous and next skip the running and state checks and start the service directly.
            // They use JWPLAYER_ACTION_PLAY_PREV_FILE and JWPLAYER_ACTION_PLAY_NEXT_FILE, not
            // PREV_ACTION and NEXT_ACTION.
            if(keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                Log_D(TAG+" JwVideoService playing prev file");
                Intent i = new Intent(context, JwVideoService.class);
                i.setAction(PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_PREV_FILE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            }
            // Mirror of the previous-key branch, with the next-file action.
            if(keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                Log_D(TAG+" JwVideoService playing next file");
                Intent i = new Intent(context, JwVideoService.class);
                i.setAction(PlayerConstants.ACTION.JWPLAYER_ACTION_PLAY_NEXT_FILE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            }
        }
        // Calling equals on the result of getAction() throws a NullPointerException when the
        // intent has no action. That exception, and any other thrown in this block, lands in the
        // catch below.
        try{
            // Audio-becoming-noisy broadcasts fall through this whole chain with no command sent
            // and not even the fallback log.
            if(!intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
                // Forwarded with the same action and no gate checks, so this receiver does not
                // look at the player state for this command.
                if(intent.getAction().equals(ACTION.PLAY_PAUSE_ACTION)){
                    Log_D(TAG+" PLAY_PAUSE_ACTION");
                    Intent startIntent = new Intent(context, JwVideoService.class);
                    startIntent.setAction(ACTION.PLAY_PAUSE_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                } else if(intent.getAction().equals(ACTION.PREV_ACTION)){
                    Log_D(TAG+" PREV_ACTION");
                    Intent startIntent = new Intent(context, JwVideoService.class);
                    startIntent.setAction(ACTION.PREV_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                } else if(intent.getAction().equals(ACTION.NEXT_ACTION)){
                    Log_D(TAG+" NEXT_ACTION");
                    Intent startIntent = new Intent(context, JwVideoService.class);
                    startIntent.setAction(ACTION.NEXT_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                } else if(intent.getAction().equals(ACTION.MAIN_ACTION)){
                    // Logged only; no service is started for MAIN_ACTION.
                    Log_D(TAG+" MAIN_ACTION");
                } else if(intent.getAction().equals(ACTION.STOPFOREGROUND_ACTION)) {
                    // Also started with startForegroundService on Android O and later, even though
                    // the command is about leaving the foreground.
                    Log_D(TAG+" STOPFOREGROUND_ACTION");
                    Intent startIntent = new Intent(context, JwVideoService.class);
                    startIntent.setAction(ACTION.STOPFOREGROUND_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                }else if(intent.getAction().equals("com.android.music.playstatechanged")){
                    Log_D(TAG+" com.android.music.playstatechanged");
                    /** Check is service is active*/
                    boolean JwRunningPlayService = N21MobileAppInfo.isVideoServiceRunning(context);
                    if (JwRunningPlayService) {
                        Log_E(TAG+" JwVideoService is playing "+JwRunningPlayService);
                        // The playstate extra is only logged; for example, playstate=false still
                        // leads to pausePlayer. When getExtras() returns null, this line throws
                        // and the catch logs it.
                        Boolean isPlaying = intent.getExtras().getBoolean("playstate");
                        Log_D(TAG+" com.android.music.playstatechanged playstate "+isPlaying);
                        pausePlayer(context);
                    } else {
                        Log_E(TAG+" JwVideoService is not playing "+JwRunningPlayService);
                    }
                }else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                    Log_D(TAG+" ACTION_MEDIA_BUTTON  " + intent.getAction());
                    KeyEvent kEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    Log_D(TAG+" kEvent  " + kEvent+"\n.......");
                    if (kEvent != null) {
                        // Only reached for key-down, because the first stage already returned for
                        // other key actions on the same extra.
                        if (kEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return;
                        int keyCode = kEvent.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                            ||  keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        )  {
                            Log_D(TAG+" KEYCODE_MEDIA_PLAY_PAUSE KEYCODE_HEADSETHOOK");
                            // Only chooses the log text; both keys take the same toggle below.
                            if ( keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) {
                                Log_E(TAG+" KEYCODE_MEDIA_PLAY_PAUSE ");
                            } else {
                                Log_E(TAG+" KEYCODE_HEADSETHOOK ");
                            }
                            /** Check is service is active*/
                            boolean JwRunningPlayService = N21MobileAppInfo.isVideoServiceRunning(context);
                            if (JwRunningPlayService) {
                                Log_E(TAG+" JwVideoService is playing "+JwRunningPlayService);
                                if(JwVideoService.playTrueFalse_PhoneState()) {
                                    Log_E(TAG+" playTrueFalse_PhoneState true playing");
                                    // A plain toggle: pause if the player is playing, play
                                    // otherwise, with no special case for the play key.
                                    if(JwVideoService.playTrueFalse_Player()){
                                        Log_E(TAG+" playTrueFalse_Player true call pause ");
                                        pausePlayer(context);
                                    } else {
                                        Log_E(TAG+" playTrueFalse_Player false call play");
                                        playPlayer(context);
                                    }
                                } else {
                                    Log_E(TAG+" playTrueFalse_PhoneState false not playing");
                                }
                            } else {
                                Log_E(TAG+" JwVideoService is not playing "+JwRunningPlayService);
                            }
                        }
                    }

                }
                else {
                    // Catches any action not matched above, for example a custom action string
                    // sent by another component.
                    Log_E(TAG+" onReceive else intent.getAction() "+intent.getAction());
                }
            }
        }catch (Exception e) {
            // The exception is logged and not rethrown, so onReceive returns normally.
            Log_E(TAG+" onReceive Exception "+e);
        }
    }

}
