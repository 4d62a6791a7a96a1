package com.weltaren.activity;

import android.app.Activity;
import android.os.Bundle;

import com.weltaren.R;

/**
 * Opened by SplashActivity, HomeActivity and SettingsActivity when the membership has expired.
 * It tells the member so and leads nowhere else: Back leaves the app.
 */
public class AccExpiryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set, with no listeners or extras, so the screen can only inform.
        setContentView(R.layout.activity_acc_expiry);
    }
}
