package com.weltaren.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.weltaren.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Starts the app as Android does, with Robolectric as its host: the Application's onCreate,
 * then the launcher activity, then each activity that a screen starts (up to SCREENS). Prints
 * each screen's class and the text it shows, and why a screen stopped. Not a test: JUnit only
 * hosts Robolectric here. The server address is the system property weltaren.server; left
 * empty, the start runs the server stand-in (stubs/server) itself and points the app at it.
 *
 * What the member does comes from the environment variable WELTAREN_INPUT: groups of steps split
 * by "|", each group done as soon as the waiting screen shows its views, steps split by ",". A
 * step "id=text" types into the view with that id name, "id" clicks it, "id@n" clicks row n of
 * that list ("dialog@n": of the dialog's list); a group "restart" starts the app again once the
 * screen has settled. Example: WELTAREN_INPUT='country_listview@1|login_username=vera.valid,
 * login_password=Valid#2024,login_button|restart'
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the server stand-in, made before Robolectric, speaks the JDK's TLS
public class Start {
    /**
     * A chain of screens that keep starting each other still ends after this many.
     */
    private static final int SCREENS = 12;
    /**
     * Filled once in start. A group leaves it only when it has been done.
     */
    private static final Deque<String> INPUT = new ArrayDeque<>();

    public static void main(String[] args) throws Exception {
        if (System.getProperty("weltaren.server", "").isEmpty()) {
            StubServer server = StubServer.start(0);
            System.setProperty("weltaren.server", server.baseUrl());
            // Set before JUnit runs, so the app's HTTPS calls trust the stub server's certificate
            // through the default socket factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.clientSslContext().getSocketFactory());
        }
        System.out.println("Server: " + System.getProperty("weltaren.server"));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 1 when the run failed, so a calling script can tell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the member allows notifications when asked (the launcher asks on Android 13 and later)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Blank groups, as from an unset variable or a trailing "|", are dropped.
        for (String group : System.getenv().getOrDefault("WELTAREN_INPUT", "").split("\\|")) {
            if (!group.trim().isEmpty()) {
                INPUT.add(group.trim());
            }
        }
        System.out.println("Application " + app.getClass().getName() + " created");
        // A null launch intent skips the loop, and nothing is started.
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
            // Cleared so the tick loop below waits for the screen this one starts.
            intent = null;
            // Up to 100 ticks of 100 ms of main-looper time each, about 10 s. The loop stops early
            // once a screen is started or this one finishes.
            for (int tick = 0; tick < 100 && intent == null && !activity.isFinishing(); tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Real time for work on other threads, such as network replies, to post back
                // before the next idle.
                Thread.sleep(50);
                intent = shadowOf(activity).getNextStartedActivity();
                // A restart waits for the last tick, so the screen has settled. Any other group
                // runs as soon as input finds all its views.
                if (intent == null && !INPUT.isEmpty() && (INPUT.peek().equals("restart") ? tick == 99 : input(activity, INPUT.peek()))) {
                    // A done group starts no screen itself, so the loop keeps waiting for one.
                    intent = INPUT.poll().equals("restart") ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : null;
                    // The screen after a group gets a full wait again.
                    tick = 0;
                }
            }
            if (intent == null) { // a screen that started the next one and finished while it was set up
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

    /** Does one group of the member's steps once all its views are there; false till then. */
    private static boolean input(Activity activity, String group) {
        String[] steps = group.split(",");
        List<View> views = new ArrayList<>();
        for (String step : steps) {
            String name = step.split("[=@]")[0].trim();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = name.equals("dialog") ? (dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView() : null)
                    : activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            // A list step also waits until the list has a row at that index. A step with "=" is
            // typing, even if its text holds "@".
            if (view == null || !step.contains("=") && step.contains("@") && ((ListView) view).getCount() <= Integer.parseInt(step.split("@")[1])) {
                return false;
            }
            views.add(view);
        }
        for (int i = 0; i < steps.length; i++) {
            System.out.println("  member: " + steps[i].trim());
            if (steps[i].contains("=")) {
                ((TextView) views.get(i)).setText(steps[i].split("=", 2)[1]);
            } else if (steps[i].contains("@")) {
                ListView list = (ListView) views.get(i);
                int row = Integer.parseInt(steps[i].split("@")[1]);
                // A fresh row view from the adapter, not one attached to the list.
                View rowView = list.getAdapter().getView(row, null, list);
                // A row with its own click handler takes the click. Otherwise the list's item
                // listener gets it, with the position as its id.
                if (!rowView.performClick()) {
                    list.performItemClick(rowView, row, row);
                }
            } else {
                views.get(i).performClick();
            }
        }
        return true;
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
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
