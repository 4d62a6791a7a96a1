/*
 * Shows the activity_time_error screen in the language stored in the local database and closes it
 * when the OK button is tapped. onCreate reads the language code, country code and country id
 * through DatabaseHelper, but only the language affects behaviour; the country values are just
 * logged. The language is mapped through N21MobileAppInfo.getNewLangCode, and a non-empty result
 * becomes the default Locale and is applied to the base context resources. That update runs before
 * setContentView so the layout inflates with localized strings.
 */
package com.weltaren.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.UserData;

import java.util.Locale;

public class TimeErrorActivity extends Activity {
    DatabaseHelper databaseHelper;
    String languageCode = "";
    /**
     * Shared log tag; Log_D and Log_E prefix each message with LOGTAG so this screen's lines can
     * be told apart.
     */
    private final static String TAG = "N21Mobile";
    Button okButton;


    private static final String LOGTAG = "TimeErrorActivity ";

    public void Log_D(String logString) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + logString);
    }

    public void Log_E(String logString) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + logString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = new DatabaseHelper(this.getApplicationContext());
        UserData latestUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
        UserData countryUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
        UserData countryIdUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
        languageCode = latestUserData.getValue();
        String countryCode = countryUserData.getValue();
        String countryId = countryIdUserData.getValue();
        Log_D("onCreate mLanguageCode " + languageCode + " mCountryCode " + countryCode + " mCountryId " + countryId);
        String mNewLanguageCode = N21MobileAppInfo.getNewLangCode(languageCode);
        Log_D("onCreate mNewLanguageCode " + mNewLanguageCode);
        // A null or empty mapped code leaves the current locale unchanged and only logs an error.
        if (mNewLanguageCode != null && !mNewLanguageCode.equalsIgnoreCase("")) {
            Locale myLocale = new Locale(mNewLanguageCode);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log_E("onCreate mNewLanguageCode is null");
        }
        // Inflated only after the configuration update, so text resources resolve in the chosen
        // language.
        setContentView(R.layout.activity_time_error);

        okButton = findViewById(R.id.time_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // finish closes the screen and returns to whatever activity is below it; nothing
                // is saved.
                finish();

            }
        });
    }
}
