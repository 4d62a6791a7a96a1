/*
 * Runs JavaScript in a WebView on the main thread. Scripts marked required are queued while ready
 * is false; PlayerHost sets that flag and flushes the queue on READY. Other scripts are checked
 * against the license edition before being posted for evaluation.
 */
package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.licensing.License;
import com.longtailvideo.jwplayer.licensing.features.Feature;
import com.longtailvideo.jwplayer.licensing.features.FeatureChecker;
import com.longtailvideo.jwplayer.licensing.features.LicenseEdition;

public final class WebScriptBridge extends JsEvaluator {
    public License license;
    private final Context context;
    private final WebView webView;
    private final Handler mainHandler;
    public final ListenerGroup pendingQueue;
    /**
     * Package-private flag written by PlayerHost: false during setup, true once the player is
     * ready.
     */
    boolean ready;

    public WebScriptBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pendingQueue = new ListenerGroup(this);
    }

    @Override
    public final void execute(String script, boolean momentary, boolean required, Feature... permissions) {
        // Queue the script until the player is ready
        if (!this.ready && required) {
            this.pendingQueue.registrations.add(new ListenerRegistration(script, momentary, permissions));
        } else {
            LicenseEdition edition = this.license.edition;
            // Feature checks are skipped for INVALID and FREE editions; otherwise the first
            // disallowed feature silently drops the script.
            if (edition != LicenseEdition.INVALID && edition != LicenseEdition.FREE) {
                Feature[] perms = permissions;
                int length = permissions.length;
                for(int i = 0; i < length; ++i) {
                    Feature permission = perms[i];
                    if (!FeatureChecker.isAllowed(this.context, permission, edition)) {
                        return;
                    }
                }
            }

            // Posted to the main looper so the WebView is touched only on its own thread, whatever
            // thread called execute.
            this.mainHandler.post(() -> this.evaluateScript(momentary, script));
        }
    }

    private void evaluateScript(boolean momentary, String script) {
        this.webView.evaluateJavascript(script, null);
    }
}
