package com.weltaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltaren.activity.media.MediaPackActivity;
import com.weltaren.activity.mshare.MyMsSearchActivity;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;
import com.weltaren.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test support: the server stand-in with the app pointed at it, a member signed in through the app's own call (the
 * profile stored as the splash screen stores it), the stand-in's test-only calls, waits on the main looper, and the
 * app's screens run one after another.
 */
public class TestSession implements AutoCloseable {
    public final StubServer server;
    public final Application context = RuntimeEnvironment.getApplication();
    public final DatabaseHelper db = new DatabaseHelper(context);
    public String user;

    public TestSession() throws Exception {
        server = StubServer.start(0);
        // These are static fields, so every later call of the app goes to the stub server. Closing
        // the session leaves them set, so each test builds a new session before making any call.
        ApiConstants.mainLiveURL = server.baseUrl();
        // The portal follows the same base, so the pages the More screen opens carry the stub
        // server's host with portal/ after it.
        ApiConstants.web_link1 = server.baseUrl() + "portal/";
        // This sets the default for every HttpsURLConnection in the process, including testOnly's
        // own calls, so they all accept the stub server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        // This static flag of the app is set before any screen opens, and close does not reset it.
        MyMsSearchActivity.forceCallRegularSync = false;
        // the member allows notifications when the launcher asks
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Signs in through the app's own call and stores the profile, language and country of the reply. */
    public TestSession signIn(String user, String password) throws Exception {
        // The user is kept for markPaid, which names this member in the stub server's calls.
        this.user = user;
        // getString throws JSONException on any missing key, so a reply without InstallationID,
        // UserInfo or CountryInfo fails the test before anything is stored.
        JSONObject reply = new JSONObject(new MyHttpSecureConnection(context).userAuth(ApiConstants.mainLiveURL + ApiConstants.UserAuth,
                user, password, "test-device", "", "Android", "Robolectric", "", "15", "", N21MobileAppInfo.versionName, "EN", "", ""));
        JSONObject u = reply.getJSONObject("UserInfo"), c = u.getJSONObject("CountryInfo");
        // The password is stored as null here. SettingsActivityTest writes it afterwards, because
        // its refresh signs in again with it.
        db.InsertUpdateProfile(new Profile(reply.getString("InstallationID"), u.getString("UserId"), user, null, u.getString("FName"),
                u.getString("LName"), u.getString("SFName"), u.getString("SLName"), u.getString("IBO"), u.getString("EmailId"),
                u.getString("SEmailId"), u.getString("SUplineName"), u.getString("SUplineIBO"), u.getString("PUplineName"),
                u.getString("PUplineIBO"), u.getString("DUplineName"), u.getString("DUplineIBO"), u.getString("CCode"),
                u.getString("Phone"), u.getString("PinLevelId"), u.getString("DateRegistered"), u.getString("ExpiryDate"),
                u.getString("LastLoginDate"), u.getString("UplineValidated"), u.getString("CreditsBal"), u.getString("PinLevel"),
                u.getString("MembershipName"), u.getString("MemGracePeriod"), c.getString("CountryName"), c.getString("Currency"),
                c.getString("DefaultLangCode"), c.getString("SupportEmail"), c.getString("DateFormat"), c.getString("NumberFormat"),
                c.getString("CounURL"), c.getString("Active"), c.getString("CounLanguages"), c.getString("MSLicValidity"),
                c.getString("MSShareLimit"), c.getString("MSShareViews"), u.getString("ActivityReport"), u.getString("LiveStream"),
                u.getString("MembType"), u.getString("MemId"), u.getString("PhysicalTools"), u.getString("MembDiscountPercent"),
                u.getString("ResetRegId")));
        // The language is always EN, matching the "EN" sent in the sign-in call, whatever the
        // country's default language is.
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, "EN"));
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_COUNTRY_CODE, u.getString("CCode")));
        return this;
    }

    /** The stand-in's test-only purchase of the signed-in member (Kind ML, MP, MS, LS, TK, CEP, or CREDITS with an amount). */
    public void markPaid(String kind, String id) throws Exception {
        // Call signIn first. Otherwise user is null, org.json drops a null value, and the request
        // carries no Username.
        testOnly("MarkPaid", new JSONObject().put("Username", user).put("Kind", kind).put("Id", id));
    }

    /** A test-only call of the server stand-in (MarkPaid, SetClock). */
    public void testOnly(String call, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "test-only/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The stub server takes the app's own API credentials as HTTP Basic auth: "user:password"
        // in UTF-8, then Base64.
        String auth = ApiConstants.Username + ":" + ApiConstants.Password;
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        // Because doOutput is set, this writes the request body. getResponseCode then sends it and
        // waits for the reply.
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Any other status fails the test here, so a wrong call name or body shows at once rather
        // than in a later assert.
        assertEquals(200, c.getResponseCode());
    }

    /** Runs the main looper (background replies post to it) until done holds, for about 20 s at most. */
    public static void await(BooleanSupplier done) {
        // 200 rounds × 100 ms of looper time is 20 s of scheduled time, and the real sleeps add
        // 200 × 50 ms = 10 s for threads off the main looper. Running out does not fail, so
        // callers assert afterwards.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // done is checked after each idle, so work that a finished thread posted has run
            // before done is read.
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that the activity starts next (null if none within about 20 s). */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the array keeps the one found
        // for the return.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // An intent without a component throws NullPointerException here, and so does a null
        // intent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, with the intent and its extras
        // as a launch delivers them.
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * This opens the launcher screen of the app's own package, as a tap on its icon would.
     */
    public static <T extends Activity> T launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Picks the country in row [row] of the country screen (0 All Countries, 1 Deutschland, 2 United States); the login intent. */
    public static Intent pickCountry(Activity country, int row) {
        ListView list = country.findViewById(R.id.country_listview);
        // The list may fill after setup. This waits until it holds row + 1 items, for example 3
        // for row 2.
        await(() -> list.getCount() > row);
        // This clicks a fresh view of the row built by the adapter, so it depends on getView
        // attaching the click handler.
        list.getAdapter().getView(row, null, list).performClick();
        // There is no wait here: if the click doesn't start the login screen at once, this returns
        // null.
        return shadowOf(country).getNextStartedActivity();
    }

    /** Types user name and password into the login screen and taps sign-in; the intent it starts. */
    public static Intent signIn(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.login_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        // There is no wait here either. A null return means the screen started nothing, as with an
        // empty field, which LoginActivityTest relies on.
        login.findViewById(R.id.login_button).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** A new install: the app started, United States picked, the member signed in; the screen that the app then opens. */
    public Activity signedIn(String user, String password) throws Exception {
        // The launcher screen, then the screen it starts next, then row 2 (United States) of that
        // country list gives the login intent.
        Activity login = open(pickCountry(open(next(launch())), 2));
        // Sign-in starts the splash screen, and the screen the splash starts next is what is
        // returned. For a valid member, MoreActivityTest casts it to HomeActivity.
        return open(next(open(signIn(login, user, password))));
    }

    /** Opens the media packs once, which stores the packs and their items as a visit does. */
    public MediaPackActivity syncPacks() {
        // A non-empty adapter means the packs have arrived and been stored.
        MediaPackActivity packs = Robolectric.buildActivity(MediaPackActivity.class).setup().get();
        ListView list = packs.findViewById(R.id.media_pack_listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return packs;
    }

    /** Opens the media share screen as the home screen does and waits for its sync with the server. */
    public MyMsSearchActivity openMediaShare() {
        MyMsSearchActivity a = Robolectric.buildActivity(MyMsSearchActivity.class).setup().get();
        SwipeRefreshLayout main = a.findViewById(R.id.my_ms_search_swipe_container);
        SwipeRefreshLayout groups = a.findViewById(R.id.my_ms_search_expandableListView_swipe_container);
        // All three conditions must hold at once: both spinners stopped and the ML_Session flag
        // set.
        await(() -> !main.isRefreshing() && !groups.isRefreshing()
                && a.getSharedPreferences("N21MobilePrefs", 0).getBoolean("ML_Session", false));
        return a;
    }

    @Override
    public void close() {
        // This stops only the server. The static addresses, SSL factory and flag set in the
        // constructor stay as they are.
        server.close();
    }
}
