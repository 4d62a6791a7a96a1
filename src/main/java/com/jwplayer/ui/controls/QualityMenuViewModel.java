/*
 * Backs the quality submenu: subscribe loads the localized auto label and registers for levels,
 * levels-changed, visual-quality and playlist-item events. onLevels publishes each new level list
 * and tries to keep the earlier choice by matching its label, then resolution text such as "720p",
 * then bitrate text such as "800 kbps", then the numeric bitrate; onLevelsChanged only moves the
 * selection within the current list. A user selection is forwarded to the QualitySelector by its
 * list position. selectionState also serves as the menu icon's visibility and is true only when
 * more than one level exists.
 */
package com.jwplayer.ui.controls;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.playback.QualitySelector;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.ui.viewmodels.QualityLevelMenuViewModel;
import com.jwplayer.ui.UiContext;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.LevelsEventSource;
import com.longtailvideo.jwplayer.bridge.events.PlaylistEventSource;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.localization.strings.Localizer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QualityMenuViewModel extends ListViewModel<QualityLevel> implements VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnVisualQualityListener, QualityLevelMenuViewModel {
    /**
     * Stays "Auto" until subscribe replaces it with the localized label; it is the prefix of the
     * visual quality label.
     */
    public String autoLabel = "Auto";
    private LevelsEventSource levelEvents;
    private PlaylistEventSource playlistEvents;

    private Localizer labelProvider;
    private QualitySelector qualitySelector;

    private MutableLiveData<String> visualQualityLabelData;

    /**
     * Finds digits followed by "p" anywhere in a label, case-insensitively, e.g. "HD 720P" gives
     * "720P".
     */
    private static final Pattern resolutionPattern = Pattern.compile("([0-9]+p)", Pattern.CASE_INSENSITIVE);
    /**
     * Digits, an optional space, then "kbps", e.g. "1200 kbps" or "1200kbps".
     */
    private static final Pattern bitratePattern = Pattern.compile("([0-9]+ ?kbps)", Pattern.CASE_INSENSITIVE);

    public QualityMenuViewModel(
        @NonNull Localizer labelProvider,
        @NonNull LevelsEventSource levelEvents,
        @NonNull PlaylistEventSource playlistEvents,
        @NonNull ControlsEventDispatcher eventsDispatcher,
        @NonNull UiContext uiContext,
        QualitySelector qualitySelector
    ) {

        super(eventsDispatcher, UiGroup.SETTINGS_QUALITY_SUBMENU, uiContext);

        this.labelProvider = labelProvider;
        this.levelEvents = levelEvents;
        this.playlistEvents = playlistEvents;
        this.qualitySelector = qualitySelector;
        visualQualityLabelData = new MutableLiveData<>();
    }

    /**
     * A null or single-level list gives false, hiding the menu icon.
     */
    private boolean hasMultipleLevels() {
        return (itemListLiveData.getValue() != null && itemListLiveData.getValue()
            .size() > 1);
    }

    @Override
    public void selectItem(Object selected) {
        // An argument that isn't a QualityLevel throws ClassCastException.
        onItemSelected((QualityLevel) selected);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        levelEvents.removeListener(LevelsEventType.LEVELS, this);
        levelEvents.removeListener(LevelsEventType.LEVELS_CHANGED, this);
        levelEvents.removeListener(LevelsEventType.VISUAL_QUALITY, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);

        // Clears the list and selection so a later subscribe doesn't show stale levels.
        itemListLiveData.setValue(null);
        selectedItemLiveData.setValue(null);
    }

    @Override
    public void release() {
        super.release();
        levelEvents = null;
        playlistEvents = null;
        labelProvider = null;
        qualitySelector = null;
    }

    @NonNull
    @Override
    public LiveData<String> getVisualQualityLabel() {
        return visualQualityLabelData;
    }

    @Override
    public LiveData<Boolean> isMenuIconVisible() {
        return selectionState;
    }

    @Override
    public void onItemSelected(QualityLevel selectedItem) {
        super.selectItem(selectedItem);
        // The position comes from indexOf, which uses equals, and that list position is what the
        // selector receives.
        int selectedIndex = itemListLiveData.getValue().indexOf(selectedItem);
        if (selectedIndex >= 0 && selectedIndex < itemListLiveData.getValue().size()) {
            qualitySelector.setCurrentQuality(selectedIndex);
        }
    }

    @Override
    // Keeps the previously selected quality level by matching its label, resolution or bitrate
    public void onLevels(LevelsEvent event) {
        // Starts from the player's current index, which is replaced only when the earlier
        // selection matches an incoming level.
        int newSelectedIndex = event.getCurrentQualityIndex();
        if (selectedItemLiveData.getValue() != null) {
            QualityLevel levelSelected = selectedItemLiveData.getValue();
            List<QualityLevel> incomingLevels = event.getLevels();
            boolean selected = false;
            for (QualityLevel ql : incomingLevels) {
                String label = ql.getLabel();
                String selectedLabel = levelSelected.getLabel();
                // An exact label match skips both patterns and selects the level directly.
                if (!label.equals(selectedLabel)) {
                    // Try to match by resolution
                    Matcher resMatcherA = resolutionPattern.matcher(label);
                    String resA = resMatcherA.find()
                        ? resMatcherA.group(1)
                        : "";
                    Matcher resMatcherB = resolutionPattern.matcher(selectedLabel);
                    String resB = resMatcherB.find()
                        ? resMatcherB.group(1)
                        : "";
                    // Resolutions compare case-insensitively, so "720p HD" matches "720P"; a label
                    // without a resolution never matches here.
                    if (resA.isEmpty() || resB.isEmpty() || !resA.equalsIgnoreCase(resB)) {
                        // Couldn't match by resolution, try to match on bitrate instead
                        Matcher brMatcherA = bitratePattern.matcher(label);
                        String brA = brMatcherA.find()
                            ? brMatcherA.group(1)
                            : "";
                        Matcher brMatcherB = bitratePattern.matcher(selectedLabel);
                        String brB = brMatcherB.find()
                            ? brMatcherB.group(1)
                            : "";
                        // Both bitrate strings must be equal ignoring case, so "800kbps" and "800
                        // kbps" do not match, because the space counts.
                        if (brA.isEmpty() || brB.isEmpty() || !brA.equalsIgnoreCase(brB)) {
                            // Couldn't match by resolution or bitrate, continue searching levels list
                            continue;
                        }
                    }
                }
                selected = true;
                // The selector is called only when the matched level is a different track.
                if (levelSelected.getTrackIndex() != ql.getTrackIndex()) {
                    qualitySelector.setCurrentQuality(ql.getTrackIndex());
                }
                // The track index is later used as a position in the incoming list.
                newSelectedIndex = ql.getTrackIndex();
                break;
            }
            if (!selected) {
                // Last fallback: the first level with exactly the same numeric bitrate wins.
                for (QualityLevel ql : incomingLevels) {
                    if (ql.getBitrate() == levelSelected.getBitrate()) {
                        if (levelSelected.getTrackIndex() != ql.getTrackIndex()) {
                            qualitySelector.setCurrentQuality(ql.getTrackIndex());
                        }
                        newSelectedIndex = ql.getTrackIndex();
                        break;
                    }
                }
            }
        }

        List<QualityLevel> levels = event.getLevels();
        // An out-of-range index, such as -1, leaves the previous selection unchanged.
        if (newSelectedIndex >= 0 && newSelectedIndex < levels.size()) {

            selectedItemLiveData.setValue(levels.get(newSelectedIndex));
        }
        itemListLiveData.setValue(event.getLevels());
        selectionState.setValue(hasMultipleLevels());
    }

    @Override
    public void onLevelsChanged(LevelsChangedEvent levelsChangedEvent) {
        // Ignored when no list is loaded; only the selection moves.
        if (itemListLiveData.getValue() != null) {
            List<QualityLevel> levels = itemListLiveData.getValue();
            int newSelectedIndex = levelsChangedEvent.getCurrentQualityIndex();
            if (newSelectedIndex >= 0 && newSelectedIndex < levels.size()) {
                selectedItemLiveData.setValue(levels.get(newSelectedIndex));
            }
        }
        selectionState.setValue(hasMultipleLevels());
    }

    @Override
    public void onPlaylistItem(@NonNull PlaylistItemEvent playlistItemEvent) {
        // A new item clears the list and hides the icon until its levels arrive; the selection is
        // kept for matching in onLevels.
        itemListLiveData.setValue(null);
        selectionState.setValue(false);
    }

    @Override
    public void onVisualQuality(@NonNull VisualQualityEvent event) {
        QualityLevel qualityLevel = event.getQualityLevel();
        // The label becomes e.g. "Auto - 720p" only when the mode is AUTO and the reason is AUTO
        // or INITIAL; any other case shows just the auto label.
        boolean autoVisualUpgrade = event.getReason() == VisualQualityEvent.Reason.AUTO || event.getReason() == VisualQualityEvent.Reason.INITIAL;
        String labelToUse = autoLabel;
        if (event.getMode() == VisualQualityEvent.Mode.AUTO) {
            if (autoVisualUpgrade) {
                labelToUse += " - " + qualityLevel.getLabel();
            }
        }
        visualQualityLabelData.setValue(labelToUse);
        selectionState.setValue(hasMultipleLevels());
    }

    @Override
    public void subscribe(PlayerConfig config) {
        super.subscribe(config);
        autoLabel = labelProvider.getAutoQualityLabel();
        levelEvents.addListener(LevelsEventType.LEVELS, this);
        levelEvents.addListener(LevelsEventType.LEVELS_CHANGED, this);
        levelEvents.addListener(LevelsEventType.VISUAL_QUALITY, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // The label starts as the auto label and the icon stays hidden until levels arrive.
        visualQualityLabelData.setValue(autoLabel);
        selectionState.setValue(false);
    }
}
