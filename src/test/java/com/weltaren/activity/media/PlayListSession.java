package com.weltaren.activity.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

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

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test setup for the playlist and media pack tests: a server stand-in of its own, the app pointed
 * at it, and vera.valid signed in (installation, profile, language) as the sign-in screens leave
 * the app.
 */
final class PlayListSession implements AutoCloseable {
    final StubServer server;
    final Context context = RuntimeEnvironment.getApplication();
    final DatabaseHelper db = new DatabaseHelper(context);

    PlayListSession() throws Exception {
        server = StubServer.start(0);
        ApiConstants.mainLiveURL = server.baseUrl();
        ApiConstants.web_link1 = server.baseUrl() + "portal/";
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        JSONObject auth = new JSONObject(new MyHttpSecureConnection(context).userAuth(ApiConstants.mainLiveURL + ApiConstants.UserAuth,
                "vera.valid", "Valid#2024", "device-1", "", "Android", "Robolectric", "", "15", "", "2.0", "EN", "", ""));
        String n = "";
        db.InsertUpdateProfile(new Profile(auth.getString("InstallationID"), "1001", "vera.valid", n, "vera", "valid", n, n,
                "7001001", n, n, n, n, n, n, n, n, "US", n, "2", n, "2099-12-31T00:00:00", n, "Y", "0", "Silver", n, "15",
                "United States", "USD", "EN", n, "MM/dd/yyyy", n, "us", "Y", "EN,ES", "30", "5", "10", "Y", "Y", "P", "21", "Y", "10", "N"));
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, "EN"));
        db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_COUNTRY_CODE, "US"));
    }

    /** The test's own purchase (or credits) on the server stand-in; nothing in the app sets one. */
    void markPaid(String kind, String id) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "test-only/MarkPaid").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (ApiConstants.Username + ":" + ApiConstants.Password).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("Username", "vera.valid").put("Kind", kind).put("Id", id).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    /** Opens the media packs once, which stores the packs and their items as a visit does. */
    MediaPackActivity syncPacks() {
        MediaPackActivity packs = Robolectric.buildActivity(MediaPackActivity.class).setup().get();
        ListView list = packs.findViewById(com.weltaren.R.id.media_pack_listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return packs;
    }

    /** Runs the main looper (background replies post to it) until done holds, for 20 s at most. */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.close();
    }
}
