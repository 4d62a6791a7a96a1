package com.weltaren.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.weltaren.stubserver.StubServer;

import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the app as Android does, with Robolectric as its host: the Application's onCreate,
 * then the launcher activity, then each activity that a screen starts (up to SCREENS). Prints
 * each screen's class and the text it shows, and why a screen stopped. Not a test: JUnit only
 * hosts Robolectric here. The server address is the system property weltaren.server; left
 * empty, the start runs the server stand-in (stubs/server) itself and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final int SCREENS = 12;

    public static void main(String[] args) throws Exception {
        if (System.getProperty("weltaren.server", "").isEmpty()) {
            StubServer server = StubServer.start(0);
            System.setProperty("weltaren.server", server.baseUrl());
            HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        }
        System.out.println("Server: " + System.getProperty("weltaren.server"));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " created");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < SCREENS && intent != null; screen++) {
            if (intent.getComponent() == null) {
                System.out.println("-> leaves the app: " + intent);
                return;
            }
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== " + name + " is out of the build");
                return;
            }
            System.out.println("== " + name);
            Activity activity;
            try {
                activity = Robolectric.buildActivity(type, intent).setup().get();
            } catch (RuntimeException e) {
                System.out.println("stopped: " + e);
                return;
            }
            intent = null;
            for (int tick = 0; tick < 100 && intent == null && !activity.isFinishing(); tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (activity.isFinishing()) {
                System.out.println("  finished, result " + shadowOf(activity).getResultCode());
            }
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
