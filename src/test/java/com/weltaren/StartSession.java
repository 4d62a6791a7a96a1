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

import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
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

/** Test support for the start and sign-in tests: the server stand-in, and the app's screens run one after another. */
public class StartSession implements AutoCloseable {
    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final DatabaseHelper db = new DatabaseHelper(app);

    public StartSession() throws Exception {
        server = StubServer.start(0);
        ApiConstants.mainLiveURL = server.baseUrl();
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        // the member allows notifications when the launcher asks
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper, background calls included, until done or about 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The screen that the activity starts next (null if none within about 20 s). */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Picks the country in row [row] of the country screen (0 All Countries, 1 Deutschland, 2 United States); the login intent. */
    public static Intent pickCountry(Activity country, int row) throws InterruptedException {
        ListView list = country.findViewById(R.id.country_listview);
        await(() -> list.getCount() > row);
        list.getAdapter().getView(row, null, list).performClick();
        return shadowOf(country).getNextStartedActivity();
    }

    /** Types user name and password into the login screen and taps sign-in; the intent it starts. */
    public static Intent signIn(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.login_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    /** A new install: the app started, United States picked, the member signed in; the screen that the app then opens. */
    public Activity signedIn(String user, String password) throws Exception {
        Activity login = open(pickCountry(open(next(launch())), 2));
        return open(next(open(signIn(login, user, password))));
    }

    /** A test-only call of the server stand-in (e.g. SetClock). */
    public void testOnly(String call, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server.baseUrl() + "test-only/" + call).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String auth = ApiConstants.Username + ":" + ApiConstants.Password;
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    @Override
    public void close() {
        server.close();
    }
}
