/*
 * Builds a verification vendor from a JSON object holding a vendor name, a verification parameter
 * string, a tracker list of URLs and a JavaScript resource URL. A null object, a missing field or
 * any other JSONException while reading makes it return null instead of throwing.
 */
package com.jwplayer.api.json;

import com.jwplayer.pub.api.configuration.ads.VerificationVendor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VerificationVendorParser {

    /**
     * Parses a JSONObject to a {@link VerificationVendor} object, if possible. If any required
     * fields are missing, {@code null} is returned.
     *
     * @param jsonObject a JSONObject representing a VerificationVendor
     */
    public static VerificationVendor parseVerificationVendor(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            String vendor;
            String parameters;
            List<String> notExecutedUrls = new ArrayList<>();
            String resourceUrl;

            // All four reads share one try, so one failure discards everything read before it: a
            // missing javaScriptResource drops the URLs already collected.
            try {
                vendor = jsonObject.getString("vendor");
                parameters = jsonObject.getString("verificationParameters");
                JSONArray notExecutedUrlsArray = jsonObject.getJSONObject("trackers")
                        .getJSONArray("verificationNotExecuted");
                for (int i = 0; i < notExecutedUrlsArray.length(); i++) {
                    notExecutedUrls.add((String) notExecutedUrlsArray.get(i));
                }
                resourceUrl = jsonObject.getJSONObject("javaScriptResource").getString("url");
            } catch (JSONException e) {
                return null;
            }

            return new VerificationVendor(vendor, resourceUrl, notExecutedUrls, parameters);
        }
    }
}
