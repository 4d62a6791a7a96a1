/*
 * Converts a related-content configuration to and from JSON using five keys. When parsing is given
 * a media id, it is filled into the file value; the overloads without one leave the file
 * unchanged.
 */
package com.jwplayer.api.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.pub.api.configuration.RelatedConfig;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedConfigJson {
    public static final String PARAM_FILE = "file";
    public static final String PARAM_ON_COMPLETE = "oncomplete";
    public static final String PARAM_ON_CLICK = "onclick";
    public static final String PARAM_AUTO_PLAY_TIMER = "autoplaytimer";
    public static final String PARAM_AUTO_PLAY_MESSAGE = "autoplaymessage";

    public RelatedConfigJson() {
    }

    @NonNull
    public JSONObject toJson(@NonNull RelatedConfig relatedConfig) {
        JSONObject relatedConfigJson = new JSONObject();

        try {
            // putOpt drops null fields, so they are absent from the output.
            relatedConfigJson.putOpt(PARAM_FILE, relatedConfig.mFile);
            relatedConfigJson.putOpt(PARAM_ON_COMPLETE, relatedConfig.mOnComplete);
            relatedConfigJson.putOpt(PARAM_ON_CLICK, relatedConfig.mOnClick);
            relatedConfigJson.putOpt(PARAM_AUTO_PLAY_TIMER, relatedConfig.mAutoPlayTimer);
            relatedConfigJson.putOpt(PARAM_AUTO_PLAY_MESSAGE, relatedConfig.mAutoPlayMessage);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return relatedConfigJson;
    }

    @NonNull
    public RelatedConfig parseJson(@NonNull String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    @NonNull
    public RelatedConfig parseJson(@NonNull JSONObject json) {
        // With no media id, the placeholder step in the next overload is skipped.
        return parseJson(json, null);
    }

    @NonNull
    public RelatedConfig parseJson(@NonNull JSONObject json, @Nullable String mediaId) {
        RelatedConfig.Builder builder = new RelatedConfig.Builder();

        String file = json.optString(PARAM_FILE, null);
        if (file != null) {
            // The search is case-insensitive and finds only the first occurrence, and that index
            // is then applied to the original string. Example: file "feeds/MEDIAID.json" with
            // mediaId "abc123" becomes "feeds/abc123.json".
            int mediaIdIndex = file.toLowerCase(Locale.US).indexOf("mediaid");
            if (mediaIdIndex >= 0 && mediaId != null) {
                // Replace the "mediaid" placeholder (7 characters) with the actual media id
                file = file.substring(0, mediaIdIndex) + mediaId + file.substring(mediaIdIndex + 7);
            }
        }

        builder.file(file);
        builder.onComplete(json.optString(PARAM_ON_COMPLETE, null));
        builder.onClick(json.optString(PARAM_ON_CLICK, null));
        builder.autoPlayMessage(json.optString(PARAM_AUTO_PLAY_MESSAGE, null));

        // The timer is set only when the key exists, otherwise the builder's own value stays; 10
        // applies when the value is present but not a number.
        if (json.has(PARAM_AUTO_PLAY_TIMER)) {
            builder.autoPlayTimer(json.optInt(PARAM_AUTO_PLAY_TIMER, 10));
        }

        return builder.build();
    }
}
