/*
 * Turns media-key broadcasts and custom player actions into commands for JwAudioService. Each
 * command is an Intent with an action string, started as a foreground service on Android O and
 * later and as a plain service before that. onReceive first handles any attached KeyEvent, then
 * dispatches separately on the intent action, so a media-button intent that carries a key event
 * goes through both passes. Play and pause decisions read static state from JwAudioService and
 * whether the music service runs, via N21MobileAppInfo.
 */
package com.weltaren.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import com.weltaren.N21MobileAppInfo;

public class JwAudioReceiver extends BroadcastReceiver {
	private static final String TAG = "JwAudioReceiver";

	/**
	 * Both log helpers route through the app-wide logger and tag each message with TAG.
	 */
	public void Log_D(String msg) {
		N21MobileAppInfo.N21Log_D(TAG, msg);
	}

	public void Log_E(String msg) {
		N21MobileAppInfo.N21Log_E(TAG, msg);
	}
	

	/**
	 * On API 26 and later startForegroundService is required to start a service from the
	 * background, and the service is then expected to call startForeground promptly.
	 */
	private void playPlayer(Context context) {		
	    Intent intentPlay = new Intent(context, JwAudioService.class);
	    intentPlay.setAction("com.weltaren.player.action.play");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intentPlay);						
		} else {
			context.startService(intentPlay);
	    }	
	}

	/**
	 * Same dispatch as playPlayer, only with the pause action.
	 */
	private void pausePlayer(Context context) {
		Intent intentPlay = new Intent(context, JwAudioService.class);
	    intentPlay.setAction("com.weltaren.player.action.pause");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intentPlay);						
		} else {
			context.startService(intentPlay);
	    }	
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log_E("JwAudioReceiver onReceive intent.getAction() " + intent.getAction());
		
		// handle the media play/pause/next/prev button on keyboard 
		KeyEvent kEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// An intent without a key event skips straight to the action dispatch below.
		if (kEvent != null) {
			if (kEvent.getAction() != KeyEvent.ACTION_DOWN)   //To ignore duplicate up and down keyEvent;
				return;
			
			// Key codes other than next, previous, headset hook, play and pause are ignored in
			// this pass.
			switch (kEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			{	
				Log_D("JwAudioReceiver JwAudioService playing next file");
				Intent intentNext = new Intent(context, JwAudioService.class);
				// This pass sends the short action strings action_next and action_prev, while the
				// action dispatch below sends fully qualified ones; each path works only if the
				// service accepts its form.
				intentNext.setAction("action_next");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intentNext);						
				} else {
					context.startService(intentNext);
			    }
			}
				break;
			
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			{
				Log_D("JwAudioReceiver JwAudioService playing prev file");
				Intent intentPrev = new Intent(context, JwAudioService.class);
				intentPrev.setAction("action_prev");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intentPrev);						
				} else {
					context.startService(intentPrev);
			    }
			}
				break;
				
			// Headset hook toggles; play leaves a playing player and pause a paused one as it is.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (kEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE)
					Log_D("JwAudioReceiver JwAudioService KEYCODE_MEDIA_PLAY_PAUSE");
				else
					Log_D("JwAudioReceiver JwAudioService KEYCODE_MEDIA_PLAY");
				
				// Both gates must pass before anything is sent: the music service must be running
				// and playTrueFalse_PhoneState must be true. Otherwise the only result is a log
				// line.
				boolean isPlaying = N21MobileAppInfo.isMusicServiceRunning(context);
				if (isPlaying) {
					Log_E("JwAudioReceiver JwAudioService is playing " + isPlaying);
					if (JwAudioService.playTrueFalse_PhoneState()) {
						Log_E("JwAudioReceiver playTrueFalse_PhoneState true playing");
						if (JwAudioService.playTrueFalse_Player()) {
							if (kEvent.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY) {
								Log_E("JwAudioReceiver playTrueFalse_Player true call pause ");
								pausePlayer(context);
							}
						} else if (kEvent.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PAUSE) {
							Log_E("JwAudioReceiver playTrueFalse_Player false call play");
							playPlayer(context); 
						}
					} else {
						Log_E("JwAudioReceiver playTrueFalse_PhoneState false not playing");
					}
				} else {
					Log_E("JwAudioReceiver JwAudioService is not playing " + isPlaying );
				}				
				
				break;
			}
		}

		
		// An intent with no action throws on getAction().equals and lands in the catch, which only
		// logs; the key-event pass above has already run by then.
		try {
			// Matching noisy-audio broadcasts keeps them out of the final else, but no command is
			// sent for them.
			if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				// ignored
			}
			else if (intent.getAction().equals("com.weltaren.player.action.play.pause")) {
				Log_D("JwAudioReceiver PLAY_PAUSE_ACTION");
				Intent intentPlayPause = new Intent(context, JwAudioService.class);
				intentPlayPause.setAction("com.weltaren.player.action.play.pause");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intentPlayPause);						
				} else {
					context.startService(intentPlayPause);
			    }
			} 
			else if (intent.getAction().equals("com.weltaren.player.action.prev")) {
				Log_D("JwAudioReceiver PREV_ACTION");
				Intent intentPrev = new Intent(context, JwAudioService.class);
				intentPrev.setAction("com.weltaren.player.action.prev");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intentPrev);						
				} else {
					context.startService(intentPrev);
			    }
			}
			else if (intent.getAction().equals("com.weltaren.player.action.next")) {
				Log_D("JwAudioReceiver NEXT_ACTION");
				Intent intentNext = new Intent(context, JwAudioService.class);
				intentNext.setAction("com.weltaren.player.action.next");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intentNext);						
				} else {
					context.startService(intentNext);
			    }
			}
			else if (intent.getAction().equals("com.weltaren.player.action.main")) {
				// The main action is only logged; nothing is sent.
				Log_D("JwAudioReceiver MAIN_ACTION");
			}
			else if (intent.getAction().equals("com.weltaren.player.action.stopforeground")) {
				Log_D("JwAudioReceiver STOPFOREGROUND_ACTION");
				Intent intentStop = new Intent(context, JwAudioService.class);
				intentStop.setAction("com.weltaren.player.action.stopforeground");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intentStop);						
				} else {
					context.startService(intentStop);
			    }
			}
			else if (intent.getAction().equals("com.android.music.playstatechanged")) {
				Log_D("JwAudioReceiver com.android.music.playstatechanged");
		 		
				// When another player reports a play-state change while this service runs, pause
				// is sent regardless of the playstate extra, which is only logged.
				boolean isPlaying = N21MobileAppInfo.isMusicServiceRunning(context);
				if (isPlaying) {
					Log_E("JwAudioReceiver JwAudioService is playing " + isPlaying);
					// If getExtras() is null this line throws, control goes to the catch, and
					// pause is not sent.
					Log_D("JwAudioReceiver com.android.music.playstatechanged playstate " + intent.getExtras().getBoolean("playstate"));
					pausePlayer(context); 
				} else {
					Log_E("JwAudioReceiver JwAudioService is not playing " + isPlaying );
				}	
			 		
			}			
			//handle the media play/pause/next/prev button on keyboard 
			else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
				Log_D("JwAudioReceiver ACTION_MEDIA_BUTTON  " + intent.getAction());
				// Reads the same extra that kEvent read above, and the ACTION_DOWN filter below is
				// repeated.
				KeyEvent buttonEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				Log_D("JwAudioReceiver kEvent  " + buttonEvent 
												+ "\n.......");
				if (buttonEvent == null) {
					return;
				}
				if (buttonEvent.getAction() != KeyEvent.ACTION_DOWN)   //To ignore duplicate up and down keyEvent;
					return;
					
				// Unlike the first pass, this switch toggles on player state alone: it sends pause
				// when the player is playing and play when it is not, behind the same two gates.
				// Other key codes do nothing here.
				switch (buttonEvent.getKeyCode()) {
				
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_HEADSETHOOK:
					Log_D("JwAudioReceiver KEYCODE_MEDIA_PLAY_PAUSE KEYCODE_HEADSETHOOK");
					if(buttonEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
						Log_E("JwAudioReceiver KEYCODE_MEDIA_PLAY_PAUSE ");
					else
						Log_E("JwAudioReceiver KEYCODE_HEADSETHOOK ");
					
					boolean isPlaying = N21MobileAppInfo.isMusicServiceRunning(context);
					if (isPlaying) {
						Log_E("JwAudioReceiver JwAudioService is playing " + isPlaying);
						if (JwAudioService.playTrueFalse_PhoneState()) {
							Log_E("JwAudioReceiver playTrueFalse_PhoneState true playing");
							if (JwAudioService.playTrueFalse_Player()) {
								Log_E("JwAudioReceiver playTrueFalse_Player true call pause ");
								pausePlayer(context); 
							} else {
								Log_E("JwAudioReceiver playTrueFalse_Player false call play");
								playPlayer(context); 
							}
						} else {
							Log_E("JwAudioReceiver playTrueFalse_PhoneState false not playing");
						}
					} else {
						Log_E("JwAudioReceiver JwAudioService is not playing " + isPlaying );
					}
					
					break;
				}
				}	
			
			else {
				// Any action not matched above is only logged.
				Log_E("JwAudioReceiver onReceive else intent.getAction() " + intent.getAction());
			
			}
		} catch (Exception e) {
			Log_E("JwAudioReceiver onReceive Exception " + e);
		
		}
	}
}
