/*
 * Sends connection type and orientation readings into the web player by evaluating a JavaScript
 * trigger call through the JsEvaluator. Each value is range-checked, wrapped in a one-key JSON
 * object and formatted into the same 'mobile-sdk-lt' event.
 */
package com.longtailvideo.jwplayer.telemetry;

import com.longtailvideo.jwplayer.player.JsEvaluator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsEventSender extends OrientationCallback {

    private final JsEvaluator webBridge;

    public JsEventSender(JsEvaluator webBridge) {
        this.webBridge = webBridge;
    }

    public final void sendConnectionType(int connectionType) {
        // Only 0 to 3 are accepted, and anything else throws before any script runs. For 2, the
        // script is playerInstance.trigger('mobile-sdk-lt', {"cx":2});.
        if (connectionType < 0 || connectionType > 3) {
            throw new IllegalArgumentException("Invalid Connection Type supplied: " + connectionType);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cx", connectionType);
            String evalString = String.format("playerInstance.trigger('mobile-sdk-lt', %s);", jsonObject);
            webBridge.evaluate(evalString, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // OrientationCallback
    @Override
    public final void sendOrientation(int orientation) {
        // Only 0 or 1 are accepted; a value of 1 becomes {"o":1}.
        if (orientation < 0 || orientation > 1) {
            throw new IllegalArgumentException("Invalid Orientation supplied: " + orientation);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("o", orientation);
            String evalString = String.format("playerInstance.trigger('mobile-sdk-lt', %s);", jsonObject);
            webBridge.evaluate(evalString, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
