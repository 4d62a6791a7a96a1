/*
 * Converts playlist items to and from org.json objects. Nested parts go to the helper converters
 * passed into the constructor: media sources, captions, ad breaks, external metadata and IMA DAI
 * settings. toJson and toJsonArray write an item's fields under the PARAM_ key strings, and
 * parseJson reads the same keys back into a PlaylistItem through its builder. The list readers
 * wrap the single-item parser, and the string overloads first turn text into a JSONObject or
 * JSONArray. Parsing also turns a Widevine entry inside the sources array into a DrmConfig, and it
 * accepts an ad schedule given as an array, an object of named breaks or a VMAP URL string.
 */
package com.jwplayer.api.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.pub.api.configuration.DrmConfig;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItemJson {
    /**
     * Key names shared by the writer and the parser, so changing one changes both the JSON written
     * and the JSON accepted.
     */
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_DESCRIPTION = "description";
    public static final String PARAM_FILE = "file";
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_MEDIAID = "mediaid";
    public static final String PARAM_FEEDID = "feedid";
    public static final String PARAM_SOURCES = "sources";
    public static final String PARAM_TRACKS = "tracks";
    public static final String PARAM_ADSCHEDULE = "adschedule";
    /**
     * Read only as an alternative to adschedule when parsing; toJson never writes this key.
     */
    public static final String PARAM_SCHEDULE = "schedule";
    public static final String PARAM_HTTPHEADERS = "httpheaders";
    /**
     * Written by toJson as a flag but never read back by parseJson.
     */
    public static final String PARAM_USESWIDEVINE = "useswidevine";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_START_TIME = "starttime";
    public static final String PARAM_WIDEVINE = "widevine";
    public static final String PARAM_DRM = "drm";
    public static final String PARAM_URL = "url";
    public static final String PARAM_KEY_SET_ID = "keySetId";
    public static final String PARAM_RECOMMENDATIONS = "recommendations";
    public static final String PARAM_USER_INFO = "userInfo";

    public static final String PARAM_IMA_DAI_SETTINGS = "imaDaiSettings";
    public static final String PARAM_EXTERNAL_METADATA = "externalMetadata";
    public static final String PARAM_SKIPPABLE_TIME_RANGES = "skippableTimeRanges";

    /**
     * Converters for the nested parts, supplied by the caller and used in both directions, so the
     * JSON shape of those parts is decided by them.
     */
    private final MediaSourceJson mediaSourceJson;
    private final CaptionJson captionJson;
    private final AdBreakJson adBreakJson;
    private final ExternalMetadataJson externalMetadataJson;
    private final ImaDaiSettingsJson imaDaiSettingsJson;

    public PlaylistItemJson(ImaDaiSettingsJson imaDaiSettingsJson,
                            MediaSourceJson mediaSourceJson,
                            CaptionJson captionJson,
                            ExternalMetadataJson externalMetadataJson,
                            AdBreakJson adBreakJson) {
        this.imaDaiSettingsJson = imaDaiSettingsJson;
        this.mediaSourceJson = mediaSourceJson;
        this.captionJson = captionJson;
        this.externalMetadataJson = externalMetadataJson;
        this.adBreakJson = adBreakJson;
    }

    /**
     * Converts a JSON array string to a PlaylistItem list
     *
     * @param array a JSON array definition of a PlaylistItem array
     * @return a PlaylistItem list
     */
    @Nullable
    public List<PlaylistItem> listFromJson(@Nullable String array) throws JSONException {
        // A null string maps to null rather than an empty list; text that is not a JSON array
        // throws JSONException from the JSONArray constructor.
        if (array == null) {
            return null;
        }

        return listFromJson(new JSONArray(array));
    }

    /**
     * Converts PlaylistItem list to JSON Array
     *
     * @param array a PlaylistItem list
     * @return A JSON Array definition of a PlaylistItem array
     */
    @Nullable
    public JSONArray toJsonArray(@Nullable List<PlaylistItem> array) {
        if (array == null) {
            return null;
        }

        // One entry per item in list order; a null item becomes an empty object, because toJson
        // returns one for null.
        JSONArray result = new JSONArray();
        for (PlaylistItem current : array) {
            result.put(toJson(current));
        }
        return result;
    }

    /**
     * Gets a PlaylistItem List from JSON Array
     *
     * @param playlistItems A playlist items json array
     * @return A playlist items list
     */
    @Nullable
    public List<PlaylistItem> listFromJson(@Nullable JSONArray playlistItems) {
        // A null array gives null, while an empty array gives an empty list.
        if (playlistItems == null) {
            return null;
        }

        List<PlaylistItem> playlistItemList = new ArrayList<>();
        for (int i = 0; i < playlistItems.length(); i++) {
            // An element that is not an object, or whose parse throws (for example a Widevine
            // source without a media id), is logged and skipped, so the result can be shorter than
            // the input: with 3 elements where the second fails, 2 items come back.
            try {
                playlistItemList.add(parseJson(playlistItems.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return playlistItemList;
    }

    /**
     * Builds the object field by field, and a null item yields an empty object, not null. putOpt
     * leaves out keys whose value is null, so unset fields are omitted rather than written as JSON
     * null.
     */
    public JSONObject toJson(PlaylistItem playlistItem) {
        JSONObject playlistItemJson = new JSONObject();
        if (playlistItem == null) {
            return playlistItemJson;
        }

        // A JSONException part way through is logged and the object built so far is returned, so
        // it can lack the later keys.
        try {
            playlistItemJson.putOpt(PARAM_TITLE, playlistItem.mTitle);
            playlistItemJson.putOpt(PARAM_DESCRIPTION, playlistItem.mDescription);
            playlistItemJson.putOpt(PARAM_FILE, playlistItem.mFile);
            playlistItemJson.putOpt(PARAM_IMAGE, playlistItem.mImage);
            playlistItemJson.putOpt(PARAM_MEDIAID, playlistItem.mMediaId);
            playlistItemJson.putOpt(PARAM_FEEDID, playlistItem.mFeedId);
            playlistItemJson.putOpt(PARAM_START_TIME, playlistItem.mStartTime);
            playlistItemJson.putOpt(PARAM_DURATION, playlistItem.mDuration);
            playlistItemJson.putOpt(PARAM_RECOMMENDATIONS, playlistItem.mRecommendations);
            playlistItemJson.putOpt(PARAM_USER_INFO, playlistItem.mUserInfo);

            // A DRM config is written as a one-element sources array holding the item's file plus
            // drm.widevine, the same shape parseJson looks for.
            if (playlistItem.getDrmConfig() != null) {
                JSONArray sources = new JSONArray();
                JSONObject source = new JSONObject();
                JSONObject drm = new JSONObject();
                JSONObject widevine = new JSONObject();
                widevine.put(PARAM_URL, playlistItem.getDrmConfig().getLicenseUri());

                // The key set id is written only when non-empty, as its bytes decoded as UTF-8
                // text; parseJson encodes the string back with UTF-8.
                if (playlistItem.getDrmConfig().getKeySetId() != null && playlistItem.getDrmConfig().getKeySetId().length != 0) {
                    widevine.put(PARAM_KEY_SET_ID, new String(playlistItem.getDrmConfig().getKeySetId(), java.nio.charset.StandardCharsets.UTF_8));
                }

                drm.put(PARAM_WIDEVINE, widevine);
                source.put(PARAM_DRM, drm);
                source.put(PARAM_FILE, playlistItem.getFile());
                sources.put(source);

                playlistItemJson.putOpt(PARAM_SOURCES, sources);
            }

            // Runs after the DRM block and writes the same sources key, so a non-null source list
            // replaces the DRM-shaped array built above.
            List<MediaSource> mediaSources = playlistItem.mSources;
            if (mediaSources != null) {
                playlistItemJson.putOpt(PARAM_SOURCES, mediaSourceJson.toJsonArray(mediaSources));
            }

            List<Caption> captions = playlistItem.mTracks;
            if (captions != null) {
                playlistItemJson.putOpt(PARAM_TRACKS, captionJson.listToJson(captions));
            }

            List<AdBreak> adBreaks = playlistItem.mAdSchedule;
            if (adBreaks != null) {
                playlistItemJson.putOpt(PARAM_ADSCHEDULE, adBreakJson.toJsonArray(adBreaks));
            }

            // Same key as the ad break array, so when both are set the VMAP string replaces the
            // array in the output.
            String vmap = playlistItem.mVmapURL;
            if (vmap != null) {
                playlistItemJson.putOpt(PARAM_ADSCHEDULE, vmap);
            }

            Map<String, String> httpHeaders = playlistItem.mHttpHeaders;
            if (httpHeaders != null) {
                // Uses put rather than putOpt; the map becomes a JSON object of header name to
                // value.
                playlistItemJson.put(PARAM_HTTPHEADERS, new JSONObject(httpHeaders));
            }

            // Always written, and true only when a media DRM callback is attached; the callback
            // itself is not serialized.
            playlistItemJson.put(PARAM_USESWIDEVINE, playlistItem.mMediaDrmCallback != null);

            ImaDaiSettings imaDaiSettings = playlistItem.mImaDaiSettings;
            if (imaDaiSettings != null) {
                playlistItemJson.putOpt(PARAM_IMA_DAI_SETTINGS, imaDaiSettingsJson.toJson(imaDaiSettings));
            }

            List<ExternalMetadata> externalMetadata = playlistItem.mExternalMetadata;
            // An empty metadata list is skipped, so it reads back as null rather than as an empty
            // list.
            if (externalMetadata != null && externalMetadata.size() > 0) {
                playlistItemJson.putOpt(PARAM_EXTERNAL_METADATA, externalMetadataJson.toJsonArray(playlistItem.mExternalMetadata));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return playlistItemJson;
    }

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    @NonNull
    public PlaylistItem parseJson(@NonNull String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    /**
     * Scalar fields are read with defaults, so an absent key does not throw: strings become null,
     * and startTime and duration become 0. Nested values that are present must have the right
     * type, since getJSONArray and getJSONObject throw on a mismatch, and any JSONException here
     * reaches the caller.
     */
    @NonNull
    public PlaylistItem parseJson(@NonNull JSONObject json) throws JSONException {
        // Primitive types
        String title = json.optString(PARAM_TITLE, null);
        String description = json.optString(PARAM_DESCRIPTION, null);
        String file = json.optString(PARAM_FILE, null);
        String image = json.optString(PARAM_IMAGE, null);
        String mediaId = json.optString(PARAM_MEDIAID, null);
        String feedId = json.optString(PARAM_FEEDID, null);
        String recommendations = json.optString(PARAM_RECOMMENDATIONS, null);
        JSONObject userInfo = json.optJSONObject(PARAM_USER_INFO);
        double startTime = json.optDouble(PARAM_START_TIME, 0);
        int duration = json.optInt(PARAM_DURATION, 0);
        List<Caption> captionTracks = null;

        // non-primitive types
        List<MediaSource> mediaSources = null;
        // A tracks value that is present but not an array throws here.
        if (json.has(PARAM_TRACKS)) {

            captionTracks = captionJson.listFromJson(json.getJSONArray(PARAM_TRACKS));
        }

        DrmConfig drmConfig = null;
        // Each source is checked for drm.widevine. When several have it, the last one sets both
        // drmConfig and file, since each match overwrites them.
        if (json.has(PARAM_SOURCES)) {
            JSONArray sources = json.getJSONArray(PARAM_SOURCES);

            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);

                if (source.has(PARAM_DRM)) {
                    JSONObject drm = source.getJSONObject(PARAM_DRM);

                    if (drm.has(PARAM_WIDEVINE)) {
                        // A Widevine source is refused unless a media id was given; the exception
                        // aborts the whole item, and listFromJson then drops it.
                        if (mediaId == null || mediaId.isEmpty()) {
                            throw new JSONException("Media ID must not be null or empty when loading DRM content from JWPlayer Delivery API");
                        }

                        JSONObject widevine = drm.getJSONObject(PARAM_WIDEVINE);
                        String url = widevine.optString(PARAM_URL);
                        // optString without a fallback gives an empty string for an absent key, so
                        // a missing key set id becomes empty here and is turned into null below.
                        String keySetIdString = widevine.optString(PARAM_KEY_SET_ID);
                        drmConfig = new DrmConfig.Builder()
                                .licenseUri(url)
                                .keySetId(!keySetIdString.isEmpty() ? keySetIdString.getBytes(StandardCharsets.UTF_8) : null)
                                .build();
                        // The item's top-level file is replaced by the DRM source's file;
                        // getString throws if that source has none.
                        file = source.getString(PARAM_FILE);
                    }
                }
            }

            // All sources, the DRM one included, are still parsed as media sources.
            mediaSources = mediaSourceJson.listFromJson(sources);
        }

        List<ExternalMetadata> externalMetadata = null;
        if (json.has(PARAM_EXTERNAL_METADATA)) {
            externalMetadata = externalMetadataJson.listFromJson(json.getJSONArray(PARAM_EXTERNAL_METADATA));
        }

        List<AdBreak> adSchedule = null;
        String vmapUrl = null;
        // Each shape prefers adschedule over schedule, but the array and the object are looked up
        // separately. So an object under adschedule and an array under schedule are both parsed
        // and combined, array breaks first.
        if (json.has(PARAM_ADSCHEDULE) || json.has(PARAM_SCHEDULE)) {
            // Created whenever either key exists, so a VMAP URL input still yields an empty list
            // here.
            adSchedule = new ArrayList<>();
            JSONArray adScheduleArray = json.optJSONArray(PARAM_ADSCHEDULE);
            if (adScheduleArray == null) {
                adScheduleArray = json.optJSONArray(PARAM_SCHEDULE);
            }

            JSONObject adBreakJSON = json.optJSONObject(PARAM_ADSCHEDULE);
            if (adBreakJSON == null) {
                adBreakJSON = json.optJSONObject(PARAM_SCHEDULE);
            }

            if(adScheduleArray != null) {
                for(int i = 0; i < adScheduleArray.length(); i++) {
                    adSchedule.add(adBreakJson.parseJson(adScheduleArray.getJSONObject(i)));
                }
            }
            if(adBreakJSON != null) {
                // Each value of the object is one break; its key name is ignored, and the order
                // follows the object's key iteration.
                Iterator<String> keyIterator = adBreakJSON.keys();
                while(keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    adSchedule.add(adBreakJson.parseJson(adBreakJSON.getJSONObject(key)));
                }
            }

            // Only when neither an array nor an object of breaks was found is the value taken as
            // the VMAP URL.
            if(adBreakJSON == null && adScheduleArray == null) {
                // For {"adschedule": "vmap.xml"} neither lookup finds an array or object, so
                // vmapUrl becomes "vmap.xml"; a non-string scalar is turned into its string form.
                vmapUrl = json.optString(PARAM_ADSCHEDULE, null);
                if(vmapUrl == null) {
                    // Reached only when adschedule is absent, and then schedule exists because of
                    // the outer check.
                    vmapUrl = json.optString(PARAM_SCHEDULE);
                }
            }
        }

        ImaDaiSettings imaDaiSettings = null;
        if (json.has(PARAM_IMA_DAI_SETTINGS)) {
            imaDaiSettings = imaDaiSettingsJson.parseJson(json.getJSONObject(PARAM_IMA_DAI_SETTINGS));
        }

        Map<String, String> httpHeaders = null;
        if (json.has(PARAM_HTTPHEADERS)) {
            // Every header value is read with getString; a headers value that is present but not
            // an object throws.
            httpHeaders = new HashMap<>();
            JSONObject httpJson = json.getJSONObject(PARAM_HTTPHEADERS);
            Iterator<String> it = httpJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                httpHeaders.put(key, httpJson.getString(key));
            }
        }

        // Both adSchedule overloads are called, one with the break list and one with the VMAP URL,
        // and either may be null.
        return new PlaylistItem.Builder()
                .title(title)
                .description(description)
                .file(file)
                .image(image)
                .mediaId(mediaId)
                .feedId(feedId)
                .sources(mediaSources)
                .tracks(captionTracks)
                .adSchedule(adSchedule)
                .adSchedule(vmapUrl)
                .httpHeaders(httpHeaders)
                .recommendations(recommendations)
                .imaDaiSettings(imaDaiSettings)
                .startTime(startTime)
                .externalMetadata(externalMetadata)
                .duration(duration)
                .drmConfig(drmConfig)
                .userInfo(userInfo).build();
    }
}
