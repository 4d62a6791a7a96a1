/*
 * Serves as the app's Application object and as a shared set of static helpers that the rest of
 * the app calls directly. At startup onCreate stores the instance in the static mContext, opens a
 * DatabaseHelper and reads the stored profile, so Crashlytics gets a user id and a CCode key. The
 * helpers cover template text substitution, day, hour and minute differences against the current
 * UTC or local time, language code mapping, service and network checks, and thin DatabaseHelper
 * wrappers that open a new helper on each call. Player and tracking state passes through the
 * private "N21MobilePrefs" SharedPreferences: setPlayerState and setTrackDetails must write there
 * before insertPlaybackAudio, deletePlaybackAudio or InsertTrackDetails read it back. Download
 * cancellation works through the static lists in DownloadConstants and the static cancel fields of
 * DownloadService.
 */
package com.weltaren;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.downloader.DownloadService;
import com.weltaren.helper.AESHelper;
import com.weltaren.helper.CryptoHelper;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.VersionCheckService;
import com.weltaren.model.CepFiles;
import com.weltaren.model.Downloads;
import com.weltaren.model.JwPlaylist;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MemCepMonth;
import com.weltaren.model.NotificationData;
import com.weltaren.model.PlayItem;
import com.weltaren.model.PlayList;
import com.weltaren.model.Playback;
import com.weltaren.model.Profile;
import com.weltaren.model.SubCepMonth;
import com.weltaren.model.TrackUsage;
import com.weltaren.model.UserData;
import com.weltaren.model.modellist.DownloadIdList;
import com.weltaren.model.modellist.DownloadItemList;
import com.weltaren.model.modellist.PlayItemIdList;
import com.weltaren.model.modellist.PlayListNames;
import com.weltaren.player.JwAudioService;
import com.weltaren.player.JwVideoService;
import com.weltaren.player.PlayerConstants;
import com.weltaren.utilities.CheckValues;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform creates one instance of this Application subclass per process, and its static
 * fields live for that process. Everything except onCreate and getUserDetailsForCrash is static,
 * so callers use the class without an instance.
 */
public class N21MobileAppInfo extends MultiDexApplication {
    private static final String LOGTAG = "N21MobileAppInfo ";
    private static final String TAG = "N21Mobile";

    /**
     * Holds the application instance once onCreate has run and is null before that. getContext and
     * checkPlaylistNameWithFavTranslations read it, so neither can be used before application
     * startup.
     */
    private static Context mContext;
    public static String versionName = "v1.36";

    //version to update
    public static String versionToUpdate = "v1.36";
    public static String oldVersionToUpdate = "v1.33";

    public static String UserName = "";
    public static String PassWord = "";

    public static boolean refreshMediaItem = false;
    public static boolean refreshMediaItemAnim = false;

    public static boolean refreshFavorites = false;
    public static boolean refreshLocalization = false;

    /**
     * Holds the one progress dialog that showProgress and closeProgress share across every screen.
     * Only the newest dialog is referenced, so an older dialog that is not dismissed first can no
     * longer be reached.
     */
    public static ProgressDialog progressdialog;
    /**
     * Instance helper that onCreate creates and that getUserDetailsForCrash replaces with a new
     * one. The static helpers do not use this field; they open their own DatabaseHelper each time.
     */
    DatabaseHelper databaseHelper;

    /**
     * Shared static handle to the "N21MobilePrefs" file. Each method that uses it assigns it
     * first, so no method depends on the value another method left here.
     */
    static SharedPreferences sharedPrefs;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Crash keys start as empty strings. If the profile cannot be read, Crashlytics receives ""
     * for both the user id and the CCode key rather than null.
     */
    String crashIbo = "";
    String crashCCode = "";

    /**
     * Startup order matters: mContext is set first so static helpers work, then the profile is
     * read, and only then are the Crashlytics keys set, so they carry the profile values. If the
     * profile read fails they keep the "" defaults.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        // Only NullPointerException is caught here. Any other failure while constructing the
        // helper propagates out of onCreate.
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("N21MobileAppInfo  onCreate DatabaseHelper NullPointerException " + e);
        }

        // Retrieve Crashlytics user details for firebase custom crash keys
        try {
            getUserDetailsForCrash(getApplicationContext());
        } catch (NullPointerException e) {
            Log_E("N21MobileAppInfo  onCreate getUserDetailsForCrash Exception " + e);
        }

        try {
            // The key is set even when crashCCode is still "", so a report always has a CCode
            // entry.
            FirebaseCrashlytics.getInstance().setCustomKey("CCode", crashCCode);
            FirebaseCrashlytics.getInstance().setUserId(crashIbo);
        } catch (NullPointerException e) {
            Log_E("N21MobileAppInfo  onCreate Crashlytics Exception " + e);
        }
    }

    // Retrieve Crashlytics user details for firebase custom crash keys
    public void getUserDetailsForCrash(Context mContext) {
        try {
            Log_E("N21MobileAppInfo getUserDetailsForCrash  ");
            databaseHelper = new DatabaseHelper(mContext);

            Profile profile_data = databaseHelper.getProfile();
            crashIbo = profile_data.getIBO();
            crashCCode = profile_data.getCCode();
            Log_E("N21MobileAppInfo mIBOCrash: " + crashIbo);

        } catch (NullPointerException e) {
            Log_E("N21MobileAppInfo getUserDetailsForCrash NullPointerException " + e);
        } catch (Exception e) {
            Log_E("N21MobileAppInfo getUserDetailsForCrash Exception " + e);
        }
    }

    public static void Log_E(String message) {
    }

    public static void Log_D(String message) {
    }

    public static void Log_E(String Log, String message) {
    }

    public static void Log_D(String Log, String message) {
    }

    public static void N21Log_E(String Log, String message) {
        Log_E(Log, message);
    }

    public static void N21Log_D(String Log, String message) {
        Log_D(Log, message);
    }

    /**
     * Returns the application instance stored by onCreate. It returns null if called before
     * onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Encrypts with AESHelper under a fixed password and converts any exception into "". Callers
     * cannot tell a failed encryption from an empty result, so check for "" before sending or
     * storing the value.
     */
    public static String Encryption(String value) {
        String encrypted;
        try {
            encrypted = AESHelper.encrypt("AES_PASSWORD_PLACEHOLDER", value);
        } catch (Exception e) {
            Log_E("Encryption Exception " + e);
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * Reverses Encryption with the same fixed password. A value that was not produced by
     * Encryption, or any other failure, yields "" instead of throwing.
     */
    public static String Decryption(String value) {
        String decrypted;
        try {
            decrypted = AESHelper.decrypt("AES_PASSWORD_PLACEHOLDER", value);
        } catch (Exception e) {
            Log_E("Decryption Exception " + e);
            decrypted = "";
        }
        return decrypted;
    }

    /**
     * Uses CryptoHelper.cipher, which is separate from the AES pair above. Values from
     * EncryptionNew must be read back with DecryptionNew, not Decryption. Any failure yields "".
     */
    public static String EncryptionNew(String value) {
        String encrypted;
        try {
            encrypted = CryptoHelper.cipher(value);
        } catch (Exception e) {
            Log_E("EncryptionNew Exception " + e);
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * Counterpart of EncryptionNew. A failure to decipher comes back as "", not as an exception.
     */
    public static String DecryptionNew(String value) {
        String decrypted;
        try {
            decrypted = CryptoHelper.decipher(value);
        } catch (Exception e) {
            Log_E("DecryptionNew Exception " + e);
            decrypted = "";
        }
        return decrypted;
    }

    /**
     * Copies only the entries that are JSON objects: optJSONObject returns null for other kinds,
     * and those entries are skipped. For example, [ {a}, 5, {b} ] gives a list of 2, so list
     * indexes can differ from the array's indexes when the array mixes types.
     */
    public static List<JSONObject> asList(final JSONArray ja) {
        // The length is read once and also used as the list capacity, so the list never has to
        // grow during the copy.
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    public static String getLoginDataDB_(Context mContext2, String tableDb, String columnDb, String valueDb, String dataColumn) {
        return "";
    }

    /**
     * Begins with the context's own resources as a fallback, then asks setLocale for a context in
     * the requested language. Any failure keeps the fallback. setLocale also changes the process
     * default Locale as a side effect.
     */
    public static Resources getResourcesLang(Context mContext2, String locale_language) {
        Resources mResources = mContext2.getResources();
        try {
            Context mContext3 = N21MobileAppInfo.setLocale(mContext2, locale_language);
            mResources = mContext3.getResources();
        } catch (Exception e) {
            Log_E("getResourcesLang Exception " + e);
        }

        // Guards against a null from the localized context, so callers always receive a Resources
        // object.
        if (mResources == null)
            mResources = mContext2.getResources();

        return mResources;
    }

    /*
     * Get Supported Languages
     */
    public static ArrayList<String> getSupportedLanguages() {
        // Builds a new list on every call, so callers may change the returned list without
        // affecting later calls.
        Log_E("getSupportedLanguages ");

        // The codes are lowercase and "in" stands for Indonesian. This matches the output of
        // getNewLangCode, so removeUnSupportLanguages can compare them directly with indexOf.
        // Adding a language means adding its normalized code here.
        ArrayList<String> arrLangList = new ArrayList<String>();
        try {
            String mSupportLanguage = "en";
            arrLangList.add(mSupportLanguage);//English
            mSupportLanguage = "bg";
            arrLangList.add(mSupportLanguage);//Bulgarian
            mSupportLanguage = "cs";
            arrLangList.add(mSupportLanguage);//Czech
            mSupportLanguage = "da";
            arrLangList.add(mSupportLanguage);//Danish
            mSupportLanguage = "de";
            arrLangList.add(mSupportLanguage);//German
            mSupportLanguage = "el";
            arrLangList.add(mSupportLanguage);//Greek
            mSupportLanguage = "fi";
            arrLangList.add(mSupportLanguage);//Finnish
            mSupportLanguage = "hi";
            arrLangList.add(mSupportLanguage);//Hindi
            mSupportLanguage = "hu";
            arrLangList.add(mSupportLanguage);//Hungarian
            mSupportLanguage = "in";
            arrLangList.add(mSupportLanguage);//Indonesian
            mSupportLanguage = "ko";
            arrLangList.add(mSupportLanguage);//Korean
            mSupportLanguage = "nl";
            arrLangList.add(mSupportLanguage);//Dutch
            mSupportLanguage = "no";
            arrLangList.add(mSupportLanguage);//Norwegian
            mSupportLanguage = "pl";
            arrLangList.add(mSupportLanguage);//Polish
            mSupportLanguage = "ro";
            arrLangList.add(mSupportLanguage);//Romanian
            mSupportLanguage = "ru";
            arrLangList.add(mSupportLanguage);//Russian
            mSupportLanguage = "sl";
            arrLangList.add(mSupportLanguage);//Slovenian
            mSupportLanguage = "sv";
            arrLangList.add(mSupportLanguage);//Swedish
            mSupportLanguage = "th";
            arrLangList.add(mSupportLanguage);//Thai
            mSupportLanguage = "tr";
            arrLangList.add(mSupportLanguage);//Turkish
            mSupportLanguage = "uk";
            arrLangList.add(mSupportLanguage);//Ukrainian
            mSupportLanguage = "vi";
            arrLangList.add(mSupportLanguage);//Vietnamese
            mSupportLanguage = "zh";
            arrLangList.add(mSupportLanguage);//Chinese
            mSupportLanguage = "et";
            arrLangList.add(mSupportLanguage);//Estonian
            mSupportLanguage = "lv";
            arrLangList.add(mSupportLanguage);//Latvian
            mSupportLanguage = "lt";
            arrLangList.add(mSupportLanguage);//Lithuanian
            mSupportLanguage = "kk";
            arrLangList.add(mSupportLanguage);//Kazakh
        } catch (Exception e) {
            Log_E("getSupportedLanguages Exception " + e);
        }

        Log_E("getSupportedLanguages arrLangList " + arrLangList);
        return arrLangList;
    }

    /*
     * Keep only the country languages that the app supports
     */
    public static ArrayList<String> removeUnSupportLanguages(String mCounLanguages) {
        ArrayList<String> newLangList = new ArrayList<>();
        if (mCounLanguages != null) {
            try {
                if (mCounLanguages.length() > 0) {
                    // Only the whole string is trimmed. An entry preceded by a space after a comma
                    // keeps that space, lowercases to " se" and so is not found in the supported
                    // list.
                    String mTrimmedLanguages = mCounLanguages.trim();
                    String[] langArray = mTrimmedLanguages.split(",");
                    Log_D("removeUnSupportLanguages mCounLanguages " + mTrimmedLanguages + " langArray " + Arrays.toString(langArray));
                    ArrayList<String> langList = new ArrayList<>(Arrays.asList(langArray));
                    ArrayList<String> appLangList = getSupportedLanguages();
                    Log_D("removeUnSupportLanguages appLangList " + appLangList + "\n langList " + langList);
                    for (int i = 0; i < langList.size(); i++) {
                        // Country style codes such as SE, DK or GR are mapped to language codes
                        // before the lookup. Without this step, "SE" would be compared as "se" and
                        // dropped.
                        String mAppLanguageCode = getNewLangCode(langList.get(i));
                        int tempPos = appLangList.indexOf(mAppLanguageCode);
                        Log_D("removeUnSupportLanguages for i " + i + " tempPos " + tempPos + " mAppLanguageCode " + mAppLanguageCode);
                        if (tempPos != -1) {
                            newLangList.add(langList.get(i));
                            Log_E("removeUnSupportLanguages adding...... newLangList " + langList.get(i));
                        } else {
                            Log_E("removeUnSupportLanguages not adding...... newLangList " + langList.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                Log_E("removeUnSupportLanguages Exception " + e);
            }
        }
        return newLangList;
    }

    /**
     * Works on the object-only list from asList, so position counts JSON objects only, and the
     * caller's array is left unchanged. A position outside the list throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    public static JSONArray removeJsonArrayByPosition(int position, JSONArray jsonCepTitleIdList) {
        List<JSONObject> list = asList(jsonCepTitleIdList);

        list.remove(position);
        JSONArray jsonNewCepTitleIdList = new JSONArray();
        for (JSONObject endResult : list) {
            jsonNewCepTitleIdList.put(endResult);
        }
        Log_D("removeJsonArrayByPosition length jsonCepTitleIdList " + jsonCepTitleIdList.length() + " jsonCepTitleIdListNew " + jsonNewCepTitleIdList.length());

        return jsonNewCepTitleIdList;
    }

    /**
     * Reads the named asset into a byte array sized from available() with a single read call, then
     * decodes the bytes as UTF-8. It returns null if the asset cannot be opened or read, so
     * callers must check for null before parsing.
     */
    public static String loadJSONFromAsset(Context context, String filename) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the part before the first "#~#", the whole string when there is no separator, and ""
     * for null or empty input. For example, "12#~#34" gives "12" and "#~#34" gives "".
     * insertPlaybackAudio builds CEP playback ids in this form.
     */
    public static String splitSeparator(String Str) {
        String mStrArr = "";
        if(Str != null && Str.length() > 0) {
            if (Str.contains("#~#")) {
                mStrArr = Str.split("#~#")[0];
            } else {
                mStrArr = Str;
            }
        }

        return mStrArr;
    }

    /**
     * Returns the part after the first "#~#", or "" when there is no separator. For example,
     * "12#~#34#~#56" gives "34". For "12#~#", split drops the trailing empty piece, so index 1 is
     * missing and an ArrayIndexOutOfBoundsException is thrown.
     */
    public static String splitSeparator2(String Str) {
        String mStrArr = "";
        if(Str != null && Str.length() > 0) {
            if (Str.contains("#~#")) {
                mStrArr = Str.split("#~#")[1];
            }
        }

        return mStrArr;
    }

    /**
     * Removes every "{{25%}}" token from the text and does not insert a value. A null argument
     * throws NullPointerException.
     */
    public static String replaceCompletedText(String hpShareTargetAcq1) {
        String hpShareTarget1 = hpShareTargetAcq1.replace("{{25%}}", "");

        return hpShareTarget1;
    }

    /**
     * Replaces every "{{1}}" token with the count. For example, "Limit {{1}}" with count 3 gives
     * "Limit 3".
     */
    public static String replaceDownloadLimit1(String msShareLimitAcq1, int count) {
        String msShareLimit = msShareLimitAcq1.replace("{{1}}", String.valueOf(count));

        return msShareLimit;
    }

    /**
     * Same pattern as replaceDownloadLimit1, but for the "{{5}}" token. For example, "Up to {{5}}"
     * with count 10 gives "Up to 10".
     */
    public static String replaceDownloadLimit5(String msShareLimitAcq2, int count) {
        String msShareLimit = msShareLimitAcq2.replace("{{5}}", String.valueOf(count));

        return msShareLimit;
    }

    /**
     * The first text only receives the validity value. The second text receives validity, share
     * limit and share views, and is joined after a space, a blank line and another space. For
     * example, "A {{MSLicValidity}}" and "B {{MSShareLimit}}" with "30" and "5" give "A 30 \n\n B
     * 5".
     */
    public static String replaceMsAcquireText(String firstText, String secondText, String MSLicValidity, String MSShareLimit, String MSShareViews) {
        String mFirstText = firstText.replace("{{MSLicValidity}}", MSLicValidity);
        String mSecondText = " \n\n " + secondText.replace("{{MSLicValidity}}", MSLicValidity).replace("{{MSShareLimit}}", MSShareLimit).replace("{{MSShareViews}}", MSShareViews);
        return mFirstText+mSecondText;
    }

    /**
     * Replaces every "{{30}}" token with msSubVal. Other tokens in the text are left untouched.
     */
    public static String replaceMsAcquireText1(String floatText, String msSubVal) {
        String msShareLimit = floatText.replace("{{30}}", msSubVal);

        return msShareLimit;
    }

    /**
     * The tokens do not overlap, because "{{300}}" does not contain "{{30}}". Replacing "{{30}}"
     * first therefore cannot damage "{{300}}". A substituted value that itself contains a later
     * token would still be replaced by the following replace call.
     */
    public static String replaceMsAcquireText2(String floatText, String msSubMonthVal, String msSubVal, String MSTotalPayment) {
        String msShareLimit = floatText.replace("{{30}}", msSubMonthVal).replace("{{300}}", msSubVal).replace("{{15}}", MSTotalPayment);

        return msShareLimit;
    }

    /**
     * The first "{{30}}" receives msSubMonthVal and the second receives the literal "30". Any
     * further "{{30}}" stays in the text. replaceFirst uses regex replacement rules, so a "$" or a
     * backslash inside msSubMonthVal is interpreted rather than copied.
     */
    public static String replaceMsAcquireTextUnlimited(String unlimitedAmountAcq, String msSubMonthVal, String msSubValOld, String MSTotalPayment) {
        String msShareLimit = unlimitedAmountAcq.replaceFirst("\\{\\{30\\}\\}", msSubMonthVal).replaceFirst("\\{\\{30\\}\\}", "30").replace("{{300}}", msSubValOld).replace("{{15}}", MSTotalPayment);

        return msShareLimit;
    }

    /**
     * Pads single digits to two places, so 5 gives "05" and 12 gives "12". getTodaysDate relies on
     * this to build zero padded month and day fields.
     */
    private static String getRoundOffValue(int offValue) {
        String mRoundOffValue;
        if (offValue < 10) {
            mRoundOffValue = String.format("%02d", offValue);
        } else {
            mRoundOffValue = String.valueOf(offValue);
        }
        return mRoundOffValue;
    }

    /**
     * Integer division truncates toward zero. 90 minutes gives 1 and minus 90 minutes gives -1.
     * The result is positive when the first date is later.
     */
    private static long hoursBetweenLong(Date one, Date two) {
        //1 hour = 60 x 60 x 1000 milliseconds
        return (one.getTime() - two.getTime()) / (1000 * 60 * 60);
    }

    /**
     * The divisor 86,400,000 still fits in an int, and the subtraction is done in long, so there
     * is no overflow. Partial days are dropped, so 36 hours gives 1.
     */
    public static long daysBetweenLong(Date one, Date two) {
        //1 day = 24 x 60 x 60 x 1000 milliseconds
        return (one.getTime() - two.getTime()) / (1000 * 60 * 60 * 24);
    }

    /**
     * Returns only the minutes left over after whole hours. 125 minutes gives 5, and because
     * Java's % keeps the sign of the dividend, minus 125 minutes gives -5.
     */
    private static long minutesBetweenLong(Date one, Date two) {
        //minutes part of the difference, without the full hours
        return ((one.getTime() - two.getTime()) / (1000 * 60)) % 60;
    }

    /**
     * Uses the device's local time zone, unlike the UTC based helpers below. Calendar.MONTH counts
     * from 0, so 1 is added: month index 2 becomes "03".
     */
    public static String getTodaysDate() {
        String mTodaysDate = null;
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        //if 0-9 then add 0 to display 01-09 value
        mTodaysDate = curYear + "-" + getRoundOffValue(curMonth + 1) + "-" + getRoundOffValue(curDay);

        Log_D("getTodaysDate mTodaysDate " + mTodaysDate);
        return mTodaysDate;
    }

    /*
     * Translated names of playlist favorites (not allowed to create with these names)
     */
    public static boolean checkPlaylistNameWithFavTranslations(String mPlaylistName)
    {

        Log_D("checkPlaylistNameWithFavTranslations mPlaylistName " + mPlaylistName);

        boolean bPlayListName = false;
        String[] favoriteTranslationsList = mContext.getResources().getStringArray(R.array.favorites_translations_array);

        for (String favTranslation : favoriteTranslationsList)
        {
            if (favTranslation.equalsIgnoreCase(mPlaylistName))
            {
                bPlayListName = true;
                break;
            }
        }
        return bPlayListName;
    }

    /**
     * TextViews also get a scrolling movement method and a vertical scrollbar. Other view types
     * only get the touch listener, which stops an enclosing scrolling parent from taking over the
     * gesture.
     */
    public static void enableScroll(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;

            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setVerticalScrollBarEnabled(true);
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Tell the parent scroll view that we need it to keep it's hands
                // to itself until we reset this.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // ACTION_MASK removes the pointer index bits, so the up event is recognized for
                // any pointer. The parent may intercept touches again once the finger lifts.
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);

                // Returning false leaves the event unconsumed, so the view still handles it
                // itself, for example to scroll its text.
                return false;
            }
        });
    }

    //Format Date
    public static String getFormattedDate(Context context, String createdDate) {

        DatabaseHelper dbHelper = new DatabaseHelper(context);
        Profile profile_data = dbHelper.getProfile();
        String mDateFormatProfile = profile_data.getDateFormat();

        String mFormattedDate = "";

        try {
            if (CheckValues.checkNull(createdDate) && CheckValues.checkNull(mDateFormatProfile)) {
                Log_D("Created date from db: " + createdDate);
                Log_D("Date format from Db: " + mDateFormatProfile);

                String[] createDateArr = createdDate.split("T");
                String[] crtDateValue = createDateArr[0].split("-");
                String[] crtTimeValue = createDateArr[1].split(":");

                Log_D("getDaysFromCurrentDate expDateArr " + createDateArr + " expDateArrVal " + crtDateValue + " mInputDate " + createdDate);
                String mFormattedCrtDate = crtDateValue[0] + "-" + crtDateValue[1] + "-" + crtDateValue[2];
                String mHour = crtTimeValue[0];
                String mMin = crtTimeValue[1];

                DateFormat inputformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // This parse of the full timestamp must succeed even though its result is not
                // used. A createdDate without the HH:mm:ss part ends in ParseException, so the
                // method returns "".
                Date date = inputformatter.parse(createdDate);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date_is = sdf.parse(mFormattedCrtDate); // Parse the date string
                // In SimpleDateFormat, "mm" means minutes and "MM" means months. The profile
                // pattern uses "mm" for the month, so it is converted first. Without this step, a
                // pattern like "dd/mm/yyyy" would print the minutes of a midnight date, which are
                // 00.
                SimpleDateFormat dateFormat = new SimpleDateFormat(mDateFormatProfile.replace("mm", "MM"));
                mFormattedDate = dateFormat.format(date_is); // Get the date in the profile's format
            }
        } catch (ParseException e) {
            Log_E("LsEventChildAdapter JSONException " + e);
        }

        return mFormattedDate;
    }

    //Validity for backup
    public static long getLastBackupCount(String mLastBackupDate) {
        long mBackupDaysDifference = -100000;
        if (mLastBackupDate != null && !mLastBackupDate.equalsIgnoreCase("null")) {
            try {
                // Only the date before "T" is used, so the time of the backup never affects the
                // count.
                String[] backupDateArr = mLastBackupDate.split("T");
                String[] backupDateArrVal = backupDateArr[0].split("-");
                Log_D("getLastBackupCount backupDateArr " + backupDateArr + " backupDateArrVal " + backupDateArrVal + " mLastBackupDate " + mLastBackupDate);

                Calendar calendar = Calendar.getInstance();
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Formatting the current time as a UTC date and parsing it back gives UTC midnight
                // of today. The backup date is also parsed as UTC midnight, so the difference is
                // an exact multiple of a day: a backup 3 days ago gives exactly 3.
                String mCurrentUTCTime = sdf.format(calendar.getTime());
                Date UTCD = sdf.parse(mCurrentUTCTime);
                Log_D("getLastBackupCount UTC Time is: " + sdf.format(today) + " today " + sdf.format(UTCD));

                Date Date2 = sdf.parse(mCurrentUTCTime);
                Date Date1 = sdf.parse(backupDateArrVal[0] + "-" + backupDateArrVal[1] + "-" + backupDateArrVal[2]);
                Log_D("getLastBackupCount todays's Date1 " + sdf.format(Date2) + " backup Date2 " + sdf.format(Date1));

                if (Date2.after(Date1)) {
                    Log_D("getLastBackupCount today's date is after backup Date2");
                    // Both branches call daysBetweenLong with the same argument order, so the sign
                    // already carries the direction: a backup 2 days ahead gives -2.
                    mBackupDaysDifference = daysBetweenLong(Date2, Date1);
                } else if (Date2.before(Date1)) {
                    Log_D("getLastBackupCount today's date is before backup Date2");

                    mBackupDaysDifference = daysBetweenLong(Date2, Date1);
                    Log_D("getLastBackupCount date difference " + mBackupDaysDifference);
                }
                if (Date2.equals(Date1)) {
                    Log_D("getLastBackupCount today's Date1 is equal backup Date2");
                    mBackupDaysDifference = 0;
                }

            } catch (ParseException e) {
                Log_E("getLastBackupCount ParseException " + e);
            } catch (Exception e) {
                Log_E("getLastBackupCount Exception " + e);
            }
        }
        return mBackupDaysDifference;
    }

    //Add seven days to sync date
    public static String getSeventhDate(String mInternetSyncDate, String mDateFormatProfile) {
        DateFormat inputformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Log_D("getSeventhDate mInternetSyncDate " + mInternetSyncDate + " mDateFormatProfile " + mDateFormatProfile);
        Date date = null;
        try {
            date = inputformatter.parse(mInternetSyncDate);
        } catch (ParseException e) {
            Log_E("getSeventhDate ParseException " + e);
            return "";
        }
        Calendar calendar = Calendar.getInstance();//creating Calendar instance
        calendar.setTime(date); //Setting Date to Calendar
        calendar.add(Calendar.DATE, 7); //Add 7 days to Calendar
        Date date7 = calendar.getTime();

        // "yyyy-MM-dd" is the default output pattern. It stays in use when the profile pattern is
        // empty or rejected by SimpleDateFormat, because that exception is caught without
        // replacing the formatter.
        SimpleDateFormat outputformatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (mDateFormatProfile != null && mDateFormatProfile.length() > 0) {
                // Profile patterns write the month as "mm", which SimpleDateFormat reads as
                // minutes, so it is changed to "MM" before building the formatter.
                if (mDateFormatProfile.contains("mm")) {
                    String mConvertedDate = mDateFormatProfile.replace("mm", "MM");
                    mDateFormatProfile = mConvertedDate;
                    Log_E("getSeventhDate new mDateFormatProfile " + mDateFormatProfile);
                }
                outputformatter = new SimpleDateFormat(mDateFormatProfile);
            }
        } catch (Exception e) {
            Log_E("getSeventhDate Exception " + e);
        }

        String date7Value = outputformatter.format(date7);
        Log_E("getSeventhDate mDate7Value " + date7Value);
        return date7Value;
    }

    //Hours between the current UTC time and the server date
    public static long getServerDeviceDateDiff(String mServerUTCDate) {
        long mResultDifference = -5;
        if (mServerUTCDate != null && !mServerUTCDate.equalsIgnoreCase("null")) {
            try {
                Log_D("getServerDeviceDateDiff mServerUTCDate " + mServerUTCDate);

                Calendar calendar = Calendar.getInstance();
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The format and parse round trip cuts the current time to whole seconds in UTC.
                // This lets it be compared on the same footing as the server value, which has no
                // milliseconds.
                String mCurrentUTCTime = sdf.format(calendar.getTime());
                Date UTCD = sdf.parse(mCurrentUTCTime);
                Log_D("getServerDeviceDateDiff UTC Time is: " + sdf.format(today) + " today " + sdf.format(UTCD));

                Date Date2 = sdf.parse(mCurrentUTCTime);
                Date Date1 = sdf.parse(mServerUTCDate);
                Log_D("getServerDeviceDateDiff todays's Date1 " + sdf.format(Date2) + " server Date2 " + sdf.format(Date1));

                if (Date2.after(Date1)) {
                    Log_D("getServerDeviceDateDiff today's date is after server Date2");
                    // hoursBetweenLong truncates toward zero, so differences under an hour in
                    // either direction come out as 0, just like equal times.
                    mResultDifference = hoursBetweenLong(Date2, Date1);
                } else if (Date2.before(Date1)) {
                    Log_D("getServerDeviceDateDiff today's date is before server Date2");

                    mResultDifference = hoursBetweenLong(Date2, Date1);
                    Log_D("getServerDeviceDateDiff date difference " + mResultDifference);
                }
                if (Date2.equals(Date1)) {
                    Log_D("getServerDeviceDateDiff today's Date1 is equal server Date2");
                    mResultDifference = 0;
                }

            } catch (ParseException e) {
                Log_E("getServerDeviceDateDiff ParseException " + e);
            } catch (Exception e) {
                Log_E("getServerDeviceDateDiff Exception " + e);
            }
        }
        return mResultDifference;
    }

    /**
     * Same comparison as getServerDeviceDateDiff, but returns only the minutes part of the
     * difference. 2 hours 5 minutes gives 5, not 125, and a server time 65 minutes ahead gives -5.
     * The -5 returned for missing input is therefore also a value the calculation can produce.
     */
    public static long getServerDeviceDateDiffInMinutes(String mServerUTCDate) {
        long mResultDifference = -5;
        if (mServerUTCDate != null && !mServerUTCDate.equalsIgnoreCase("null")) {
            try {
                Log_D("getServerDeviceDateDiff mServerUTCDate " + mServerUTCDate);

                Calendar calendar = Calendar.getInstance();
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String mCurrentUTCTime = sdf.format(calendar.getTime());
                Date UTCD = sdf.parse(mCurrentUTCTime);
                Log_D("getServerDeviceDateDiff UTC Time is: " + sdf.format(today) + " today " + sdf.format(UTCD));

                Date Date2 = sdf.parse(mCurrentUTCTime);
                Date Date1 = sdf.parse(mServerUTCDate);
                Log_D("getServerDeviceDateDiff todays's Date1 " + sdf.format(Date2) + " server Date2 " + sdf.format(Date1));

                if (Date2.after(Date1)) {
                    Log_D("getServerDeviceDateDiff today's date is after server Date2");
                    mResultDifference = minutesBetweenLong(Date2, Date1);
                } else if (Date2.before(Date1)) {
                    Log_D("getServerDeviceDateDiff today's date is before server Date2");

                    mResultDifference = minutesBetweenLong(Date2, Date1);
                    Log_D("getServerDeviceDateDiff date difference " + mResultDifference);
                }
                if (Date2.equals(Date1)) {
                    Log_D("getServerDeviceDateDiff today's Date1 is equal server Date2");
                    mResultDifference = 0;
                }

            } catch (ParseException e) {
                Log_E("getServerDeviceDateDiff ParseException " + e);
            } catch (Exception e) {
                Log_E("getServerDeviceDateDiff Exception " + e);
            }
        }
        return mResultDifference;
    }

    /**
     * Despite its name, it returns whole days, computed as the sync time minus now. A sync 8 days
     * ago gives -8, and a sync 8 days ahead gives 8. The value -1000 means null, "null" or an
     * unparsable input. Both values are read in the local time zone with millisecond precision.
     */
    public static long getInternetSyncDifferenceInMilliSeconds(String mInternetSyncDate) {
        long mResultDifference = -1000;
        if (mInternetSyncDate != null && !mInternetSyncDate.equalsIgnoreCase("null")) {
            try {
                Log_D("getInternetSyncDifference mInternetSyncDate " + mInternetSyncDate);

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                // Round tripping now through the same millisecond pattern puts both dates on one
                // format. Only equality at the millisecond returns the 0 from the equality branch;
                // otherwise truncation gives 0 for any gap under a day.
                Date Date2 = sdf.parse(sdf.format(calendar.getTime()));
                Date Date1 = sdf.parse(mInternetSyncDate);
                Log_D("getInternetSyncDifference todays's Date1 " + sdf.format(Date2) + " mInternetSyncDate " + sdf.format(Date1));

                if (Date2.after(Date1)) {
                    Log_D("getInternetSyncDifference today's date is after Date2");
                    mResultDifference = daysBetweenLong(Date1, Date2);
                } else if (Date2.before(Date1)) {
                    Log_D("getInternetSyncDifference today's date is before Date2");

                    mResultDifference = daysBetweenLong(Date1, Date2);
                    Log_D("getInternetSyncDifference date difference " + mResultDifference);
                }
                if (Date2.equals(Date1)) {
                    Log_D("getInternetSyncDifference Date1 is equal Date2");
                    mResultDifference = 0;
                }

            } catch (ParseException e) {
                Log_E("getInternetSyncDifference ParseException " + e);
            } catch (Exception e) {
                Log_E("getInternetSyncDifference Exception " + e);
            }
        }
        return mResultDifference;
    }

    /**
     * Performs the same calculation as getInternetSyncDifferenceInMilliSeconds, with the same
     * -1000 sentinel and the same sign rule: the sync time minus now, in whole days.
     */
    public static long getInternetSyncDifference(String mInternetSyncDate) {
        long mResultDifference = -1000;
        if (mInternetSyncDate != null && !mInternetSyncDate.equalsIgnoreCase("null")) {
            try {
                Log_D("getInternetSyncDifference mInternetSyncDate " + mInternetSyncDate);

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                Date Date2 = sdf.parse(sdf.format(calendar.getTime()));
                Date Date1 = sdf.parse(mInternetSyncDate);
                Log_D("getInternetSyncDifference todays's Date1 " + sdf.format(Date2) + " mInternetSyncDate " + sdf.format(Date1));

                if (Date2.after(Date1)) {
                    Log_D("getInternetSyncDifference today's date is after Date2");
                    mResultDifference = daysBetweenLong(Date1, Date2);
                } else if (Date2.before(Date1)) {
                    Log_D("getInternetSyncDifference today's date is before Date2");

                    mResultDifference = daysBetweenLong(Date1, Date2);
                    Log_D("getInternetSyncDifference date difference " + mResultDifference);
                }
                if (Date2.equals(Date1)) {
                    Log_D("getInternetSyncDifference Date1 is equal Date2");
                    mResultDifference = 0;
                }

            } catch (ParseException e) {
                Log_E("getInternetSyncDifference ParseException " + e);
            } catch (Exception e) {
                Log_E("getInternetSyncDifference Exception " + e);
            }
        }
        return mResultDifference;
    }

    //Expiry
    public static long getDaysFromCurrentDate(String expiryDate) {
        long result = -100000;
        if (expiryDate != null && !expiryDate.equalsIgnoreCase("null")) {
            try {
                String[] expDateArr = expiryDate.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");

                Calendar calendar = Calendar.getInstance();
                new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String mCurrentUTCTime = sdf.format(calendar.getTime());
                sdf.parse(mCurrentUTCTime);

                Date Date2 = sdf.parse(mCurrentUTCTime);
                Date Date1 = sdf.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                long mDifference;
                if (Date2.after(Date1)) {
                    mDifference = daysBetweenLong(Date1, Date2);
                } else if (Date2.before(Date1)) {
                    mDifference = daysBetweenLong(Date1, Date2);
                } else {
                    // This branch is reached only when the dates are equal, and the check below
                    // then replaces the sentinel with 0. An equal expiry date therefore never
                    // reports -100000.
                    mDifference = -100000;
                }
                if (Date2.equals(Date1)) {
                    result = 0;
                } else {
                    result = mDifference;
                }

            } catch (ParseException e) {
                Log_E("getDaysFromCurrentDate ParseException " + e);
            } catch (Exception e) {
                Log_E("getDaysFromCurrentDate Exception " + e);
            }
        }

        return result;
    }

    //Month conversion
    public static String getCurrentMonthShort(Context mContext2, String Month) {
        String mMonth;

        if (Month.equalsIgnoreCase("01") || Month.equalsIgnoreCase("1"))//"January";
            mMonth = mContext2.getResources().getString(R.string.month_jan_short);
        else if (Month.equalsIgnoreCase("02") || Month.equalsIgnoreCase("2"))//"February";
            mMonth = mContext2.getResources().getString(R.string.month_feb_short);
        else if (Month.equalsIgnoreCase("03") || Month.equalsIgnoreCase("3"))//"March";
            mMonth = mContext2.getResources().getString(R.string.month_mar_short);
        else if (Month.equalsIgnoreCase("04") || Month.equalsIgnoreCase("4"))//"April";
            mMonth = mContext2.getResources().getString(R.string.month_apr_short);
        else if (Month.equalsIgnoreCase("05") || Month.equalsIgnoreCase("5"))//"May";
            mMonth = mContext2.getResources().getString(R.string.month_may_short);
        else if (Month.equalsIgnoreCase("06") || Month.equalsIgnoreCase("6"))//"June";
            mMonth = mContext2.getResources().getString(R.string.month_jun_short);
        else if (Month.equalsIgnoreCase("07") || Month.equalsIgnoreCase("7"))//"July";
            mMonth = mContext2.getResources().getString(R.string.month_jul_short);
        else if (Month.equalsIgnoreCase("08") || Month.equalsIgnoreCase("8"))//"August";
            mMonth = mContext2.getResources().getString(R.string.month_aug_short);
        else if (Month.equalsIgnoreCase("09") || Month.equalsIgnoreCase("9"))//"September";
            mMonth = mContext2.getResources().getString(R.string.month_sep_short);
        else if (Month.equalsIgnoreCase("10"))//"October";
            mMonth = mContext2.getResources().getString(R.string.month_oct_short);
        else if (Month.equalsIgnoreCase("11"))//"November";
            mMonth = mContext2.getResources().getString(R.string.month_nov_short);
        else if (Month.equalsIgnoreCase("12"))//"December";
            mMonth = mContext2.getResources().getString(R.string.month_dec_short);
        else mMonth = "";

        return mMonth;
    }

    /**
     * Lowercases the code and maps country style codes to language codes: se to sv, nn to no, dk
     * to da, id to in, cz to cs, gr to el and kr to ko. Any other code comes back lowercased, so
     * "DE" gives "de". A null code is caught and null is returned.
     */
    public static String getNewLangCode(String mLanguageCode) {
        Log_E("getNewLangCode mLanguageCode " + mLanguageCode);

        String mNewLanguageCode = mLanguageCode;
        try {
            mNewLanguageCode = mLanguageCode.toLowerCase();
            // An empty code skips the mapping and returns "" unchanged.
            if (mLanguageCode.length() > 0) {
                //check se
                if (mLanguageCode.equalsIgnoreCase("SE") || mLanguageCode.equalsIgnoreCase("se"))
                    mNewLanguageCode = "sv";

                    //check nn
                else if (mLanguageCode.equalsIgnoreCase("NN") || mLanguageCode.equalsIgnoreCase("nn"))
                    mNewLanguageCode = "no";
                    //check dk
                else if (mLanguageCode.equalsIgnoreCase("DK") || mLanguageCode.equalsIgnoreCase("dk"))
                    mNewLanguageCode = "da";
                    //check ID
                else if (mLanguageCode.equalsIgnoreCase("ID") || mLanguageCode.equalsIgnoreCase("id"))
                    mNewLanguageCode = "in";
                    //check CZ
                else if (mLanguageCode.equalsIgnoreCase("CZ") || mLanguageCode.equalsIgnoreCase("cz"))
                    mNewLanguageCode = "cs";
                    //check GR
                else if (mLanguageCode.equalsIgnoreCase("GR") || mLanguageCode.equalsIgnoreCase("gr"))
                    mNewLanguageCode = "el";
                    //check KR
                else if (mLanguageCode.equalsIgnoreCase("KR") || mLanguageCode.equalsIgnoreCase("kr"))
                    mNewLanguageCode = "ko";
            }
        } catch (Exception e) {
            Log_E("getNewLangCode Exception " + e);
        }
        Log_E("getNewLangCode mNewLanguageCode " + mNewLanguageCode);

        return mNewLanguageCode;
    }

    /*
     * Date function: Get current UTC date time
     */
    public static String getCurrentUTC() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String mCurrentDate = sdf.format(Calendar.getInstance().getTime());

        return mCurrentDate;
    }

    /*
     * Get Language Name
     */
    public static String getLanguageNameByCode(String mLangCode, Context mContext2) {
        if (mLangCode.equalsIgnoreCase("BG")) {//Bulgarian
            mLangCode = mContext2.getResources().getString(R.string.bulgarian);
        } else if (mLangCode.equalsIgnoreCase("ZH")) {//Chinese
            mLangCode = mContext2.getResources().getString(R.string.chinese);
        } else if (mLangCode.equalsIgnoreCase("CS")) {//Czech
            mLangCode = mContext2.getResources().getString(R.string.czech);
        } else if (mLangCode.equalsIgnoreCase("DK")) {//Danish
            mLangCode = mContext2.getResources().getString(R.string.danish);
        } else if (mLangCode.equalsIgnoreCase("NL")) {//Dutch
            mLangCode = mContext2.getResources().getString(R.string.dutch);
        } else if (mLangCode.equalsIgnoreCase("EN")) {//English
            mLangCode = mContext2.getResources().getString(R.string.english);
        } else if (mLangCode.equalsIgnoreCase("ET")) {//Estonian
            mLangCode = mContext2.getResources().getString(R.string.estonian);
        } else if (mLangCode.equalsIgnoreCase("FI")) {//Finnish
            mLangCode = mContext2.getResources().getString(R.string.finnish);
        } else if (mLangCode.equalsIgnoreCase("FR")) {//French
            mLangCode = mContext2.getResources().getString(R.string.french);
        } else if (mLangCode.equalsIgnoreCase("DE")) {//German
            mLangCode = mContext2.getResources().getString(R.string.german);
        } else if (mLangCode.equalsIgnoreCase("GR")) {//Greek
            mLangCode = mContext2.getResources().getString(R.string.greek);
        } else if (mLangCode.equalsIgnoreCase("HI")) {//Hindi
            mLangCode = mContext2.getResources().getString(R.string.hindi);
        } else if (mLangCode.equalsIgnoreCase("HU")) {//Hungarian
            mLangCode = mContext2.getResources().getString(R.string.hungarian);
        } else if (mLangCode.equalsIgnoreCase("ID")) {//Indonesian
            mLangCode = mContext2.getResources().getString(R.string.indonesian);
        } else if (mLangCode.equalsIgnoreCase("IT")) {//Italian
            mLangCode = mContext2.getResources().getString(R.string.italian);
        } else if (mLangCode.equalsIgnoreCase("NO")) {//Norwegian
            mLangCode = mContext2.getResources().getString(R.string.norwegian);
        } else if (mLangCode.equalsIgnoreCase("PL")) {//Polish
            mLangCode = mContext2.getResources().getString(R.string.polish);
        } else if (mLangCode.equalsIgnoreCase("RO")) {//Romanian
            mLangCode = mContext2.getResources().getString(R.string.romanian);
        } else if (mLangCode.equalsIgnoreCase("RU")) {//Russian
            mLangCode = mContext2.getResources().getString(R.string.russian);
        } else if (mLangCode.equalsIgnoreCase("SK")) {//Slovak
            mLangCode = mContext2.getResources().getString(R.string.slovak);
        } else if (mLangCode.equalsIgnoreCase("SL")) {//Slovenian
            mLangCode = mContext2.getResources().getString(R.string.slovenian);
        } else if (mLangCode.equalsIgnoreCase("ES")) {//Spanish
            mLangCode = mContext2.getResources().getString(R.string.spanish);
        } else if (mLangCode.equalsIgnoreCase("SE")) {//Swedish
            mLangCode = mContext2.getResources().getString(R.string.swedish);
        } else if (mLangCode.equalsIgnoreCase("TH")) {//Thai
            mLangCode = mContext2.getResources().getString(R.string.thai);
        } else if (mLangCode.equalsIgnoreCase("TR")) {//Turkish
            mLangCode = mContext2.getResources().getString(R.string.turkish);
        } else if (mLangCode.equalsIgnoreCase("UK")) {//Ukrainian
            mLangCode = mContext2.getResources().getString(R.string.ukrainian);
        } else if (mLangCode.equalsIgnoreCase("VI")) {//Vietnamese
            mLangCode = mContext2.getResources().getString(R.string.vietnamese);
        } else if (mLangCode.equalsIgnoreCase("LV")) {//Latvian
            mLangCode = mContext2.getResources().getString(R.string.latvian);
        } else if (mLangCode.equalsIgnoreCase("LT")) {//Lithuanian
            mLangCode = mContext2.getResources().getString(R.string.lithuanian);
        } else if (mLangCode.equalsIgnoreCase("KK")) {//Kazakh
            mLangCode = mContext2.getResources().getString(R.string.kazakh);
        }
        return mLangCode;
    }

    /*
     * Get Language Name in its own language
     */
    public static String getLocalLanguageNameByCode(String mLangCode, Context mContext2) {
        if (mLangCode.equalsIgnoreCase("BG")) {//Bulgarian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_bulgarian);
        } else if (mLangCode.equalsIgnoreCase("ZH")) {//Chinese
            mLangCode = mContext2.getResources().getString(R.string.default_lang_chinese);
        } else if (mLangCode.equalsIgnoreCase("CS")) {//Czech
            mLangCode = mContext2.getResources().getString(R.string.default_lang_czech);
        } else if (mLangCode.equalsIgnoreCase("DK")) {//Danish
            mLangCode = mContext2.getResources().getString(R.string.default_lang_danish);
        } else if (mLangCode.equalsIgnoreCase("NL")) {//Dutch
            mLangCode = mContext2.getResources().getString(R.string.default_lang_dutch);
        } else if (mLangCode.equalsIgnoreCase("EN")) {//English
            mLangCode = mContext2.getResources().getString(R.string.default_lang_english);
        } else if (mLangCode.equalsIgnoreCase("ET")) {//Estonian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_estonian);
        } else if (mLangCode.equalsIgnoreCase("FI")) {//Finnish
            mLangCode = mContext2.getResources().getString(R.string.default_lang_finnish);
        } else if (mLangCode.equalsIgnoreCase("FR")) {//French
            mLangCode = mContext2.getResources().getString(R.string.default_lang_french);
        } else if (mLangCode.equalsIgnoreCase("DE")) {//German
            mLangCode = mContext2.getResources().getString(R.string.default_lang_german);
        } else if (mLangCode.equalsIgnoreCase("GR")) {//Greek
            mLangCode = mContext2.getResources().getString(R.string.default_lang_greek);
        } else if (mLangCode.equalsIgnoreCase("HI")) {//Hindi
            mLangCode = mContext2.getResources().getString(R.string.default_lang_hindi);
        } else if (mLangCode.equalsIgnoreCase("HU")) {//Hungarian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_hungarian);
        } else if (mLangCode.equalsIgnoreCase("ID")) {//Indonesian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_indonesian);
        } else if (mLangCode.equalsIgnoreCase("IT")) {//Italian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_italian);
        } else if (mLangCode.equalsIgnoreCase("NO")) {//Norwegian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_norwegian);
        } else if (mLangCode.equalsIgnoreCase("PL")) {//Polish
            mLangCode = mContext2.getResources().getString(R.string.default_lang_polish);
        } else if (mLangCode.equalsIgnoreCase("RO")) {//Romanian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_romanian);
        } else if (mLangCode.equalsIgnoreCase("RU")) {//Russian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_russian);
        } else if (mLangCode.equalsIgnoreCase("SK")) {//Slovak
            mLangCode = mContext2.getResources().getString(R.string.default_lang_slovak);
        } else if (mLangCode.equalsIgnoreCase("SL")) {//Slovenian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_slovenian);
        } else if (mLangCode.equalsIgnoreCase("ES")) {//Spanish
            mLangCode = mContext2.getResources().getString(R.string.default_lang_spanish);
        } else if (mLangCode.equalsIgnoreCase("SE")) {//Swedish
            mLangCode = mContext2.getResources().getString(R.string.default_lang_swedish);
        } else if (mLangCode.equalsIgnoreCase("TH")) {//Thai
            mLangCode = mContext2.getResources().getString(R.string.default_lang_thai);
        } else if (mLangCode.equalsIgnoreCase("TR")) {//Turkish
            mLangCode = mContext2.getResources().getString(R.string.default_lang_turkish);
        } else if (mLangCode.equalsIgnoreCase("UK")) {//Ukrainian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_ukrainian);
        } else if (mLangCode.equalsIgnoreCase("VI")) {//Vietnamese
            mLangCode = mContext2.getResources().getString(R.string.default_lang_vietnamese);
        } else if (mLangCode.equalsIgnoreCase("LV")) {//Latvian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_latvian);
        } else if (mLangCode.equalsIgnoreCase("LT")) {//Lithuanian
            mLangCode = mContext2.getResources().getString(R.string.default_lang_lithuanian);
        } else if (mLangCode.equalsIgnoreCase("KK")) {//Kazakh
            mLangCode = mContext2.getResources().getString(R.string.default_lang_kazakh);
        }
        return mLangCode;
    }

    /**
     * Works on a copy of the context's configuration, so neither the context nor the process
     * default Locale changes. It returns a single string in the requested locale, which makes it
     * the side effect free choice compared with setLocale.
     */
    public static String getLocaleStringResource(Locale requestedLocale, int resourceId, Context mContext) {
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        config.setLocale(requestedLocale);
        return mContext.createConfigurationContext(config).getText(resourceId).toString();
    }

    /**
     * Dismisses and drops any dialog still referenced, then shows a new non-cancelable small
     * spinner with a transparent window background. Because the back key cannot close it, every
     * call must be matched by closeProgress. Any exception, for example when the context cannot
     * host a window, is printed and the method returns.
     */
    public static void showProgress(Context mContext) {
        try {
            if (progressdialog != null) {
                // is progress dialog showing, dismiss it
                progressdialog.dismiss();
                progressdialog = null;
            }
            progressdialog = new ProgressDialog(mContext, R.style.ProgressBarTheme);
            // The window is made transparent so that only the spinner from ProgressBarTheme shows,
            // without a dialog frame.
            progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            progressdialog.setCancelable(false);
            progressdialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressdialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared dialog but keeps the reference. The next showProgress call dismisses it
     * again before creating a new one. Exceptions from dismissing a dialog whose window is gone
     * are printed and ignored.
     */
    public static void closeProgress() {
        try {
            if (progressdialog != null)
                progressdialog.dismiss();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The result depends only on JwAudioService.playTrueFalse_Animation(). The running service
     * check is only logged and does not change the answer. Any exception gives false.
     */
    public static boolean audioIsPlaying(Context mContext) {
        Log_D("audioIsPlaying  mContext " + mContext);

        boolean bPlaying = false;
        try {
            boolean isServiceRunning = isMusicServiceRunning(mContext);
            Log_D("audioIsPlaying isMusicServiceRunning " + isServiceRunning);

            if (JwAudioService.playTrueFalse_Animation()) {
                Log_E("audioIsPlaying AudioPlayerService.playTrueFalse_Animation " + isServiceRunning);
                bPlaying = true;
            } else {
                Log_E("audioIsPlaying AudioPlayerService.playTrueFalse_Animation " + isServiceRunning);
            }
        } catch (Exception e) {
            Log_E("audioIsPlaying " + e);
        }

        return bPlaying;
    }

    /**
     * The result comes only from JwAudioService.playTrueFalse_Player(), and any exception gives
     * false.
     */
    public static boolean audioIsPlayOrPause(Context mContext) {
        Log_D("audioIsPlayOrPause  mContext " + mContext);

        boolean bPlaying = false;
        try {
            if (JwAudioService.playTrueFalse_Player()) {
                Log_E("audioIsPlayOrPause AudioPlayerService.playTrueFalse_DefaultPlayer " + true);
                bPlaying = true;
            } else {
                Log_E("audioIsPlayOrPause AudioPlayerService.playTrueFalse_DefaultPlayer " + false);
            }
        } catch (Exception e) {
            Log_E("audioIsPlaying " + e);
        }

        return bPlaying;
    }

    // Checks whether the audio player service is already running
    public static boolean isMusicServiceRunning(Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String mPackageName = PlayerConstants.PlayerServiceName;
        Log_D("N21MobileAppInfo playService name " + mPackageName);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (mPackageName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /*
     * Video Service is running or not
     */
    public static boolean isVideoServiceRunning(Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String mPackageName = PlayerConstants.PlayerServiceNameVideo;
        Log_D("N21MobileAppInfo playService name " + mPackageName);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (mPackageName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /*
     * Cancel particular download by file id
     */
    public static void cancelDownloadId(String itemId) {
        if(DownloadConstants.downCepIdList != null) {
            int tempPosId = DownloadConstants.downCepIdList.indexOf(itemId);
            if(tempPosId != -1) {
                Log_E("cancelDownloadId tempPosId " + tempPosId + " mItemId " + itemId);
                for (int posDown = 0; posDown < DownloadConstants.downList.size(); posDown++) {
                    if (itemId.equalsIgnoreCase(DownloadConstants.downList.get(posDown).get("FileID"))) {
                        Log_D("cancelDownloadId matched pos " + posDown + " itemId " + itemId + " list itemId " + DownloadConstants.downList.get(posDown).get("FileID") + " call cancel download");
                        cancelDownload(DownloadConstants.downList.get(posDown).get("Position"), DownloadConstants.downList.get(posDown).get("Notification"), DownloadConstants.downList.get(posDown).get("FileID"));
                        break;
                    } else {
                        Log_D("cancelDownloadId not matched pos " + posDown + " itemId " + itemId + " list itemId " + DownloadConstants.downList.get(posDown).get("FileID"));
                    }
                }
            }
        }
    }

    /**
     * Converts the position and notification strings to ints, with -1 standing for missing or
     * empty. A non-numeric value throws NumberFormatException, which is not caught. Nothing
     * happens unless both values are present.
     */
    private static void cancelDownload (String downPosVal, String notifyPosVal, String mItemId) {

        Log_E("cancelDownload downPosVal " + downPosVal + " notifyPos " + notifyPosVal + " mItemId " + mItemId);

        int downPos;
        if (downPosVal != null && downPosVal.length() > 0)
            downPos = Integer.parseInt(downPosVal);
        else
            downPos = -1;

        int notifyPos;
        if (notifyPosVal != null && notifyPosVal.length() > 0)
            notifyPos = Integer.parseInt(notifyPosVal);
        else
            notifyPos = -1;


            if (downPos != -1 && notifyPos != -1) {
                // The cancel request is handed to DownloadService through its static fields: which
                // notification, which file, the cancel flag and the download position.
                DownloadService.cancelNotifyVal = notifyPos;
                DownloadService.cancelFileId = mItemId;
                DownloadService.cancelFileStatus = true;
                DownloadService.cancelDownPos = downPos;
                Log_D("cancelDownload cancel Notification " + notifyPos + " file id  " + mItemId + " downPos " + downPos);
                //remove item from list
                int removePos = DownloadConstants.downCepIdList.indexOf(mItemId);
                if(removePos != -1) {
                    Log_D("cancelDownload removePos " + removePos + " N21MobileAppInfo.downCepIdList size & val " + DownloadConstants.downCepIdList.size() + " " + DownloadConstants.downCepIdList.get(removePos));
                    if (removePos >= 0 && removePos < DownloadConstants.downCepIdList.size()) {
                        DownloadConstants.downCepIdList.remove(removePos);
                        Log_D("cancelDownload N21MobileAppInfo.downCepIdList size after removed " + DownloadConstants.downCepIdList.size());
                    }
                }else {
                    Log_D("cancelDownload N21MobileAppInfo.downCepIdList size not removed " + DownloadConstants.downCepIdList.size());
                }
            }

    }


    /**
     * Each DB wrapper below opens its own DatabaseHelper from the given context and returns the
     * helper's result unchanged, so the caller does not need a helper instance.
     */
    public static Downloads getDownloadById(Context mContext2, String fileId) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        Downloads downloads = dbHelper.getDownloadsById(fileId);

        return downloads;
    }

    public static DownloadItemList getDownloadItemList(Context mContext2) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        DownloadItemList downItemList = dbHelper.getDownloadItemList(mContext2);

        return downItemList;
    }

    public static DownloadIdList getDownloadList(Context mContext2, String mFileCategory) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        DownloadIdList downItemList = dbHelper.getDownloadIdList(mContext2, mFileCategory);

        return downItemList;
    }

    /**
     * Stores only the playlist, serialized by Gson under "JwPlaylist". playlistItemPosition is
     * only logged. commit writes synchronously, so the value is on disk when the method returns.
     */
    public static void savePlayerState(Context mContext2, List<JwPlaylist> arrJwPlaylist, int playlistItemPosition) {
        Log_D("savePlayerState arrJwPlaylist " + arrJwPlaylist.size() + " playlistPos " + playlistItemPosition);

        SharedPreferences mPreferences = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();

        Gson gson = new Gson();
        String jwPlaylist = gson.toJson(arrJwPlaylist);
        editor.putString("JwPlaylist", jwPlaylist);

        editor.commit();
    }

    //Network check
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Stops the audio player only when the requested id differs, ignoring case, from
     * PlayerConstants.OldCepFileID_or_ItemId. Asking again for the item already loaded leaves
     * playback running, so it can continue where it is.
     */
    public static void stopOldAudioPlayer(Context mContext, String mCepID_or_ItemId) {
        Log_D("stopOldAudioPlayer  mContext " + mContext + " mCepID_or_ItemId " + mCepID_or_ItemId);
        try {
            boolean isServiceRunning = isMusicServiceRunning(mContext);
            Log_D("stopOldAudioPlayer isMusicServiceRunning " + isServiceRunning);

            if (!PlayerConstants.OldCepFileID_or_ItemId.equalsIgnoreCase(mCepID_or_ItemId)) {
                Log_E("stopOldAudioPlayer PlayerConstants.OldCepFileID_or_ItemId " + PlayerConstants.OldCepFileID_or_ItemId + " & mCepID_or_ItemId are not equal  " + mCepID_or_ItemId);
                Log_D("stopOldAudioPlayer stop player playing old file ");

                try {
                    stopAudioPlayer(mContext);
                } catch (Exception e) {
                    Log_E("stopOldAudioPlayer " + e);
                }
            } else {
                Log_E("stopOldAudioPlayer PlayerConstants.OldCepFileID_or_ItemId " + PlayerConstants.OldCepFileID_or_ItemId + " & mCepID_or_ItemId are equal  " + mCepID_or_ItemId);
            }
        } catch (Exception e) {
            Log_E("stopOldPlayer " + e);
        }
    }

    /**
     * Sends the stop foreground action to JwAudioService only when that service is found running.
     * On API 26 and later the intent goes through startForegroundService, so the platform expects
     * the service to call startForeground promptly even while handling this stop action.
     */
    public static void stopAudioPlayer(Context mContext) {
        Log_D("stopAudioPlayer  mContext " + mContext);
        try {
            boolean isServiceRunning = isMusicServiceRunning(mContext);
            Log_D("stopAudioPlayer isMusicServiceRunning " + isServiceRunning);

            if (isServiceRunning) {
                Log_D("stopAudioPlayer stop player playing true ");

                Intent AudioIntent = new Intent(mContext, JwAudioService.class);
                AudioIntent.setAction("com.weltaren.player.action.stopforeground");

                if (Build.VERSION.SDK_INT >= 26) {
                    mContext.startForegroundService(AudioIntent);
                } else {
                    mContext.startService(AudioIntent);
                }
            }
        } catch (Exception e) {
            Log_E("stopAudioPlayer " + e);
        }
    }

    // Returns false when the same item is already loaded in the video player
    public static boolean stopOldVideoPlayer(Context mContext, String mCepID_or_ItemId) {
        Log_D("stopVideoPlayer  mContext " + mContext + " mCepID_or_ItemId " + mCepID_or_ItemId);
        boolean bStopped = true;
        try {
            if (PlayerConstants.OldCepFileID_or_ItemId.equalsIgnoreCase(mCepID_or_ItemId)) {
                Log_E("stopVideoPlayer PlayerConstants.OldCepFileID_or_ItemId " + PlayerConstants.OldCepFileID_or_ItemId + " & mCepID_or_ItemId are equal  " + mCepID_or_ItemId);
                bStopped = false;
            } else {
                Log_E("stopVideoPlayer PlayerConstants.OldCepFileID_or_ItemId " + PlayerConstants.OldCepFileID_or_ItemId + " & mCepID_or_ItemId are not equal  " + mCepID_or_ItemId);
                Log_D("stopVideoPlayer stop player playing old file ");

                try {
                    stopVideoPlayer(mContext);
                } catch (Exception e) {
                    Log_E("stopVideoPlayer Exception " + e);
                }
            }
        } catch (Exception e) {
            Log_E("stopVideoPlayer " + e);
        }
        return bStopped;
    }

    /**
     * Mirrors stopAudioPlayer for JwVideoService, sending the same stop foreground action only
     * while the video service is running.
     */
    public static void stopVideoPlayer(Context mContext) {
        Log_D("stopVideoPlayer  mContext " + mContext);
        try {
            boolean isServiceRunning = isVideoServiceRunning(mContext);
            Log_D("stopVideoPlayer isVideoServiceRunning " + isServiceRunning);

            if (isServiceRunning) {
                Log_D("stopVideoPlayer stop player playing true ");

                Intent VideoIntent = new Intent(mContext, JwVideoService.class);
                VideoIntent.setAction("com.weltaren.player.action.stopforeground");

                if (Build.VERSION.SDK_INT >= 26) {
                    mContext.startForegroundService(VideoIntent);
                } else {
                    mContext.startService(VideoIntent);
                }
            }
        } catch (Exception e) {
            Log_E("stopVideoPlayer Exception " + e);
        }
    }

    public static long InsertOrUpdateUserDataRegId(Context mContext2, String mUserDataRegId, String mDevicePlatform) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        long insertRow = 0;
        // Two UserData rows are written: the registration id and the notification service
        // platform, each replacing any earlier value under its key.
        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_REGISTRATION_ID, mUserDataRegId));
        dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_NOTIF_SERV_TYPE, mDevicePlatform));

        Log_E("InsertOrUpdateUserDataRegId insertRow " + insertRow);

        return insertRow;
    }

    /**
     * Builds one TrackUsage row from the five values that setTrackDetails last wrote to
     * "N21MobilePrefs" and returns the row id from InsertTrackUsage. A key that is absent becomes
     * "", so calling this without a prior setTrackDetails stores a row of empty strings.
     */
    public static long InsertTrackDetails(Context mContext2) {
        //To store track usage data into local database
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        long insertRow = 0;

        sharedPrefs = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        String ID = "";
        if (sharedPrefs.contains("ID")) {
            ID = sharedPrefs.getString("ID", "");
        }
        String UserIP = "";
        if (sharedPrefs.contains("UserIP")) {
            UserIP = sharedPrefs.getString("UserIP", "");
        }
        String ViewDate = "";
        if (sharedPrefs.contains("ViewDate")) {
            ViewDate = sharedPrefs.getString("ViewDate", "");
        }
        String UsageType = "";
        if (sharedPrefs.contains("UsageType")) {
            UsageType = sharedPrefs.getString("UsageType", "");
        }
        String ViewType = "";
        if (sharedPrefs.contains("ViewType")) {
            ViewType = sharedPrefs.getString("ViewType", "");
        }

        editor.commit();

        insertRow = dbHelper.InsertTrackUsage(new TrackUsage(ID, UserIP, ViewDate, UsageType, ViewType));

        Log_E("InsertTrackDetails insertRow " + insertRow);

        return insertRow;
    }

    /**
     * Saves one pending usage record. The "ID" key receives the item id, and the installation id
     * is only logged. Each call overwrites the previous values, so InsertTrackDetails sees only
     * the latest record.
     */
    public static void setTrackDetails(Context mContext2, String mInstallationID, String mItemId, String mUserIp, String mViewDate, String mUsageType, String mViewType) {
        Log_D("setTrackDetails mInstallationID " + mInstallationID + " mItemId " + mItemId + " mUserIp " + mUserIp + " mViewDate " + mViewDate + " mUsageType " + mUsageType + " mViewType " + mViewType);

        SharedPreferences.Editor editor = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE).edit();
        editor.putString("ID", mItemId);
        editor.putString("UserIP", mUserIp);
        editor.putString("ViewDate", mViewDate);
        editor.putString("UsageType", mUsageType);
        editor.putString("ViewType", mViewType);
        editor.commit();
    }

    /**
     * Records what the audio player is playing: the download, CEP and member CEP flags, the file
     * path and Gson JSON of both objects. insertPlaybackAudio and deletePlaybackAudio read these
     * keys back and use cepFiles when bCep is true and mediaItem otherwise, so only the matching
     * object needs to be non-null.
     */
    public static void setPlayerState(Context mContext2, boolean bDownload, boolean bCep, boolean bMemCep, String mDownFilePath, MediaItem mediaItem, CepFiles cepFiles) {
        Log_D("setPlayerState bDownload " + bDownload + " bCep " + bCep + " bMemCep " + bMemCep + " mDownFilePath " + mDownFilePath + " mediaItem " + mediaItem);

        SharedPreferences.Editor editor = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("player_bDownload", bDownload);
        editor.putBoolean("player_cepTrue", bCep);
        editor.putBoolean("player_memCepTrue", bMemCep);
        editor.putString(AppConstants.DownFilePath, mDownFilePath);

        Gson gson = new Gson();
        String jsonMediaItem = gson.toJson(mediaItem);
        String jsonCepFiles = gson.toJson(cepFiles);
        editor.putString("player_mediaItem", jsonMediaItem);
        editor.putString("player_cepFiles", jsonCepFiles);
        editor.commit();
    }

    /**
     * Delegates to InsertUpdateNotification and returns its row id unchanged.
     */
    public static long InsertUpdateNotification(Context mContext2, NotificationData notificationData) {
        //To store NotificationData into local database
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        long insertRow = dbHelper.InsertUpdateNotification(notificationData);

        Log_E("InsertUpdateNotification insertRow " + insertRow);

        return insertRow;
    }

    /**
     * Removes attached items first for every list entry with the matching id, so duplicate entries
     * are all cleared, then deletes the notification row itself. It returns true when at least one
     * notification row was deleted.
     */
    public static boolean deleteNotification(Context mContext2, long notificationId, List<NotificationData> notifications) {
        //To delete a NotificationData and its attached items from local database
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        for (NotificationData notificationData : notifications) {
            if (notificationData.getNotificationId() == notificationId) {
                dbHelper.deleteMultipleAttachItemsById(notificationData.getNotificationItemId());
            }
        }
        int deleteRow = dbHelper.deleteField("notification", "notification_id", String.valueOf(notificationId));

        Log_E("deleteNotification deleteRow " + deleteRow);

        return deleteRow > 0;
    }

    /**
     * Sets the process default Locale and returns a new context whose resources use that language.
     * Callers must use the returned context: strings from the old context are not guaranteed to
     * change. Any failure falls back to updateResourcesLegacy.
     */
    public static Context setLocale(Context context, String language) {
        try {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);

            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);

            return context.createConfigurationContext(configuration);
        } catch (Exception e) {
            Log_E("setLocale Exception " + e);
            return updateResourcesLegacy(context, language);
        }
    }

    /**
     * Changes the given context's resources in place through updateConfiguration and returns that
     * same context. Errors are logged and the unchanged context is still returned, so a caller
     * always receives a usable context.
     */
    private static Context updateResourcesLegacy(Context context, String language) {
        try {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);

            Resources resources = context.getResources();

            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            Log_E("updateResourcesLegacy Exception " + e);
        }

        return context;
    }

    //Expiry
    public static long getAccountExpiryDate(String expiryDate) {
        long result = -100000;
        if (expiryDate != null && !expiryDate.equalsIgnoreCase("null") && !expiryDate.equalsIgnoreCase("NA")) {
            try {
                String[] expDateArr = expiryDate.split("T");
                String[] expDateArrVal = expDateArr[0].split("-");

                Calendar calendar = Calendar.getInstance();
                new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String mCurrentUTCTime = sdf.format(calendar.getTime());
                sdf.parse(mCurrentUTCTime);

                Date Date2 = sdf.parse(mCurrentUTCTime);
                Date Date1 = sdf.parse(expDateArrVal[0] + "-" + expDateArrVal[1] + "-" + expDateArrVal[2]);

                long mDifference;
                if (Date2.after(Date1)) {
                    mDifference = daysBetweenLong(Date1, Date2);
                } else if (Date2.before(Date1)) {
                    mDifference = daysBetweenLong(Date1, Date2);
                } else {
                    mDifference = -100000;
                }
                if (Date2.equals(Date1)) {
                    result = 0;
                } else {
                    result = mDifference;
                }

            } catch (ParseException e) {
                Log_E("getAccountExpiryDate ParseException " + e);
            } catch (Exception e) {
                Log_E("getAccountExpiryDate Exception " + e);
            }
        }

        return result;
    }

    // Date that lies the given number of days before today
    public static String getFifteenthDate(int i) {
        String thirtyDate = "";
        try {
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd ");
            Calendar c = Calendar.getInstance();
            c.getTime();
            for (int i2 = 0; i2 < i; i2++) {
                c.add(Calendar.DATE, -1);

                thirtyDate = dft.format(c.getTime());
            }

        } catch (Exception e) {
            Log_E("getFifteenthDate Exception " + e);
        }
        return thirtyDate;
    }


    /**
     * Joins the array elements, each converted with toString, into one comma separated value and
     * stores it under COL_VALUE_TOP_VIDEOS, replacing the previous list. For example, [12,"34"]
     * gives "12,34" and an empty array stores "". A null array throws at the log line before the
     * try.
     */
    public static void insertTopVideos(Context mContext, JSONArray jsonTopVideosArr) {
        Log_D("insertTopVideos jsonTopVideosArr " + jsonTopVideosArr.toString());

        DatabaseHelper dbHelper = new DatabaseHelper(mContext);
        try {
            String mTopVideosValues = "";

            for (int jsTopVideo = 0; jsTopVideo < jsonTopVideosArr.length(); jsTopVideo++) {
                try {
                    String mTopVideoId = jsonTopVideosArr.get(jsTopVideo).toString();

                    // The first id is stored without a leading comma, so the stored value never
                    // starts with ",".
                    if (mTopVideosValues.equalsIgnoreCase(""))
                        mTopVideosValues = mTopVideoId;
                    else
                        mTopVideosValues = mTopVideosValues + "," + mTopVideoId;

                    Log_D("insertTopVideos TopVideos " + jsTopVideo + " mTopVideoId " + mTopVideoId);
                } catch (JSONException e) {
                    Log_E("insertTopVideos JSONException " + e);
                }
            }

            Log_D("insertTopVideos mTopVideosValues " + mTopVideosValues);
            dbHelper.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_TOP_VIDEOS, mTopVideosValues));
        } catch (Exception e) {
            Log_E("insertTopVideos Exception " + e);
        }
    }

    /**
     * Returns the stored comma separated list of device ids, or "" when nothing has been stored
     * yet.
     */
    public static String getOldDeviceId(Context mContext2) {
        sharedPrefs = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        String mOldDeviceId = "";
        if (sharedPrefs.contains("OldDeviceId")) {
            mOldDeviceId = sharedPrefs.getString("OldDeviceId", "");
            Log_D("getOldDeviceId sharedPref contains mOldDeviceId " + mOldDeviceId);
        }

        return mOldDeviceId;
    }

    /**
     * Returns the current ANDROID_ID and also records it in the "OldDeviceId" list. An empty store
     * gets the id alone. The id is appended only if the stored list does not hold it yet.
     */
    public static String getDeviceId(Context mContext2) {
        //DeviceId from Settings(com.android.providers.settings)
        String mDeviceId = "";
        try {
            // ANDROID_ID is read fresh on every call. The value returned to the caller is this
            // current id, not the stored list.
            mDeviceId = Settings.Secure.getString(mContext2.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log_D("getDeviceId mDeviceId " + mDeviceId);

            /*
             * Old device ids are kept as comma separated value in SharedPreferences.
             * A new device id is appended to the existing value.
             */
            String mOldDeviceId = getOldDeviceId(mContext2);
            if (mOldDeviceId != null && mOldDeviceId.length() > 0) {
                Log_E("getDeviceId mOldDeviceId != null " + mOldDeviceId);

                boolean bCommaExists = mOldDeviceId.contains(",");

                if (bCommaExists) {
                    Log_E("getDeviceId mOldDeviceId.contains comma " + mOldDeviceId + " add new device id ");

                    // Compares whole entries of the split list, so an id that is only a substring
                    // of a stored id still gets appended. For example, a stored "A,B" plus current
                    // "C" becomes "A,B,C".
                    if (!Arrays.asList(mOldDeviceId.split(",")).contains(mDeviceId)) {
                        mOldDeviceId = mOldDeviceId + "," + mDeviceId;
                        updateOldDeviceId(mContext2, mOldDeviceId);
                    }
                } else {
                    Log_E("getDeviceId mOldDeviceId not contains comma " + mOldDeviceId);

                    // With a single stored id the comparison ignores case, while the list path
                    // above compares exactly. A stored "A" with current "B" becomes "A,B".
                    if (mOldDeviceId.equalsIgnoreCase(mDeviceId)) {
                        Log_E("getDeviceId mOldDeviceId & mDeviceId are equal " + mOldDeviceId + " " + mDeviceId + " not update old device id ");
                    } else {
                        Log_E("getDeviceId mOldDeviceId & mDeviceId are not equal update both ids " + mOldDeviceId + " " + mDeviceId);

                        mOldDeviceId = mOldDeviceId + "," + mDeviceId;
                        updateOldDeviceId(mContext2, mOldDeviceId);
                    }
                }
            } else {
                Log_E("getDeviceId mOldDeviceId == null " + mOldDeviceId);

                updateOldDeviceId(mContext2, mDeviceId);
            }

        } catch (Exception e) {
            Log_E("getDeviceId Exception " + e);
        }
        return mDeviceId;
    }

    /**
     * Overwrites the whole "OldDeviceId" value, so callers pass the complete list, not just the
     * new id.
     */
    private static void updateOldDeviceId(Context mContext2, String mDeviceId) {
        Log_D(" updateOldDeviceId " + mContext2 + " mDeviceId " + mDeviceId);

        sharedPrefs = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString("OldDeviceId", mDeviceId);
        editor.commit();
    }

    /**
     * Puts default values for the listed settings and leaves any key not listed unchanged, because
     * the editor is never cleared. Download_Limit 3 and BandWidth_Download true match the defaults
     * that getCurrentDownloads and getDownloadQuality fall back to. Version_MasterSync is set to
     * versionToUpdate.
     */
    public static void resetPreferences(Context mContext) {
        Log_D(" resetPreferences " + mContext );
        sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        //update all the data
        editor.putInt("Download_Limit", 3);
        editor.putBoolean("BandWidth_Download", true);
        editor.putBoolean("Now_Playing", true);
        editor.putBoolean("Resume_Playback", true);
        editor.putBoolean("Backup_Reminder", true);
        editor.putBoolean("ML_Session", false);
        editor.putBoolean("MP_Session", false);
        editor.putInt("Cep_Sort", 2);
        editor.putInt("CepSpeak_Sort", 0);
        editor.putInt("ML_Sort_New", 7);//latest normal sort
        editor.putInt("MLCat_Sort", 0);
        editor.putInt("MM_Sort", 11);
        editor.putInt("MMCat_Sort", 9);
        editor.putInt("Download_Sort", 2);
        editor.putInt("Playlist_Sort", 2);
        editor.putInt("MLSearch_Sort", 9);
        editor.putInt("MLSearchCat_Sort", 0);
        editor.putInt("MsSearch_Sort", 2);
        editor.putInt("MsSearchCat_Sort", 0);
        editor.putInt("Mp_Sort", 5);
        editor.putInt("MyMp_Sort", 10);
        editor.putString("Version_MasterSync", versionToUpdate);

        //if mOldDeviceId is not null then save to pref
        String mOldDeviceId = getOldDeviceId(mContext);
        // Writes the device id history back explicitly, so the reset keeps every device id seen
        // before.
        if (mOldDeviceId != null && mOldDeviceId.length() > 0)
            editor.putString("OldDeviceId", mOldDeviceId);

        editor.commit();
    }

    /**
     * Returns the play item ids of one playlist, looked up by its numeric id through a new
     * DatabaseHelper.
     */
    public static PlayItemIdList getPlayItemList(Context mContext2, int mPlaylistId) {

        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        PlayItemIdList playItemList = dbHelper.getPlayItemIdList(mPlaylistId);

        return playItemList;
    }

    public static PlayListNames getPlayNameList(Context mContext2) {

        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        PlayListNames playListNameList = dbHelper.getAllPlayList();

        return playListNameList;
    }

    /*
     * get all rec hidden playlist
     */
    public static PlayListNames getRecHiddenPlayNameList(Context mContext2) {

        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        PlayListNames playListNameList = dbHelper.getAllRecHiddenPlayList();

        return playListNameList;
    }

    /*
     * Get all visible rec playlist
     */
    public static PlayListNames getRecPlayNameList(Context mContext2) {

        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        PlayListNames playListNameList = dbHelper.getAllVisibleRecPlayList();

        return playListNameList;
    }

    /**
     * Deletes the item's existing entry in the recently played list, then inserts it again with
     * the current local time. Replaying an item therefore moves it to the newest position instead
     * of adding a duplicate.
     */
    public static void insertRecentPlaylist(Context mContext, String mItemId, String mCategory) {

        DatabaseHelper dbHelper = new DatabaseHelper(mContext);
        try {
            long insertRow1 = dbHelper.DeletePlayItem(new PlayItem(AppConstants.recently_played_id, mItemId, "", mCategory));

            Log_D("insertRecentPlaylist insertRow1 " + insertRow1);
            // The timestamp uses the local time zone and carries no zone suffix, unlike the UTC
            // value from getCurrentUTC.
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());

            long insertRow = dbHelper.InsertDeletePlayItem(new PlayItem(AppConstants.recently_played_id, mItemId, date, mCategory));
            Log_D("insertRecentPlaylist insertRow2 " + insertRow);

        } catch (Exception e) {
            Log_E("insertRecentPlaylist Exception " + e);
        }

    }

    /**
     * Saves the resume position of the current audio item, keyed by the state that setPlayerState
     * stored. CEP items are keyed as cepTitleId + "#~#" + memOrCepSubId under the CEP or member
     * CEP category. Library items use their item id. If the needed object was never stored, Gson
     * yields null, the NullPointerException is caught and nothing is saved.
     */
    public static void insertPlaybackAudio(Context mContext2, String mCurrentPosition) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(mContext2);

            boolean bCep = false;
            boolean bMemCep = false;
            sharedPrefs = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            if (sharedPrefs.contains("player_cepTrue"))
                bCep = sharedPrefs.getBoolean("player_cepTrue", false);

            if (sharedPrefs.contains("player_memCepTrue"))
                bMemCep = sharedPrefs.getBoolean("player_memCepTrue", false);

            String jsonMediaItem = "";
            if (sharedPrefs.contains("player_mediaItem"))
                jsonMediaItem = sharedPrefs.getString("player_mediaItem", "");

            String jsonCepFiles = "";
            if (sharedPrefs.contains("player_cepFiles"))
                jsonCepFiles = sharedPrefs.getString("player_cepFiles", "");

            Gson gson = new Gson();
            MediaItem mediaItem_G = gson.fromJson(jsonMediaItem, MediaItem.class);
            CepFiles cepFiles_G = gson.fromJson(jsonCepFiles, CepFiles.class);

            editor.commit();
            Log_D("insertPlaybackAudio bCep " + bCep + " bMemCep " + bMemCep + " mediaItem " + mediaItem_G + " cepFiles " + cepFiles_G);

            String mPlaybackItemID;
            String mFileExt;
            String mCategory;
            if (bCep) {
                if (bMemCep)
                    mCategory = DownloadConstants.DownCategory_MEMCEP;
                else
                    mCategory = DownloadConstants.DownCategory_CEP;

                // The "#~#" separator lets splitSeparator and splitSeparator2 recover the two ids
                // later. deletePlaybackAudio builds the same key, so the two must stay in step.
                mPlaybackItemID = cepFiles_G.getCepTitleId() + "#~#" + cepFiles_G.getMemOrCepSubId();
                mFileExt = cepFiles_G.getFileExt();
            } else {
                mCategory = DownloadConstants.DownCategory_MediaLib;

                mPlaybackItemID = mediaItem_G.getItemId();
                mFileExt = mediaItem_G.getFileExt();
            }

            dbHelper.InsertPlayback(new Playback(mPlaybackItemID, mCurrentPosition, mFileExt, mCategory));
        } catch (Exception e) {
            Log_E("insertPlaybackAudio Exception " + e);
        }
    }

    /**
     * Inserts or deletes the video resume row for one item. The position is stored as
     * String.valueOf(double), so 42.5 becomes "42.5", and the extension is fixed to ".mp4".
     */
    public static void insertDeletePlaybackVideo(Context mContext2, double mpCurrentDuration, String mItemId, String mCategory, boolean bInsert) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
            Log_D("insertDeletePlaybackVideo mpCurrentDuration "+mpCurrentDuration+" mItemId "+mItemId+" mCategory "+mCategory+" bInsert "+bInsert);

            if(bInsert) {
                dbHelper.InsertPlayback(new Playback(mItemId, String.valueOf(mpCurrentDuration), ".mp4", mCategory));
            }else
                dbHelper.deletePlayBackById(mItemId,mCategory);
        } catch (Exception e) {
            Log_E("insertDeletePlaybackVideo Exception " + e);
        }
    }

    //Check whether insert or delete playback audio
    public static void insertOrDeletePlaybackAudio(Context mContext2, double mJwCurrentPosition, double mJwTotalDuration) {
        try {
            Log_E("insertOrDeletePlaybackAudio mJwCurrentPosition " + mJwCurrentPosition + " mJwTotalDuration " + mJwTotalDuration);

            if (mJwCurrentPosition != 0.0) {
                if ((mJwCurrentPosition + 1) > mJwTotalDuration) {
                    //Delete the playback audio data
                    Log_E("insertOrDeletePlaybackAudio mJwCurrentPosition > mJwTotalDuration delete playback");
                    deletePlaybackAudio(mContext2);
                } else {
                    if (mJwCurrentPosition >= 15f && (mJwCurrentPosition + 1) < mJwTotalDuration) {

                        // The saved point is moved 5 units back from the current position, so
                        // resuming replays a few moments before where playback stopped.
                        double mJwCurrentPositionTemp = mJwCurrentPosition - 5;
                        Log_E("insertOrDeletePlaybackAudio mJwCurrentPositionTemp " + mJwCurrentPositionTemp);
                        insertPlaybackAudio(mContext2, String.valueOf(mJwCurrentPositionTemp));
                    } else if (mJwCurrentPosition < 15f) {
                        //Delete the playback audio data
                        Log_E("insertOrDeletePlaybackAudio mJwCurrentPosition < 15.0f delete playback");
                        deletePlaybackAudio(mContext2);
                    }
                }
            }
        } catch (Exception e) {
            Log_E("insertOrDeletePlaybackAudio Exception " + e);
        }
    }

    /**
     * Builds the same playback key and category that insertPlaybackAudio uses, so the delete finds
     * the row that was saved. If the stored player state lacks the needed object, the exception is
     * caught and nothing is deleted.
     */
    public static void deletePlaybackAudio(Context mContext2) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(mContext2);

            boolean bCep = false;
            boolean bMemCep = false;
            sharedPrefs = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();

            if (sharedPrefs.contains("player_cepTrue"))
                bCep = sharedPrefs.getBoolean("player_cepTrue", false);

            if (sharedPrefs.contains("player_memCepTrue"))
                bMemCep = sharedPrefs.getBoolean("player_memCepTrue", false);

            String jsonMediaItem = "";
            if (sharedPrefs.contains("player_mediaItem"))
                jsonMediaItem = sharedPrefs.getString("player_mediaItem", "");

            String jsonCepFiles = "";
            if (sharedPrefs.contains("player_cepFiles"))
                jsonCepFiles = sharedPrefs.getString("player_cepFiles", "");

            Gson gson = new Gson();
            MediaItem mediaItem_G = gson.fromJson(jsonMediaItem, MediaItem.class);
            CepFiles cepFiles_G = gson.fromJson(jsonCepFiles, CepFiles.class);

            editor.commit();
            Log_D("deletePlaybackAudio bCep " + bCep + " bMemCep " + bMemCep + " mediaItem " + mediaItem_G + " cepFiles " + cepFiles_G);

            String mPlaybackItemID;
            String mCategory;

            if (bCep) {
                if (bMemCep)
                    mCategory = DownloadConstants.DownCategory_MEMCEP;
                else
                    mCategory = DownloadConstants.DownCategory_CEP;

                mPlaybackItemID = cepFiles_G.getCepTitleId() + "#~#" + cepFiles_G.getMemOrCepSubId();
            } else {
                mCategory = DownloadConstants.DownCategory_MediaLib;
                mPlaybackItemID = mediaItem_G.getItemId();
            }

            dbHelper.deletePlayBackById(mPlaybackItemID, mCategory);
        } catch (Exception e) {
            Log_E("deletePlaybackAudio Exception " + e);
        }
    }

    /**
     * Reads the picture in picture app op for this package. mode starts at 0, which is the value
     * of AppOpsManager.MODE_ALLOWED, so below API 26 the method returns true. It returns false
     * only when the op reports another mode or the package lookup fails.
     */
    public static boolean hasPipPermissionEnabled(Context context) {
        boolean bPipAllowed = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        appInfo.uid, appInfo.packageName);
            }
            if (mode == AppOpsManager.MODE_ALLOWED) {
                bPipAllowed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package not found, treat as not allowed
        }
        return bPipAllowed;
    }

    /**
     * Picture in picture is only reported as available from API 26 on, and only when the device
     * declares the feature.
     */
    public static boolean isPipFeatureAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        }
        return false;
    }

    /*
     * Check download service is running or not
     */
    public static boolean isDownloadServiceRunning(Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String mPackageName = DownloadConstants.DownServiceName;
        Log_D("N21MobileAppInfo downService name " + mPackageName);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (mPackageName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the "Now_Playing" setting and defaults to true when the key has never been written.
     */
    public static boolean playerEnabled(Context mContext2) {
        sharedPrefs = mContext2.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        boolean boolNowPlaying = true;
        if (sharedPrefs.contains("Now_Playing")) {
            boolNowPlaying = sharedPrefs.getBoolean("Now_Playing", true);
            Log_D("playerEnabled sharedPref contains boolNowPlaying " + boolNowPlaying);
        }

        Log_D("playerEnabled boolNowPlaying " + boolNowPlaying);
        return boolNowPlaying;
    }

    /**
     * Returns whether another download may start. With fewer downList entries than the limit, or
     * no downList at all, it returns true. Otherwise it counts the false entries in downTrueList
     * and returns false when that count reaches the limit. For example, with limit 3 and four
     * entries, [true,false,false,false] gives false and [true,true,false,false] gives true.
     */
    public static boolean getCurrentDownloads(Context mContext) {
        Log_D(" getCurrentDownloads " + mContext);
        sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        boolean mCurrentDownloads = true;
        int downLimitVal = 3;
        if (sharedPrefs.contains("Download_Limit")) {
            downLimitVal = sharedPrefs.getInt("Download_Limit", 3);
            Log_E("N21MobileAppInfo  getCurrentDownloads downLimitVal " + downLimitVal);
        }
        if (DownloadConstants.downList != null) {
            Log_E("N21MobileAppInfo getCurrentDownloads N21MobileAppInfo.downList size " + DownloadConstants.downList.size() + " downTrueList size " + DownloadConstants.downTrueList.size() + " downCepIdList size " + DownloadConstants.downCepIdList.size());
            if (DownloadConstants.downCompletedIdList != null)
                Log_E("N21MobileAppInfo getCurrentDownloads N21MobileAppInfo.downCompletedIdList size " + DownloadConstants.downCompletedIdList.size());

            if (DownloadConstants.downList.size() >= downLimitVal) {
                List<Boolean> tempFalseList = new ArrayList<Boolean>();
                for (int g = 0; g < DownloadConstants.downTrueList.size(); g++) {
                    if (!DownloadConstants.downTrueList.get(g)) {
                        tempFalseList.add(DownloadConstants.downTrueList.get(g));
                    }
                }

                Log_D("N21MobileAppInfo getCurrentDownloads tempFalseList " + tempFalseList.size() + " " + tempFalseList);

                if (tempFalseList.size() >= downLimitVal) {
                    mCurrentDownloads = false;
                    Log_E("N21MobileAppInfo getCurrentDownloads tempFalseList.size() reached size 6");
                } else {
                    mCurrentDownloads = true;
                    Log_E("N21MobileAppInfo getCurrentDownloads tempFalseList.size() is less than 6");
                }
            }
        }

        Log_D("N21MobileAppInfo getCurrentDownloads final state " + mCurrentDownloads);
        return mCurrentDownloads;
    }

    /*
     * get download quality
     * True means High quality
     * False means Low quality
     */
    public static String getDownloadQuality(Context mContext) {
        String mQuality;
        Log_D(" getDownloadQuality " + mContext);

        sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);

        boolean boolQuality = true;
        if (sharedPrefs.contains("BandWidth_Download")) {
            boolQuality = sharedPrefs.getBoolean("BandWidth_Download", true);
            Log_D("getDownloadQuality sharedPref contains BandWidth Download " + boolQuality);
        }
        if (boolQuality)
            mQuality = "H";
        else
            mQuality = "L";

        Log_D("getDownloadQuality mQuality " + mQuality);

        return mQuality;
    }

    /**
     * The stored flag is read back by getFcmResetTokenStatus, which defaults to false when the key
     * is missing.
     */
    public static void updateFcmResetTokenStatus(Context mContext, boolean bVal) {
        Log_E(" updateFcmResetTokenStatus bVal " + bVal );

        try {
            sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("FCM_RESET_TOKEN", bVal);
            editor.commit();

        } catch (Exception e) {
            Log_E("updateFcmResetTokenStatus Exception " + e);
        }
    }

    /**
     * The check methods below only ever call this with false. They clear the flag when a stored
     * membership value is missing or has changed.
     */
    public static void updateMembershipMasterSync(Context mContext, boolean bVal) {
        Log_E(" updateMembershipMasterSync bVal " + bVal );

        try {
            sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("Membership_MasterSync", bVal);
            editor.commit();

        } catch (Exception e) {
            Log_E("updateMembershipMasterSync Exception " + e);
        }
    }

    /*
     * get backup reminder
     */
    public static boolean getBackupReminder(Context mContext) {
        boolean mBackupReminder = true;
        boolean boolBackupReminderTemp = true;
        try {

            sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            if (sharedPrefs.contains("Backup_Reminder")) {
                boolBackupReminderTemp = sharedPrefs.getBoolean("Backup_Reminder", true);
                Log_D("getBackupReminder sharedPref contains boolBackupReminder " + boolBackupReminderTemp);
            }

            Log_D("getBackupReminder boolBackupReminderTemp " + boolBackupReminderTemp);

            mBackupReminder = boolBackupReminderTemp;
        } catch (Exception e) {
            Log_D("getBackupReminder Exception " + e);
        }

        return mBackupReminder;
    }

    /*
     * get resume playback
     */
    public static boolean getResumePlayback(Context mContext) {
        boolean mResumePlayback = true;
        boolean boolResumePlaybackTemp = true;
        try {

            sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
            if (sharedPrefs.contains("Resume_Playback")) {
                boolResumePlaybackTemp = sharedPrefs.getBoolean("Resume_Playback", true);
                Log_D("getResumePlayback sharedPref contains boolResumePlaybackTemp " + boolResumePlaybackTemp);
            }

            Log_D("getResumePlayback boolResumePlaybackTemp " + boolResumePlaybackTemp);

            mResumePlayback = boolResumePlaybackTemp;
        } catch (Exception e) {
            Log_D("getResumePlayback Exception " + e);
        }

        return mResumePlayback;
    }

    /**
     * Unlike the settings above, this flag defaults to false when it has never been written.
     */
    public static boolean getFcmResetTokenStatus(Context mContext) {
        boolean bFcmResetToken = false;

        sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        if (sharedPrefs.contains("FCM_RESET_TOKEN")) {
            bFcmResetToken = sharedPrefs.getBoolean("FCM_RESET_TOKEN", false);
            Log_D("getFcmResetTokenStatus sharedPref contains bFcmResetToken " + bFcmResetToken);
        }

        Log_D("getFcmResetTokenStatus bFcmResetToken " + bFcmResetToken);

        return bFcmResetToken;
    }

    /**
     * Defaults to false, so a membership master sync counts as not done until
     * updateMembershipMasterSync stores true.
     */
    public static boolean getMembershipMasterSync(Context mContext) {
        boolean boolMembershipMasterSync = false;

        sharedPrefs = mContext.getSharedPreferences("N21MobilePrefs", Context.MODE_PRIVATE);
        if (sharedPrefs.contains("Membership_MasterSync")) {
            boolMembershipMasterSync = sharedPrefs.getBoolean("Membership_MasterSync", false);
            Log_D("getMembershipMasterSync sharedPref contains boolMembershipMasterSync " + boolMembershipMasterSync);
        }

        Log_D("getMembershipMasterSync boolMembershipMasterSync " + boolMembershipMasterSync);

        return boolMembershipMasterSync;
    }

    /**
     * Builds web_link1 + country path + image path + "?ver=" + version. For example, a country
     * path "xx/", image "a.jpg" and version "3" give web_link1 followed by "xx/a.jpg?ver=3". A
     * null or blank image path gives "". The version query changes whenever the image version
     * changes.
     */
    public static String getMpThumbnailUrl(String mCounUrl, String mlImgUrl, String mImgVersion) {
        String mThumbnailUrl = "";
        try {
            String web_link1 = ApiConstants.web_link1 + mCounUrl;
            Log_D("getMpThumbnailUrl mCounUrl " + mCounUrl + " " + web_link1 + " mlImgUrl " + mlImgUrl);
            if (mlImgUrl != null && mlImgUrl.trim().length() > 0) {
                mThumbnailUrl = web_link1 + mlImgUrl + "?ver="+mImgVersion;
            }
        } catch (Exception e) {
            Log_E("getMpThumbnailUrl Exception " + e);
        }

        Log_D("getMpThumbnailUrl mThumbnailUrl " + mThumbnailUrl);

        return mThumbnailUrl;
    }

    /**
     * Prefers the library image URL built the same way as getMpThumbnailUrl. Only for ".mp4" items
     * without an image does it fall back to ApiConstants.jwplayer_imageURL + media key +
     * ApiConstants.jwplayer_imageSize. Other types without an image give "", and a null fileExt is
     * caught and also gives "".
     */
    public static String getThumbnailUrl(String mCounUrl, String mlImgUrl, String mMediaKey, String fileExt, String mImgVersion) {
        String mThumbnailUrl = "";
        try {
            String web_link1 = ApiConstants.web_link1 + mCounUrl;
            Log_D("getThumbnailUrl mCounUrl " + mCounUrl + " " + web_link1 + " mlImgUrl " + mlImgUrl + " mMediaKey " + mMediaKey+ " fileExt " + fileExt);

            if (fileExt.equalsIgnoreCase(".mp4") || fileExt.equalsIgnoreCase(".MP4")) {
                if (mlImgUrl != null && mlImgUrl.trim().length() > 0) {
                    mThumbnailUrl = web_link1 + mlImgUrl + "?ver="+mImgVersion;
                } else if (mMediaKey != null && mMediaKey.trim().length() > 0) {
                    mThumbnailUrl = ApiConstants.jwplayer_imageURL + mMediaKey + ApiConstants.jwplayer_imageSize;
                }
            } else {
                if (mlImgUrl != null && mlImgUrl.trim().length() > 0) {
                    mThumbnailUrl = web_link1 + mlImgUrl + "?ver="+mImgVersion;
                }
            }
        } catch (Exception e) {
            Log_E("getThumbnailUrl Exception " + e);
        }

        Log_D("getThumbnailUrl mThumbnailUrl " + mThumbnailUrl);

        return mThumbnailUrl;
    }

    public static boolean checkActiveMediaItem(String mIsActive, String mBought, String mMlEnabled) {
        Log_D("checkActiveMediaItem mIsActive " + mIsActive + " mBought " + mBought + " mMlEnabled " + mMlEnabled);
        // && binds tighter than ||, so a bought "Y" is enough on its own. Otherwise the item must
        // be active "Y" and enabled anything but "N": bought "N", active "Y", enabled "" gives
        // true. Null arguments throw NullPointerException.
        return mBought.equalsIgnoreCase("Y") || mIsActive.equalsIgnoreCase("Y") && !mMlEnabled.equalsIgnoreCase("N");
    }

    public static boolean checkActiveMsItem(String mIsActive, String mMsLicensed, String mMsEnabled) {
        Log_D("checkActiveMediaItem mIsActive " + mIsActive + " mMsLicensed " + mMsLicensed);
        // Works like checkActiveMediaItem but stricter about the enabled flag: without a license,
        // the item must be active "Y" and enabled exactly "Y", ignoring case, so enabled "" gives
        // false.
        return mMsLicensed.equalsIgnoreCase("Y") || mIsActive.equalsIgnoreCase("Y") && mMsEnabled.equalsIgnoreCase("Y");
    }

    /**
     * Clears Membership_MasterSync when the stored value fails CheckValues.checkNull or differs
     * from the new value, ignoring case. It never sets the flag to true.
     */
    public static void checkDUplineIBODb(Context mContext, String mUplineTreeDBDUplineIBO, String mDUplineIBO) {

        try {
            Log_E("checkMembershipIdDb mDUplineIBODb " + mUplineTreeDBDUplineIBO + " mDUplineIBO " + mDUplineIBO);

            if (CheckValues.checkNull(mUplineTreeDBDUplineIBO)) {
                Log_E("checkMembershipIdDb mDUplineIBODb " + mUplineTreeDBDUplineIBO + " not null ");

                if (mUplineTreeDBDUplineIBO.equalsIgnoreCase(mDUplineIBO)) {
                    Log_E("checkMembershipIdDb equals mDUplineIBODb " + mUplineTreeDBDUplineIBO + " and mDUplineIBO " + mDUplineIBO);
                } else {
                    Log_E("checkMembershipIdDb not equals mDUplineIBODb " + mUplineTreeDBDUplineIBO + " and mDUplineIBO " + mDUplineIBO + " update Membership_MasterSync false ");
                    updateMembershipMasterSync(mContext, false);
                }
            } else {
                Log_E("checkMembershipIdDb mDUplineIBODb " + mUplineTreeDBDUplineIBO + " null update Membership_MasterSync false ");

                updateMembershipMasterSync(mContext, false);
            }
        } catch (Exception e) {
            Log_E("checkMembershipIdDb Exception " + e);
        }

    }

    /**
     * Returns true when the name is not yet in the list, meaning it is free to use. indexOf relies
     * on String.equals, so "Mix" and "mix" count as different names.
     */
    public static boolean checkDuplicatePlayList(String strPlayList, List<String> arrNewPlayListNames) {
        boolean bPlayListName = false;

        int temp = arrNewPlayListNames.indexOf(strPlayList);

        Log_D("checkDuplicatePlayList temp " + temp);

        if (temp == -1) {
            bPlayListName = true;
        } else {
            bPlayListName = false;
        }

        return bPlayListName;
    }

    //return -1, name not used yet, go for update playlist with name
    //return 1, cancel the edit playlist dialog
    //return 0, playlist name already exists
    public static int checkDuplicatePlayList_withoutEdit(String strPlayList, List<String> arrNewPlayListNames, String strPlayId, List<PlayList> arrPlayList) {
        int bPlayListName = -1;

        int temp = arrNewPlayListNames.indexOf(strPlayList);

        Log_D("checkDuplicatePlayList temp " + temp);

        if (temp == -1) {//use playlist name
            bPlayListName = -1;
            Log_D("checkDuplicatePlayList temp<arrPlayList.size() if ret update playlist" );
        } else {
            //Playlist name already exists
            if (temp < arrPlayList.size()) {
                //existing playlist id
                String strPlayId_arr = String.valueOf(arrPlayList.get(temp).getPlayListId());
                Log_D("checkDuplicatePlayList strPlayId " + strPlayId + " strPlayId " + strPlayId_arr);
                if (strPlayId.equalsIgnoreCase(strPlayId_arr)) {//compare with the same playlist id
                    bPlayListName = 1;
                    Log_D("checkDuplicatePlayList temp<arrPlayList.size() if if ret cancel dialog" );
                } else {
                    Log_D("checkDuplicatePlayList temp<arrPlayList.size() if else ret playlistname already exists" );
                    bPlayListName = 0;
                }
            } else {
                bPlayListName = 0;
                Log_D("checkDuplicatePlayList temp<arrPlayList.size() else ret playlistname already exists" );
            }

        }

        return bPlayListName;
    }

    /**
     * Checks the membership id and the membership type independently. Either one missing or
     * changed clears Membership_MasterSync, which may therefore be written twice in a single call.
     */
    public static void checkMembershipIdDbAndTypeDb(Context mContext, String mMemIdDb, String mMemId, String mMemTypeDb, String mMemType) {

        try {
            Log_E("checkMembershipIdDb mMemIdDb " + mMemIdDb + " mMemId " + mMemId);

            if (CheckValues.checkNull(mMemIdDb)) {
                Log_E("checkMembershipIdDb mMemIdDb " + mMemIdDb + " not null ");

                if (mMemIdDb.equalsIgnoreCase(mMemId)) {
                    Log_E("checkMembershipIdDb equals mMemIdDb " + mMemIdDb + " and mMemId " + mMemId);
                } else {
                    Log_E("checkMembershipIdDb not equals mMemIdDb " + mMemIdDb + " and mMemId " + mMemId + " update Membership_MasterSync false ");
                    updateMembershipMasterSync(mContext, false);
                }
            } else {
                Log_E("checkMembershipIdDb mMemIdDb " + mMemIdDb + " null update Membership_MasterSync false ");

                updateMembershipMasterSync(mContext, false);
            }

            Log_E("checkMembershipIdDb mMemIdDb " + mMemTypeDb + " mMemTypeDb " + mMemType);

            if (CheckValues.checkNull(mMemTypeDb)) {
                Log_E("checkMembershipIdDb mMemTypeDb " + mMemTypeDb + " not null ");

                if (mMemTypeDb.equalsIgnoreCase(mMemType)) {
                    Log_E("checkMembershipIdDb equals mMemIdDb " + mMemTypeDb + " and mMemId " + mMemType);
                } else {
                    Log_E("checkMembershipIdDb not equals mMemIdDb " + mMemTypeDb + " and mMemId " + mMemType + " update Membership_MasterSync false ");
                    updateMembershipMasterSync(mContext, false);
                }
            } else {
                Log_E("checkMembershipIdDb mMemTypeDb " + mMemTypeDb + " null update Membership_MasterSync false ");

                updateMembershipMasterSync(mContext, false);
            }
        } catch (Exception e) {
            Log_E("checkMembershipIdDb Exception " + e);
        }

    }

    /**
     * Applies the same missing or changed rule to the pin level id alone.
     */
    public static void checkPinLevelIdDb(Context mContext, String mPinLevelIdDb, String mPinLevelId) {

        try {
            Log_E("checkMembershipIdDb mPinLevelIdDb " + mPinLevelIdDb + " mPinLevelId " + mPinLevelId);

            if (CheckValues.checkNull(mPinLevelIdDb)) {
                Log_E("checkMembershipIdDb mPinLevelIdDb " + mPinLevelIdDb + " not null ");

                if (mPinLevelIdDb.equalsIgnoreCase(mPinLevelId)) {
                    Log_E("checkMembershipIdDb equals mPinLevelIdDb " + mPinLevelIdDb + " and mPinLevelId " + mPinLevelId);
                } else {
                    Log_E("checkMembershipIdDb not equals mPinLevelIdDb " + mPinLevelIdDb + " and mPinLevelId " + mPinLevelId + " update Membership_MasterSync false ");
                    updateMembershipMasterSync(mContext, false);
                }
            } else {
                Log_E("checkMembershipIdDb mPinLevelIdDb " + mPinLevelIdDb + " null update Membership_MasterSync false ");

                updateMembershipMasterSync(mContext, false);
            }
        } catch (Exception e) {
            Log_E("checkMembershipIdDb Exception " + e);
        }

    }

    // Starts the version check when the last one is more than 30 hours away
    public static void checkLastVersionCheck(Context mContext2) {
        try {
            String mVersionTimeDB = new DatabaseHelper(mContext2).getUserData(AppConstants.COL_VALUE_VERSION_TIME).getValue();
            Log_E("checkLastVersionCheck mVersionTimeDB............ " + mVersionTimeDB);
            long mVersionHours = getServerDeviceDateDiff(mVersionTimeDB);
            Log_E("checkLastVersionCheck mVersionHours " + mVersionHours + " mVersionTimeDB " + mVersionTimeDB);
            if (mVersionHours < -30 || mVersionHours > 30) {
                Log_E("checkLastVersionCheck calling TrackUsageService mVersionHours " + mVersionHours);
                Intent versionIntent = new Intent(mContext2, VersionCheckService.class);
                versionIntent.putExtra("com.weltaren.http.VersionCheckService.VERSION_CHECK", true);
                mContext2.startService(versionIntent);
            }
        } catch (Exception e) {
            Log_E("checkLastVersionCheck Exception " + e);
        }
    }

    /**
     * Clears the CEP tables, then deletes downloads and playlist items in both the CEP and the
     * member CEP categories.
     */
    public static void clearCepData(Context mContext2) {
        try {
            Log_E("clearCepData ");
            DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
            dbHelper.clearAllCepTable();
            // The four delete calls run while the log message is being built, and Java evaluates
            // the arguments whatever Log_D does with them. Moving this message behind a condition
            // or removing it would also skip the deletions.
            Log_D("clearCepData delCepDown " + dbHelper.deleteDownloadByCepCategory(DownloadConstants.DownCategory_CEP)
                    + " delMemCepDown " + dbHelper.deleteDownloadByCepCategory(DownloadConstants.DownCategory_MEMCEP)
                    + " delCepPList " + dbHelper.deletePlayItemByCepCategory(DownloadConstants.DownCategory_CEP)
                    + " delMemCepPList " + dbHelper.deletePlayItemByCepCategory(DownloadConstants.DownCategory_MEMCEP));
        } catch (Exception e) {
            Log_E("clearCepData Exception " + e);
        }
    }

    /**
     * Returns true only for pay mode "CC" with digital discount "Y" and a price before discount
     * that differs from the discounted price. The prices are compared as text ignoring case, so
     * "10.0" and "10" count as different. A null discounted price also counts as different.
     */
    public static boolean checkMlMsMpDiscount(String mPayMode, String mDigiDiscount, String mPriceBeforeDiscount, String mDiscountedPrice) {
        Log_E("checkMlMsMpDiscount: " + " mPayMode: " + mPayMode + " mDigiDiscount: " + mDigiDiscount + " mPriceBeforeDiscount: " + mPriceBeforeDiscount + " mDiscountedPrice: " + mDiscountedPrice);
        boolean bDiscountMp = false;
        if (CheckValues.checkNull(mPayMode) && CheckValues.checkNull(mDigiDiscount) && CheckValues.checkNull(mPriceBeforeDiscount)) {
            if (mPayMode.equalsIgnoreCase("CC") && mDigiDiscount.equalsIgnoreCase("Y") && !mPriceBeforeDiscount.equalsIgnoreCase(mDiscountedPrice)) {
                bDiscountMp = true;
            }
        }
        return bDiscountMp;
    }

    /**
     * Marks Wi-Fi and mobile as connected by scanning every network type. When both are connected,
     * the mobile address wins because it is assigned last. With neither connected it returns "".
     */
    public static String checkNetworkDetect(Context mContext2) {
        String mIpAddress = "";
        ConnectivityManager cm = (ConnectivityManager) mContext2.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();//network check
        boolean bWIFI = false;
        boolean bMOBILE = false;
        for (NetworkInfo ni : infos) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    bWIFI = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    bMOBILE = true;
        }

        if (bWIFI)
            mIpAddress = getDeviceIpWiFiData(mContext2);

        if (bMOBILE)
            mIpAddress = getDeviceIpMobileData();

        Log_E("checkNetworkDetect bWIFI " + bWIFI + " bMOBILE " + bMOBILE + " mIpAddress " + mIpAddress);

        return mIpAddress;
    }

    /**
     * Formatter.formatIpAddress turns the int address of the Wi-Fi connection into dotted IPv4
     * text. Any failure, including a missing WifiManager, gives "".
     */
    private static String getDeviceIpWiFiData(Context mContext2) {
        String ip = "";
        try {
            WifiManager wm = (WifiManager) mContext2.getSystemService(Context.WIFI_SERVICE);
            ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            Log_E("getDeviceIpWiFiData Current IP:" + ip);
        } catch (Exception e) {
            Log_E("getDeviceIpWiFiData Current IP " + e);
        }

        return ip;
    }


    /**
     * Returns the first IPv4 address that is not loopback, in the order the system lists
     * interfaces. Because no interface type is checked, this can be any interface's address. It
     * returns "" when there is none or the lookup fails.
     */
    private static String getDeviceIpMobileData() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                        Log_E("getDeviceIpMobileData Current IP:" + ip);
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {
            Log_E("getDeviceIpMobileData exception " + ex);
        }
        return ip;
    }

    /**
     * Returns the address stored under COL_VALUE_PUBLIC_IP_ADDRESS. Only NullPointerException, for
     * example from a missing row, is turned into "".
     */
    public static String getPublicIpAddressDb(Context mContext2) {
        String mPublicIpAddress;
        try {
            mPublicIpAddress = new DatabaseHelper(mContext2).getUserData(AppConstants.COL_VALUE_PUBLIC_IP_ADDRESS).getValue();
        } catch (NullPointerException e) {
            Log_E("N21MobileAppInfo  onCreate DatabaseHelper NullPointerException " + e);
            mPublicIpAddress = "";
        }
        return mPublicIpAddress;
    }

    /**
     * Looks up the member CEP month for a CEP id and member transaction id through a new
     * DatabaseHelper and returns whatever the helper gives back.
     */
    public static MemCepMonth getMemCepMonthNotification(Context mContext2, String mCepId, String mMemTransId) {
        MemCepMonth memCepMonth = new MemCepMonth();

        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        memCepMonth = dbHelper.getMemCepMonthByCepIdMemTransId(mCepId, mMemTransId);

        Log_E("getMemCepMonthNotification memCepMonth " + memCepMonth);

        return memCepMonth;
    }

    /**
     * Returns the CEP title for a CEP id and CEP month id, as the helper provides it.
     */
    public static String getSubCepTitleNotification(Context mContext2, String mCepId, String mCepMonthId) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        String mSubCepTitle = dbHelper.getCepTitleByCepMonthId(mCepId, mCepMonthId);

        Log_E("getSubCepTitleNotification mSubCepTitle " + mSubCepTitle);

        return mSubCepTitle;
    }

    /**
     * Looks up the sub CEP month for a CEP id and sub month id and returns the helper's result
     * unchanged.
     */
    public static SubCepMonth getSubCepMonthNotification(Context mContext2, String mCepId, String mCepSubMonthId) {
        SubCepMonth subCepMonth = new SubCepMonth();

        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        subCepMonth = dbHelper.getSubCepMonthByCepIdCepSubMonthId(mCepId, mCepSubMonthId);

        Log_E("getMemCepMonthNotification subCepMonth " + subCepMonth);

        return subCepMonth;
    }

    /**
     * Includes downPos in the Downloads record and updates the row by id. InsertOrUpdateDownDBNew
     * below builds the record without a position and inserts or updates.
     */
    public static long UpdateDownDB(Context mContext2, int downPos, String mItemId, String mItemTitle, String mItemSubTitle, String mItemDirectory, String mBioName, String mUrlForDownload, String mFileCategory) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        long updateRow = dbHelper.UpdateDownloadsById(new Downloads(downPos, mItemId, mItemTitle, mItemSubTitle, mItemDirectory, mBioName, mUrlForDownload, mFileCategory));
        Log_E("UpdateDownDB insertRow " + updateRow);

        return updateRow;
    }

    /**
     * Returns the row id from InsertUpdateDownloads for a record built without a download
     * position.
     */
    public static long InsertOrUpdateDownDBNew(Context mContext2, String mItemId, String mItemTitle, String mItemSubTitle, String mItemDirectory, String mBioName, String mUrlForDownload, String mFileCategory) {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
        long insertRow = dbHelper.InsertUpdateDownloads(new Downloads(mItemId, mItemTitle, mItemSubTitle, mItemDirectory, mBioName, mUrlForDownload, mFileCategory));
        Log_E("InsertOrUpdateDownDBNew insertRow " + insertRow);

        return insertRow;
    }

    /*
     * Stores the profile again with the new credits balance
     */
    public static void UpdateCredits(Context mContext2, String mCreditsBalance) {
        // Reads the stored profile and writes it back with only the credits balance replaced. If
        // there is no profile, the exception is caught and nothing is written.
        try {
            Log_E("N21MobileAppInfo UpdateCredits mCreditsBalance " + mCreditsBalance + " mContext " + mContext2);
            DatabaseHelper dbHelper = new DatabaseHelper(mContext2);
            Profile profile = dbHelper.getProfile();
            String password = profile.getPassword();
            String installationId = profile.getInstallationId();
            String userId = profile.getUserId();
            String userName = profile.getUserName();
            String fName = profile.getFName();
            String lName = profile.getLName();
            String sfName = profile.getSFName();
            String slName = profile.getSLName();
            String ibo = profile.getIBO();
            String emailId = profile.getEmailId();
            String sEmailId = profile.getSEmailId();
            String sUplineName = profile.getSUplineName();
            String sUplineIBO = profile.getSUplineIBO();
            String pUplineName = profile.getPUplineName();
            String pUplineIBO = profile.getPUplineIBO();
            String dUplineName = profile.getDUplineName();
            String dUplineIBO = profile.getDUplineIBO();
            String cCode = profile.getCCode();
            String phone = profile.getPhone();
            String pinlevelId = profile.getPinlevelId();
            String dateRegistered = profile.getDateRegistered();
            String expiryDate = profile.getExpiryDate();
            String lastLoginDate = profile.getLastLoginDate();
            String uplineValidated = profile.getUplineValidated();
            String pinLevel = profile.getPinLevel();
            String membershipName = profile.getMembershipName();
            String memGracePeriod = profile.getMemGracePeriod();
            String activityReport = profile.getActivityReport();
            String liveStream = profile.getLiveStream();
            String membType = profile.getMembType();
            String memId = profile.getMemId();
            String physicalTools = profile.getPhysicalTools();
            String membDiscountPercent = profile.getMembDiscountPercent();
            String resetRegId = profile.getResetRegId();
            String countryName = profile.getCountryName();
            String currency = profile.getCurrency();
            String defaultLangCode = profile.getDefaultLangCode();
            String supportEmail = profile.getSupportEmail();
            String dateFormat = profile.getDateFormat();
            String numberFormat = profile.getNumberFormat();
            String counUrl = profile.getCounUrl();
            String active = profile.getActive();
            String counLanguages = profile.getCounLanguages();
            String msLicValidity = profile.getMsLicValidity();
            String msShareLimit = profile.getMsShareLimit();
            String msShareViews = profile.getMsShareViews();
            // The constructor order differs from the getter order above: the credits balance
            // follows uplineValidated, and countryName through msShareViews come before
            // activityReport. Adding a Profile field means updating both lists in matching
            // positions.
            dbHelper.InsertUpdateProfile(new Profile(installationId, userId, userName, password, fName, lName, sfName,
                    slName, ibo, emailId, sEmailId, sUplineName, sUplineIBO, pUplineName, pUplineIBO, dUplineName,
                    dUplineIBO, cCode, phone, pinlevelId, dateRegistered, expiryDate, lastLoginDate, uplineValidated, mCreditsBalance,
                    pinLevel, membershipName, memGracePeriod, countryName, currency, defaultLangCode, supportEmail,
                    dateFormat, numberFormat, counUrl, active, counLanguages, msLicValidity, msShareLimit, msShareViews,
                    activityReport, liveStream, membType, memId, physicalTools, membDiscountPercent, resetRegId));
        } catch (NullPointerException e) {
            Log_E("N21MobileAppInfo UpdateCredits NullPointerException " + e);
        } catch (Exception e) {
            Log_E("N21MobileAppInfo UpdateCredits Exception " + e);
        }
    }

    /**
     * Keeps items whose title, description or bio name contains the query, ignoring case, in their
     * original order. An empty query matches every item. A null field on an item throws, and the
     * exception is caught, so the method returns only the matches found before that item.
     */
    public static List<MediaItem> searchMyMediaShare(String searchQuery, List<MediaItem> mediaItemListDb) {

        List<MediaItem> mediaItemList2 = new ArrayList<>();//Searched media Item result list

        //By title, description or bio name
        try {
            for (int m = 0; m < mediaItemListDb.size(); m++) {

                if (mediaItemListDb.get(m).getItemTitle().toLowerCase().contains(searchQuery.toLowerCase())
                        || mediaItemListDb.get(m).getItemDesc().toLowerCase().contains(searchQuery.toLowerCase())
                        || mediaItemListDb.get(m).getBioName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    mediaItemList2.add(mediaItemListDb.get(m));
                    Log_E("searchMyMediaShare mediaItemListDb contains " + mediaItemListDb.get(m).getItemTitle() + " searchQuery " + searchQuery);
                }
                else
                    Log_E("searchMyMediaShare mediaItemListDb not contains " + mediaItemListDb.get(m).getItemTitle() + " searchQuery " + searchQuery);
            }
        } catch (Exception e) {
            Log_E("searchMyMediaShare Exception " + e);
        }

        return mediaItemList2;
    }
}
