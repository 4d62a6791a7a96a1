package com.weltaren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserData;
import com.weltaren.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/** Test support for the settings, backup, download and service tests: the server stand-in and a member signed in on it. */
public class MemberSession implements AutoCloseable {
    public final StubServer server;
    public final Context context = RuntimeEnvironment.getApplication();
    public final DatabaseHelper db = new DatabaseHelper(context);
    public String installationId;

    public MemberSession() throws Exception {
        server = StubServer.start(0);
        ApiConstants.mainLiveURL = server.baseUrl();
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
    }

    /** Signs in through the app's own call and stores the profile fields that the settings screen reads. */
    public MemberSession signIn(String user, String password) throws Exception {
        JSONObject reply = new JSONObject(new MyHttpSecureConnection(context).userAuth(ApiConstants.mainLiveURL + ApiConstants.UserAuth,
                user, password, "test-device", "", "android", "Robolectric", "", "15", "", "v1.89", "EN", "", ""));
        JSONObject info = reply.getJSONObject("UserInfo"), country = info.getJSONObject("CountryInfo");
        installationId = reply.getString("InstallationID");
        ContentValues v = new ContentValues();
        v.put("installation_id", installationId);
        v.put("user_name", user);
        v.put("password", N21MobileAppInfo.Encryption(password));
        v.put("mem_id", info.getString("MemId"));
        v.put("memb_type", info.getString("MembType"));
        v.put("coun_url", country.getString("CounURL"));
        v.put("coun_languages", country.getString("CounLanguages"));
        v.put("default_lang_code", country.getString("DefaultLangCode"));
        v.put("expiry_date", info.getString("ExpiryDate"));
        db.getWritableDatabase().delete("profile", null, null);
        db.getWritableDatabase().insert("profile", null, v);
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, "EN"));
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_COUNTRY_CODE, info.getString("CCode")));
        return this;
    }

    /** A test-only call of the server stand-in (MarkPaid, SetClock, SetLicence). */
    public void testOnly(String call, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "test-only/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String auth = ApiConstants.Username + ":" + ApiConstants.Password;
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** Runs the main looper while background calls finish, until done or about 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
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
