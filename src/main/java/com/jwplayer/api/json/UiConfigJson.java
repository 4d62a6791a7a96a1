/*
 * Converts a UI configuration to and from a flat JSON object of seventeen boolean flags, one per
 * UI group. toJson asks the config whether each group is displayed. parseJson reads the same key
 * strings, pairs each flag with its UiGroup and calls show on the builder for every flag that is
 * true.
 */
package com.jwplayer.api.json;

import androidx.annotation.NonNull;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.UiConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UiConfigJson {

    public UiConfigJson() {
    }

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    public UiConfig parseJson(@NonNull String config) throws JSONException {
        return parseJson(new JSONObject(config));
    }

    @NonNull
    public JSONObject toJson(@NonNull UiConfig config) {
        // These key strings must match the ones read in parseJson, because a key that differs
        // reads back as false.
        JSONObject json = new JSONObject();
        try {
            json.put("hasOverlay", config.isOverlayDisplayed());
            json.put("hasControlbar", config.isControlbarDisplayed());
            json.put("hasCenterControls", config.isCenterControlsDisplayed());
            json.put("hasNextUp", config.isNextUpDisplayed());
            json.put("hasSideSeek", config.isSideSeekDisplayed());
            json.put("hasLogoView", config.isLogoViewDisplayed());
            json.put("hasError", config.isErrorDisplayed());
            json.put("hasPlaylist", config.isPlaylistDisplayed());
            json.put("hasQualitySubMenu", config.isQualitySubMenuDisplayed());
            json.put("hasCaptionsSubMenu", config.isCaptionSubMenuDisplayed());
            json.put("hasPlaybackRatesSubMenu", config.isPlaybackRatesSubMenuDisplayed());
            json.put("hasAudiotracksSubMenu", config.isAudiotracksSubMenuDisplayed());
            json.put("hasMenu", config.isMenuDisplayed());
            json.put("hasPlayerControlsContainer", config.isPlayerControlsContainerDisplayed());
            json.put("hasCastingMenu", config.isCastingMenuDisplayed());
            json.put("hasChapters", config.isChapterMenuDisplayed());
            json.put("hasAds", config.isAdsControlsDisplayed());
        }
        catch (JSONException e) {
            // A failed put is logged, and the flags written so far are returned.
            e.printStackTrace();
        }

        return json;
    }

    @NonNull
    public UiConfig parseJson(@NonNull JSONObject config) {
        // Every flag defaults to false, so a missing key hides that group; an empty object leads
        // to no show calls at all.
        boolean hasOverlay = config.optBoolean("hasOverlay", false);
        boolean hasControlbar = config.optBoolean("hasControlbar", false);
        boolean hasCenterControls = config.optBoolean("hasCenterControls", false);
        boolean hasNextUp = config.optBoolean("hasNextUp", false);
        boolean hasSideSeek = config.optBoolean("hasSideSeek", false);
        boolean hasLogoView = config.optBoolean("hasLogoView", false);
        boolean hasError = config.optBoolean("hasError", false);
        boolean hasPlaylist = config.optBoolean("hasPlaylist", false);
        boolean hasQualitySubMenu = config.optBoolean("hasQualitySubMenu", false);
        boolean hasCaptionsSubMenu = config.optBoolean("hasCaptionsSubMenu", false);
        boolean hasPlaybackRatesSubMenu = config.optBoolean("hasPlaybackRatesSubMenu", false);
        boolean hasAudiotracksSubMenu = config.optBoolean("hasAudiotracksSubMenu", false);
        boolean hasMenu = config.optBoolean("hasMenu", false);
        boolean hasPlayerControlsContainer = config.optBoolean("hasPlayerControlsContainer", false);
        boolean hasCastingMenu = config.optBoolean("hasCastingMenu", false);
        boolean hasChapters = config.optBoolean("hasChapters", false);
        boolean hasAds = config.optBoolean("hasAds", false);

        // Each of the 17 entries holds a non-null Boolean, so the unboxing in the loop below
        // cannot fail.
        HashMap<UiGroup, Boolean> configMap = new HashMap<>();
        configMap.put(UiGroup.PLAYER_CONTROLS_CONTAINER, hasPlayerControlsContainer);
        configMap.put(UiGroup.OVERLAY, hasOverlay);
        configMap.put(UiGroup.CONTROLBAR, hasControlbar);
        configMap.put(UiGroup.CENTER_CONTROLS, hasCenterControls);
        configMap.put(UiGroup.NEXT_UP, hasNextUp);
        configMap.put(UiGroup.SIDE_SEEK, hasSideSeek);
        configMap.put(UiGroup.LOGO_VIEW, hasLogoView);
        configMap.put(UiGroup.ERROR, hasError);
        configMap.put(UiGroup.PLAYLIST, hasPlaylist);
        configMap.put(UiGroup.SETTINGS_QUALITY_SUBMENU, hasQualitySubMenu);
        configMap.put(UiGroup.SETTINGS_CAPTIONS_SUBMENU, hasCaptionsSubMenu);
        configMap.put(UiGroup.SETTINGS_PLAYBACK_SUBMENU, hasPlaybackRatesSubMenu);
        configMap.put(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, hasAudiotracksSubMenu);
        configMap.put(UiGroup.SETTINGS_MENU, hasMenu);
        configMap.put(UiGroup.CASTING_MENU, hasCastingMenu);
        configMap.put(UiGroup.CHAPTERS, hasChapters);
        configMap.put(UiGroup.ADS_CONTROL, hasAds);

        UiConfig.Builder builder = new UiConfig.Builder();
        // HashMap iteration order is unspecified, so show is called in no fixed order; false flags
        // lead to no call.
        for (UiGroup key : configMap.keySet()) {
            if (configMap.get(key)) {
                builder.show(key);
            }
        }
        return builder.build();
    }
}
