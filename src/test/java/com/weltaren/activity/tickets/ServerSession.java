package com.weltaren.activity.tickets;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test helper: the server stand-in, a member signed in through the app's own sign-in call (its
 * profile stored as the sign-in screen stores it), the test-only purchase call, and waiting for
 * the app's background replies.
 */
public final class ServerSession {
    private static StubServer server;

    private ServerSession() {
    }

    /** Points the app at the server stand-in, started once. */
    public static void start() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        }
        ApiConstants.mainLiveURL = server.baseUrl();
    }

    public static void signIn(String user, String password) throws Exception {
        start();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject reply = new JSONObject(new MyHttpSecureConnection(context).userAuth(ApiConstants.mainLiveURL + ApiConstants.UserAuth,
                user, password, "test-device", "", "Android", "Robolectric", "", "15", "", N21MobileAppInfo.versionName, "EN", "", "FCM"));
        JSONObject info = reply.getJSONObject("UserInfo"), country = info.getJSONObject("CountryInfo");
        String n = null;
        new DatabaseHelper(context).InsertUpdateProfile(new Profile(reply.getString("InstallationID"), info.getString("UserId"), user, n,
                info.getString("FName"), info.getString("LName"), n, n, n, n, n, n, n, n, n, n, n, info.getString("CCode"), n, n, n,
                info.getString("ExpiryDate"), n, n, "0", n, n, n, country.getString("CountryName"), country.getString("Currency"), "EN", n,
                country.getString("DateFormat"), n, country.getString("CounURL"), "Y", n, n, n, n, n, n, n, n, "Y", n, "N"));
    }

    /** The stand-in's test-only call that marks a purchase of the member paid. */
    public static void markPaid(String user, String kind, String id) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "test-only/MarkPaid").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((ApiConstants.Username + ":" + ApiConstants.Password).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("Username", user).put("Kind", kind).put("Id", id).toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            fail("MarkPaid answered " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

    /** Runs the main looper until the condition holds (background replies come back through it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        fail("timed out");
    }
}
