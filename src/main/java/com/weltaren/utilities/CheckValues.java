package com.weltaren.utilities;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn absent or malformed input into a plain default (false, empty string or
 * null) instead of an exception.
 */
public class CheckValues {

    private static final String TAG = "ApiMethods";
    private static final String LOGTAG = "CheckValues ";

    /*
    * INPUT:
    *    mValue - value to be checked
    *    mSearch - matching value
    * OUTPUT:
    *   bCheck - true if mValue contains mSearch, else false
    * */
    public static boolean checkContains(String mValue, String mSearch) {
        boolean bCheck = false;

        // A null or empty mValue always yields false, even when mSearch is empty; a null mSearch
        // with non-empty mValue throws from contains.
        if (mValue != null && mValue.length() > 0) {
            if (mValue.contains(mSearch)) {
                bCheck = true;
            }
        }
        return bCheck;
    }
    
    /*
     * INPUT:
     *    mIntent - intent to be searched for data
     *    mKey - key for search
     * OUTPUT:
     *   mResponse - String if present, else empty string
     * */
    public static String checkIntentExtra(Intent mIntent, String mKey) {
        Log_E("checkIntentExtra " + "mKey " + mKey);
        String mResponse = "";
        // hasExtra only tests the key, so an extra stored under mKey with a non-string value can
        // still make getStringExtra return null rather than "".
        if (mIntent.hasExtra(mKey) ) {
            mResponse = mIntent.getStringExtra(mKey);
        }
        return mResponse;
    }

    /*
     * INPUT:
     *    mValue - JSON object to be searched
     *    mKey - key for search
     * OUTPUT:
     *   mResponse - String if present, else empty string
     * */
    public static String checkJson(JSONObject mValue, String mKey) {
        Log_E("checkJson " + "mKey " + mKey);
        String mResponse = "";
        try {
            if (mValue.has(mKey) ) {
                // getString coerces non-string values, so a number 5 comes back as "5"; a JSON
                // null value comes back as the text "null".
                mResponse = mValue.getString(mKey);
            }
        } catch (JSONException e) {
            Log_E("checkJson " + "JSONException " + e);
        }
        return mResponse;
    }

    /*
     * INPUT:
     *    mValue - JSON object to be searched
     *    mKey - key for search
     * OUTPUT:
     *   mResponse - JSONArray if present, else null
     * */
    public static JSONArray checkJsonArray(JSONObject mValue, String mKey) {
        Log_E("checkJson " + "mKey " + mKey);
        JSONArray mResponse = null;
        try {
            if (mValue.has(mKey) ) {
                // A key holding a non-array value raises JSONException, which is swallowed, so the
                // caller gets null.
                mResponse = mValue.getJSONArray(mKey);
            }
        } catch (JSONException e) {
            Log_E("checkJson " + "JSONException " + e);
        }
        return mResponse;
    }

    /*
     * INPUT:
     *    mValue - String to be checked
     * OUTPUT:
     *    bCheck - boolean containing true or false
     * */
    public static boolean checkNull(String mValue) {
        boolean bCheck = false;


        // The literal text "null" in any case counts as absent, matching what getString returns
        // for JSON null.
        if (mValue != null && !mValue.equalsIgnoreCase("null") ) {
            if (mValue.length() > 0) {
                bCheck = true;
            }
        }
        Log_E("checkNull " + "mValue " + mValue + " bCheck " + bCheck);
        return bCheck;
    }

    /*
     * INPUT:
     *    mValue - String to be checked
     * OUTPUT:
     *    bCheck - boolean containing true or false
     * */
    public static boolean checkStringNotEmpty(String mValue) {
        boolean bCheck = false;


        // Same rule as checkNull: null, "", "null" and "NULL" all give false; " " gives true.
        if (mValue != null && !mValue.equalsIgnoreCase("null") ) {
            if (mValue.length() > 0) {
                bCheck = true;
            }
        }
        Log_E("checkStringNotEmpty " + "mValue " + mValue + " bCheck " + bCheck);
        return bCheck;
    }

    // Logging is disabled in this build
    public static void Log_D(String inValue) {
    }

    // Logging is disabled in this build
    public static void Log_E(String inValue) {
    }

}
