package com.jwplayer.api.json;

import androidx.annotation.NonNull;

import com.jwplayer.pub.api.media.ads.VmapInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts VmapInfo to and from JSON. The break id and time offset are required when reading.
 */
public class VmapInfoJson {
    public static final String PARAM_BREAK_ID = "breakid";
    public static final String PARAM_ID = "id";
    public static final String PARAM_ITEM = "item";
    public static final String PARAM_TIME_OFF_SET = "timeoffset";

    /**
     * Converts a VmapInfo class instance to JSON Object
     *
     * @param info The info to convert
     * @return A JSON Object
     */
    public JSONObject toJson(VmapInfo info) {
        // A null info throws NullPointerException here. putOpt leaves out null fields.
        JSONObject vmapInfoJSON = new JSONObject();
        try {
            vmapInfoJSON.putOpt(PARAM_ID, info.mId);
            vmapInfoJSON.putOpt(PARAM_ITEM, info.mItem);
            vmapInfoJSON.putOpt(PARAM_BREAK_ID, info.mBreakId);
            vmapInfoJSON.putOpt(PARAM_TIME_OFF_SET, info.mTimeOffset);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return vmapInfoJSON;
    }

    /**
     * Converts a VmapInfo JSON string to a VmapInfo class instance
     *
     * @param json the JSON string to convert
     * @return A VmapInfo instance
     */
    public VmapInfo parseJson(@NonNull String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    /**
     * Converts a VmapInfo JSON Object to a VmapInfo class instance
     *
     * @param jsonObject the JSON Object to convert
     * @return A VmapInfo instance
     */
    public VmapInfo parseJson(@NonNull JSONObject jsonObject) throws JSONException {
        String id = jsonObject.optString(PARAM_ID, null);

        Integer item = null;
        // An item that is present but not numeric throws instead of being left as null.
        if (jsonObject.has(PARAM_ITEM)) {
            item = jsonObject.getInt(PARAM_ITEM);
        }

        // If either of these keys is missing, a JSONException is thrown to the caller.
        String breakid = jsonObject.getString(PARAM_BREAK_ID);
        String timeOffset = jsonObject.getString(PARAM_TIME_OFF_SET);

        return new VmapInfo(id, item, breakid, timeOffset);
    }
}
