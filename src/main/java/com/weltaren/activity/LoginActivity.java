/*
 * Collects a language choice, a user name and a password, and passes them to SplashActivity, which
 * does the sign-in itself. The only server call made here is the forgotten-password request.
 * onCreate reads the stored language code, installation id and language list from DatabaseHelper,
 * then wires three click handlers. A language picked in the dialog is written to the database at
 * once, so later screens read it from there. The forgotten-password request runs on a worker
 * thread and posts its raw reply, or null, to a main-looper Handler, which shows the outcome and
 * dismisses the progress dialog.
 */
package com.weltaren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.SplashActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sign-in screen, opened by CountryActivity (extra languageCodes) and by SplashActivity and
 * HomeActivity (extras Dialog, WebsiteURL, AltInstId). The member picks one of the country's
 * languages and enters user name and password. The sign-in itself runs in SplashActivity: it
 * sends them through userAuth, handles the reply as on every re-sign-in and opens the next screen.
 */
public class LoginActivity extends Activity {
    /**
     * Every log line is written under the shared tag N21Mobile, and Log_D and Log_E prefix the
     * message with LOGTAG so lines from this screen can be told apart.
     */
    private static final String TAG = "N21Mobile";
    private static final String LOGTAG = "LoginActivity ";

    TextView languageView, forgotPasswordView;
    EditText userNameEdit, passwordEdit;
    Button loginButton;
    ProgressDialog progressDialog;
    DatabaseHelper databaseHelper;

    /**
     * Both start empty and are filled in onCreate from the stored user data and profile;
     * installationId is sent with the forgotten-password request.
     */
    String installationId = "", languageCode = "";
    /**
     * Holds the codes left after unsupported languages are dropped; the dialog lists them in this
     * order and maps a tapped index back to a code.
     */
    ArrayList<String> languageCodeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        databaseHelper = new DatabaseHelper(getApplicationContext());
        // The current code comes from the database, not the intent, so a language picked earlier
        // in the dialog is what the label shows when the screen opens again.
        languageCode = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE).getValue();
        installationId = databaseHelper.getProfile().getInstallationId();
        // CountryActivity hands on the country's languages; other callers leave them as stored.
        String languageCodes = CheckValues.checkIntentExtra(getIntent(), "languageCodes");
        // By the way checkNull is used here, it is true when the extra holds a value; when
        // CountryActivity passed nothing, the stored list of codes is used instead.
        if (!CheckValues.checkNull(languageCodes)) {
            languageCodes = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODES).getValue();
        }
        // The filtered list can lack the stored code; showLanguageDialog then gets -1 from indexOf
        // and opens with no row checked.
        languageCodeList = N21MobileAppInfo.removeUnSupportLanguages(languageCodes);
        Log_D("onCreate mLanguageCode " + languageCode + " languageCodes " + languageCodes + " mInstallationID " + installationId);

        setContentView(R.layout.activity_login);
        languageView = (TextView) findViewById(R.id.login_language);
        userNameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        forgotPasswordView = (TextView) findViewById(R.id.login_forgot_password);

        languageView.setText(N21MobileAppInfo.getLanguageNameByCode(languageCode, this));
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });

        // Status AB03 of a sign-in: the account is to be continued on the website.
        if (getIntent().getBooleanExtra("Dialog", false)) {
            showWebsiteDialog(CheckValues.checkIntentExtra(getIntent(), "WebsiteURL"));
        }
    }

    /**
     * Hands user name and password on to SplashActivity, which signs in with them (with AltInstId
     * as installation when a sign-in gave one). A new sign-in clears the mark that status AB04
     * left; AB04 sets it again.
     */
    private void signIn() {
        // Only the user name is trimmed; the password goes on exactly as typed, so leading or
        // trailing spaces are part of it.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The checks run in order, empty fields before connectivity, so an offline member with an
        // empty field sees the fields message and not the network one.
        if (userName.length() == 0 || password.length() == 0) {
            DisplayToast(getResources().getString(R.string.login_enter_username_password));
        } else if (!isOnline()) {
            DisplayToast(getResources().getString(R.string.check_internet));
        } else {
            databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_IS_PASSWORD_RESET, ""));
            Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
            intent.putExtra("UserName", userName);
            intent.putExtra("Password", password);
            intent.putExtra("AltInstId", CheckValues.checkIntentExtra(getIntent(), "AltInstId"));
            startActivity(intent);
            // finish takes this screen off the back stack, so Back from SplashActivity does not
            // come back to these filled-in fields.
            finish();
        }
    }

    private void showLanguageDialog() {
        // Names are built in the same order as languageCodeList, so one dialog index selects both
        // the shown name and its code.
        final String[] names = new String[languageCodeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = N21MobileAppInfo.getLanguageNameByCode(languageCodeList.get(i), this);
        }
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.login_language))
                .setSingleChoiceItems(names, languageCodeList.indexOf(languageCode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Code and name are saved as soon as a row is tapped, before any sign-in,
                        // so the choice stays even if the member leaves without signing in.
                        languageCode = languageCodeList.get(which);
                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, languageCode));
                        databaseHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LANGUAGE_NAME, names[which]));
                        languageView.setText(names[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showWebsiteDialog(final String websiteURL) {
        // The negative button has no listener, so Close only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.login_website_message) + " " + websiteURL)
                .setPositiveButton(getResources().getString(R.string.login_open_website), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is parsed as received and handed to an app that can view it; an
                        // empty URL still produces an intent.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(websiteURL)));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.close), null)
                .show();
    }

    /**
     * Asks the server to send the member a new password. The reply is read on the main looper:
     * AC01 sent, AC02 no such user.
     */
    private void forgotPassword() {
        // Only the user name is needed for this request; the password field is not read.
        final String userName = userNameEdit.getText().toString().trim();
        if (userName.length() == 0) {
            DisplayToast(getResources().getString(R.string.login_enter_username));
            return;
        }
        if (!isOnline()) {
            DisplayToast(getResources().getString(R.string.check_internet));
            return;
        }
        // The progress dialog cannot be cancelled, so it stays up until the handler below
        // dismisses it.
        showProgressDialog();
        // Built on the main looper so the reply can show toasts and close the dialog, although the
        // request runs on a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String msgString = (String) msg.obj;
                Log_D("forgotPassword msgString " + msgString);
                try {
                    // A reply equal to the text IOException is shown as a timeout. A null obj,
                    // meaning the request threw, makes this call throw; the catch logs it and no
                    // toast is shown.
                    if (msgString.equalsIgnoreCase("IOException")) {
                        DisplayToast(getResources().getString(R.string.internet_timeout));
                    } else {
                        // Any other reply must be JSON with a Status field; a parse failure goes
                        // to the catch and also shows nothing.
                        String status = new JSONObject(msgString).getString("Status");
                        if (status.equalsIgnoreCase("AC01")) {
                            DisplayToast(getResources().getString(R.string.login_password_reset_sent));
                        } else if (status.equalsIgnoreCase("AC02")) {
                            DisplayToast(getResources().getString(R.string.username_not_present));
                        } else {
                            // An unknown status is put into the {{XXXX}} placeholder of the
                            // generic error text, so the member sees the raw code, for example
                            // AC07.
                            DisplayToast(getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status));
                        }
                    }
                } catch (Exception e) {
                    Log_E("forgotPassword Exception " + e);
                }
                // This runs after the try/catch, so the dialog closes whether the reply was good,
                // unexpected or missing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // Stays null if the request throws, and is posted anyway so the handler always
                // runs and the dialog is always dismissed.
                String response = null;
                try {
                    MyHttpSecureConnection connection = new MyHttpSecureConnection(getApplicationContext());
                    response = connection.forgotPassword(ApiConstants.mainLiveURL + ApiConstants.ForgotPassword, userName, installationId);
                } catch (Exception e) {
                    Log_E("forgotPassword Exception " + e);
                }
                handler.sendMessage(handler.obtainMessage(1, response));
            }
        }.start();
    }

    private void showProgressDialog() {
        // Each call creates a new dialog and replaces the field; only the latest one is dismissed
        // by the handler.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so a request can still fail
        // afterwards and reach the timeout path.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Shows the toast with the application context; any exception thrown while showing it is
     * ignored.
     */
    public void DisplayToast(String message) {
        try {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void Log_D(String msg) {
        N21MobileAppInfo.N21Log_D(TAG, LOGTAG + msg);
    }

    public void Log_E(String msg) {
        N21MobileAppInfo.N21Log_E(TAG, LOGTAG + msg);
    }
}
