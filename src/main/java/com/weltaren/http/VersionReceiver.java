/*
 * Listens for the VERSION_CHECK_TIME action from VersionCheckService and ignores every other
 * action. On a match it launches TimeErrorActivity with NEW_TASK and CLEAR_TASK flags.
 */
package com.weltaren.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.activity.TimeErrorActivity;

/**
 * Opens the time error screen when the version check reports a clock mismatch.
 */
public class VersionReceiver extends BroadcastReceiver {

	public static final String TAG = "VersionReceiver";

	public void Log_D(String msg)
	{
		N21MobileAppInfo.N21Log_D(TAG, msg);
	}

	public void Log_E(String msg)
	{
		N21MobileAppInfo.N21Log_E(TAG, msg);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log_D("VersionReceiver onReceive ");

		// An intent with no action makes getAction() return null, so this comparison would throw.
		if (intent.getAction().equals("com.weltaren.http.VersionCheckService.VERSION_CHECK_TIME"))
		{
			Log_D("VersionReceiver onReceive call TimeErrorActivity" );
			try
			{
				Intent errorAct = new Intent(context, TimeErrorActivity.class);
				// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK
				// removes the task's existing activities, so Back does not return to earlier
				// screens.
				errorAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(errorAct);
			}
			catch(Exception ex)
			{
				// A failed launch is logged at debug level and otherwise swallowed.
				Log_D("VersionReceiver onReceive Exception " + ex);
			}

		}
	}
}
