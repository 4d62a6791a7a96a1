/*
 * Converts quality levels to and from JSON objects keyed by the PARAM_ strings, with list helpers
 * that run each element through the single-level methods. Reading fills absent numeric fields with
 * -1 and builds a QualityLevel through its builder.
 */
package com.jwplayer.api.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityLevelJson {

    public static final String PARAM_LABEL = "label";
    public static final String PARAM_BITRATE = "bitrate";
    public static final String PARAM_HEIGHT = "height";
    public static final String PARAM_WIDTH = "width";
    public static final String PARAM_INDEX = "index";
    public static final String PARAM_PLAYLIST_POSITION = "playlistPosition";

    /**
     * Converts a JSON array string to a QualityLevel list
     *
     * @param array a JSON array definition of a QualityLevel array
     * @return a QualityLevel list
     */
    public List<QualityLevel> listFromJson(@Nullable String array) throws JSONException {
        // A null string gives null; text that is not a JSON array throws.
        if (array == null) {
            return null;
        }

        return listFromJson(new JSONArray(array));
    }

    /**
     * Converts QualityLevel list to JSON Array
     *
     * @param array a QualityLevel list
     * @return A JSON Array definition of a QualityLevel array
     */
    public JSONArray toJsonArray(@Nullable List<QualityLevel> array) {
        if (array == null) {
            return null;
        }

        JSONArray result = new JSONArray();
        for (QualityLevel current : array) {
            result.put(toJson(current));
        }
        return result;
    }

    /**
     * Unlike the playlist list reader, a non-object element throws and stops the whole list
     * instead of being skipped.
     */
    public List<QualityLevel> listFromJson(@Nullable JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }

        List<QualityLevel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject recObject = array.getJSONObject(i);
            list.add(parseJson(recObject));
        }

        return list;
    }

    /**
     * Returns null for a null level; a JSONException while writing is logged, and the partly
     * filled object is returned.
     */
    public JSONObject toJson(@Nullable QualityLevel level) {
        if (level == null) {
            return null;
        }

        JSONObject qualityLevelJson = new JSONObject();

        try {
            qualityLevelJson.putOpt(PARAM_LABEL, level.getLabel());
            qualityLevelJson.putOpt(PARAM_BITRATE, level.getBitrate());
            qualityLevelJson.putOpt(PARAM_HEIGHT, level.getHeight());
            qualityLevelJson.putOpt(PARAM_WIDTH, level.getWidth());
            // The track index goes under the key index, which parseJson reads back into
            // trackIndex.
            qualityLevelJson.putOpt(PARAM_INDEX, level.getTrackIndex());
            qualityLevelJson.putOpt(PARAM_PLAYLIST_POSITION, level.getPlaylistPosition());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return qualityLevelJson;
    }

    public QualityLevel parseJson(@NonNull String json) throws JSONException {
        // A null string returns null before any parsing is tried.
        if (json == null) {
            return null;
        }

        return parseJson(new JSONObject(json));
    }

    public QualityLevel parseJson(@NonNull JSONObject json) {
        if (json == null) {
            return null;
        }

        // optString without a fallback makes a missing label an empty string, not null.
        String label = json.optString(PARAM_LABEL);
        // -1 marks an absent value in every numeric field: {"bitrate": 800000} yields width,
        // height, index and playlistPosition of -1.
        int bitrate = json.optInt(PARAM_BITRATE, -1);
        int width = json.optInt(PARAM_WIDTH, -1);
        int height = json.optInt(PARAM_HEIGHT, -1);
        int index = json.optInt(PARAM_INDEX, -1);
        int playlistPosition = json.optInt(PARAM_PLAYLIST_POSITION, -1);

        return new QualityLevel.Builder()
                .bitrate(bitrate)
                .height(height)
                .width(width)
                .trackIndex(index)
                .playlistPosition(playlistPosition)
                .label(label)
                .build();
    }
}
