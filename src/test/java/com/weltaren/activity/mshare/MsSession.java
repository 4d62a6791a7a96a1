package com.weltaren.activity.mshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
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

/** Test support for the media share tests: the server stand-in, vera.valid signed in on it, the screens' waits. */
class MsSession implements AutoCloseable {
    final StubServer server;
    final Context context = RuntimeEnvironment.getApplication();
    final DatabaseHelper db;

    MsSession() throws Exception {
        server = StubServer.start(0);
        ApiConstants.mainLiveURL = server.baseUrl();
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        MyMsSearchActivity.forceCallRegularSync = false;
        // Signs in through the app's own call and keeps what the sign-in screen stores of the reply.
        JSONObject reply = new JSONObject(new MyHttpSecureConnection(context).userAuth(ApiConstants.mainLiveURL + ApiConstants.UserAuth,
                "vera.valid", "Valid#2024", "test-device", "", "Android", "Robolectric", "", "15", "", "1.89", "EN", "", ""));
        JSONObject info = reply.getJSONObject("UserInfo"), country = info.getJSONObject("CountryInfo");
        ContentValues v = new ContentValues();
        v.put("installation_id", reply.getString("InstallationID"));
        v.put("user_name", "vera.valid");
        v.put("mem_id", info.getString("MemId"));
        v.put("memb_type", info.getString("MembType"));
        v.put("currency", country.getString("Currency"));
        v.put("date_format", country.getString("DateFormat"));
        v.put("coun_url", country.getString("CounURL"));
        v.put("coun_languages", country.getString("CounLanguages"));
        v.put("ms_lic_validity", country.getString("MSLicValidity"));
        v.put("ms_share_limit", country.getString("MSShareLimit"));
        v.put("ms_share_views", country.getString("MSShareViews"));
        db = new DatabaseHelper(context);
        db.getWritableDatabase().insert("profile", null, v);
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, "EN"));
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_COUNTRY_CODE, info.getString("CCode")));
    }

    /** The server stand-in's test-only purchase: Kind MS (a share licence) or CREDITS. */
    void markPaid(String kind, String id) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "test-only/MarkPaid").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String auth = ApiConstants.Username + ":" + ApiConstants.Password;
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(new JSONObject().put("Username", "vera.valid").put("Kind", kind).put("Id", id).toString()
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** Opens the media share screen as the home screen does and waits for its sync with the server. */
    MyMsSearchActivity openMediaShare() throws Exception {
        MyMsSearchActivity a = Robolectric.buildActivity(MyMsSearchActivity.class).setup().get();
        await(() -> !a.mainSwipeRefresh.isRefreshing() && !a.expandableSwipeContainer.isRefreshing()
                && a.getSharedPreferences("N21MobilePrefs", 0).getBoolean("ML_Session", false));
        return a;
    }

    /** Runs the main looper while background calls finish, until done or about 15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Override
    public void close() {
        server.close();
    }
}
