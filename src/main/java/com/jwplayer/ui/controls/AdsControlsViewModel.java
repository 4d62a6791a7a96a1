/*
 * Drives the on-screen ad controls: ad, control-bar and fullscreen events become LiveData values
 * that the ad views observe, and clicks in those views become JavaScript calls on the web player
 * or calls on the player host. subscribe reads message templates and the skip offset from the
 * settings and the ad config, then registers this object for ad, controls and fullscreen events
 * and with the auto-hide manager. unsubscribe removes the same registrations. During a break, the
 * impression, meta and time events build the pod message, countdown text, seek-bar values and
 * skip-button state from the shared template fields. Call unsubscribe before release, because
 * release clears the dispatcher and auto-hide references that unsubscribe dereferences.
 */
package com.jwplayer.ui.controls;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.core.AdViewController;
import com.jwplayer.core.WebBridge;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPauseReason;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdPlayReason;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.ui.viewmodels.VastAdsViewModel;
import com.jwplayer.ui.ControlsAutoHideManager;
import com.longtailvideo.jwplayer.media.pip.PipIconListener;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.bridge.events.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.bridge.events.EventDispatcher;
import com.longtailvideo.jwplayer.player.events.types.AdEventType;
import com.longtailvideo.jwplayer.player.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.player.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.ui.UiStateStore;
import com.longtailvideo.jwplayer.ui.ads.AdsSettings;

import java.util.Locale;

public final class AdsControlsViewModel extends BaseViewModel
    implements AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        AdvertisingEvents.OnAdImpressionListener,
        AdvertisingEvents.OnAdMetaListener,
        AdvertisingEvents.OnAdPauseListener,
        AdvertisingEvents.OnAdPlayListener,
        AdvertisingEvents.OnAdTimeListener,
        VideoPlayerEvents.OnControlsListener,
        VideoPlayerEvents.OnFullscreenListener,
        VastAdsViewModel,
        ControlsAutoHideManager.VisibilityListener {

    private AdvertisingEventDispatcher adEvents;
    private EventDispatcher<FullscreenEventType> fullscreenEvents;
    private ControlsEventDispatcher playerEvents7;
    private UiStateStore uiState;

    /**
     * Raw templates taken from the VAST customization config in subscribe. They stay null when the
     * ad config is not customized. Wherever a template is null or empty, the matching default from
     * AdsSettings is used instead.
     */
    private String adMessageTemplate;
    private String skipMessageTemplate;
    private String skipTextTemplate;
    private String adPodMessageTemplate;

    private String adTag;
    private String creativeType;

    /**
     * Defaults copied from AdsSettings in subscribe. They are the fallbacks whenever a template is
     * empty, and adCountFormat is the fallback pod format.
     */
    private String defaultSkipLabel;
    private String adCountFormat;
    private String defaultPodMessage;
    private String defaultSkipMessage;
    private String defaultAdMessage;
    private String loadingMessage;
    private boolean customizedAds;
    private boolean adPlaying;
    /**
     * Copied into the PiP icon LiveData at each break start and end, so a change takes effect at
     * the next break boundary.
     */
    public boolean pipEnabled;
    public PipIconListener pipListener;
    private WebBridge webBridge;
    private AdViewController adViewController;
    private AdsSettings adsSettings;

    public ControlsAutoHideManager uiLayer;

    private MutableLiveData<Boolean> fullscreenLiveData;
    private MutableLiveData<String> clickthroughUrlLiveData;
    private MutableLiveData<String> podMessageLiveData;
    private MutableLiveData<String> adMessageLiveData;
    private MutableLiveData<String> combinedAdMessageLiveData;
    private MutableLiveData<Double> currentAdPositionLiveData;
    private MutableLiveData<Double> adDurationLiveData;
    private MutableLiveData<Boolean> skipButtonVisibleLiveData;
    private MutableLiveData<Boolean> pipIconVisibleLiveData;
    private MutableLiveData<Boolean> playButtonLiveData;
    private MutableLiveData<Integer> skipOffsetLiveData;
    private MutableLiveData<String> skipMessageLiveData;
    private MutableLiveData<String> skipButtonLabelLiveData;
    private MutableLiveData<String> loadingMessageLiveData;
    private MutableLiveData<Boolean> skipButtonAdEnabledLiveData;
    private MutableLiveData<String> noCombinedAdMessageLiveData;
    private MutableLiveData<Double> seekBarPositionLiveData;
    private MutableLiveData<Double> seekBarDurationLiveData;
    public MutableLiveData<Boolean> visibleUiLiveData;

    private PlayerHost playerController;

    /**
     * Sentinel skip offset. onAdTime only shows the skip button for offsets of zero or more, so -1
     * keeps it hidden.
     */
    private final int SKIP_BUTTON_INVISIBLE = -1;
    private int skipOffset = SKIP_BUTTON_INVISIBLE;

    public AdsControlsViewModel(@NonNull AdsSettings adsSettings,
                                @NonNull ControlsEventDispatcher controlsEvents,
                                @NonNull AdvertisingEventDispatcher adEvents,
                                @NonNull EventDispatcher<FullscreenEventType> fullscreenEvents,
                                @NonNull ControlsEventDispatcher playerEvents7,
                                @NonNull WebBridge webBridge,
                                @NonNull AdViewController adViewController,
                                PlayerHost playerController,
                                ControlsAutoHideManager uiLayer, UiStateStore uiState) {
        super(controlsEvents);

        this.playerController = playerController;
        this.uiLayer = uiLayer;

        // Every LiveData except fullscreenLiveData starts with a non-null value. This means the
        // getValue reads in onAdTime and formatAdTime, including the int unboxing of the skip
        // offset, never see null before the first event.
        fullscreenLiveData = new MutableLiveData<>();
        clickthroughUrlLiveData = new MutableLiveData<>("");
        // Starts as the default pod message and is replaced on each impression, where it becomes
        // empty for single-ad pods.
        podMessageLiveData = new MutableLiveData<>(adsSettings.getDefaultPodMessage());
        adMessageLiveData = new MutableLiveData<>("");
        combinedAdMessageLiveData = new MutableLiveData<>("");
        currentAdPositionLiveData = new MutableLiveData<>(0d);
        adDurationLiveData = new MutableLiveData<>(0d);
        skipButtonVisibleLiveData = new MutableLiveData<>(false);
        pipIconVisibleLiveData = new MutableLiveData<>(false);
        playButtonLiveData = new MutableLiveData<>(false);
        skipOffsetLiveData = new MutableLiveData<>(0);
        skipMessageLiveData = new MutableLiveData<>("");
        skipButtonLabelLiveData = new MutableLiveData<>("");
        loadingMessageLiveData = new MutableLiveData<>("");
        visibleUiLiveData = new MutableLiveData<>(true);
        skipButtonAdEnabledLiveData = new MutableLiveData<>(false);
        noCombinedAdMessageLiveData = new MutableLiveData<>("");
        seekBarPositionLiveData = new MutableLiveData<>(0d);
        seekBarDurationLiveData = new MutableLiveData<>(0d);

        this.adsSettings = adsSettings;
        this.adEvents = adEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.playerEvents7 = playerEvents7;
        this.webBridge = webBridge;
        this.adViewController = adViewController;
        this.uiState = uiState;
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        // Runs the base subscription first, then loads the strings that the event handlers read,
        // then registers listeners, so no event arrives before the templates are set.
        super.subscribe(playerConfig);

        // set up config strings
        adCountFormat = adsSettings.getAdCountFormat();
        defaultAdMessage = adsSettings.getDefaultAdMessage();
        loadingMessage = adsSettings.getLoadingMessage();
        defaultPodMessage = adsSettings.getDefaultPodMessage();
        defaultSkipMessage = adsSettings.getDefaultSkipMessage();
        defaultSkipLabel = adsSettings.getDefaultSkipLabel();

        // set default values
        boolean isEmptyAdMessage = TextUtils.isEmpty("");
        // Seeds the ad message with the default from the settings; the customized-config branch
        // below replaces it when a template is present.
        adMessageLiveData.setValue(isEmptyAdMessage ? defaultAdMessage : "".replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));

        // This flag gates both the template loading below and, through isAdsControlsDisplayed,
        // whether the ad control layer can be shown at all.
        customizedAds = playerConfig.getAdvertisingConfig() instanceof AdvertisingWithVastCustomizations;
        if (customizedAds) {
            AdvertisingWithVastCustomizations advertisingWithVastCustomizations = (AdvertisingWithVastCustomizations) playerConfig.getAdvertisingConfig();
            adMessageTemplate = advertisingWithVastCustomizations.getAdMessage();

            boolean isEmpty = TextUtils.isEmpty(adMessageTemplate);
            // The regex turns each whole-word "xx" (any case) or "%d" into the positional
            // specifier "%1$d" for a later String.format. For example, "Ad ends in xx seconds"
            // becomes "Ad ends in %1$d seconds", which formatAdTime fills with the remaining
            // seconds.
            adMessageLiveData.setValue(isEmpty ? defaultAdMessage : adMessageTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
            skipMessageTemplate = advertisingWithVastCustomizations.getSkipMessage();
            skipMessageLiveData.setValue(TextUtils.isEmpty(skipMessageTemplate) ? defaultSkipMessage : skipMessageTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));

            skipTextTemplate = advertisingWithVastCustomizations.getSkipText();
            skipButtonLabelLiveData.setValue(TextUtils.isEmpty(advertisingWithVastCustomizations.getSkipText()) ? defaultSkipLabel : advertisingWithVastCustomizations.getSkipText().replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));

            adPodMessageTemplate = advertisingWithVastCustomizations.getAdPodMessage();

            Integer advertisingSkipOffset = advertisingWithVastCustomizations.getSkipOffset();
            // A null offset in the config falls back to -1, which keeps the skip button hidden
            // until an ad meta event supplies an offset.
            skipOffset = advertisingSkipOffset != null ? advertisingSkipOffset : SKIP_BUTTON_INVISIBLE;
            skipOffsetLiveData.setValue(skipOffset);

            currentAdPositionLiveData.setValue(0d);
        }

        // add ad listeners
        adEvents.addListener(AdEventType.AD_IMPRESSION, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        adEvents.addListener(AdEventType.AD_PLAY, this);
        adEvents.addListener(AdEventType.AD_PAUSE, this);
        adEvents.addListener(AdEventType.AD_TIME, this);
        adEvents.addListener(AdEventType.AD_META, this);

        // add controls listeners
        playerEvents7.addListener(ControlBarEventType.CONTROLS, this);

        // add fullscreen listener
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);

        // Registers for the auto-hide manager's show and hide callbacks, which set
        // visibleUiLiveData.
        uiLayer.visibilityListeners.add(this);
    }

    @Override
    public final void show() {
        visibleUiLiveData.setValue(true);
    }

    @Override
    public final void hide() {
        visibleUiLiveData.setValue(false);
    }

    @Override
    public final void unsubscribe() {
        // Each removal below pairs with an add in subscribe, so a later subscribe does not
        // register this object twice.
        super.unsubscribe();

        // remove ad listeners
        adEvents.removeListener(AdEventType.AD_IMPRESSION, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        adEvents.removeListener(AdEventType.AD_PLAY, this);
        adEvents.removeListener(AdEventType.AD_PAUSE, this);
        adEvents.removeListener(AdEventType.AD_TIME, this);
        adEvents.removeListener(AdEventType.AD_META, this);

        // remove controls listeners
        playerEvents7.removeListener(ControlBarEventType.CONTROLS, this);

        // remove fullscreen listener
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);

        uiLayer.visibilityListeners.remove(this);
    }

    @Override
    public final void release() {
        // After this, uiLayer and the dispatchers are null. unsubscribe and the handlers that
        // touch uiLayer would then throw, so unsubscribe must run first.
        super.release();

        // null events
        adEvents = null;
        playerEvents7 = null;
        fullscreenEvents = null;

        uiLayer = null;
    }

    @Override
    public final LiveData<Integer> getSkipOffSet() {
        return skipOffsetLiveData;
    }

    @Override
    public final LiveData<String> getSkipMessage() {
        return skipMessageLiveData;
    }

    @Override
    public final boolean isAdPlaying() {
        return adPlaying;
    }

    @Override
    public final LiveData<String> getSkipButtonLabel() {
        return skipButtonLabelLiveData;
    }

    @Override
    public final LiveData<Boolean> getPlayButtonStatus() {
        return playButtonLiveData;
    }

    @Override
    public final boolean isAdsControlsDisplayed() {
        // Needs both the UI config flag and a VAST-customized ad config. For example, with the
        // flag on but a plain ad config, this returns false.
        return playerController.configHolder.config.getUiConfig().isAdsControlsDisplayed() && customizedAds;
    }

    @Override
    public final LiveData<String> getLoadingMessage() {
        return loadingMessageLiveData;
    }

    @Override
    public final LiveData<Boolean> getSkipButtonAdEnabled() {
        return skipButtonAdEnabledLiveData;
    }

    @Override
    public final LiveData<String> getCombinedAdMessage() {
        return combinedAdMessageLiveData;
    }

    @Override
    public final LiveData<String> getNoCombinedAdMessage() {
        return noCombinedAdMessageLiveData;
    }

    @Override
    public final LiveData<String> getAdMessage() {
        return adMessageLiveData;
    }

    @Override
    public final LiveData<String> getAdPodMessage() {
        return podMessageLiveData;
    }

    @Override
    public final LiveData<Double> getAdDuration() {
        return adDurationLiveData;
    }

    @Override
    public final LiveData<Double> getCurrentAdPosition() {
        return currentAdPositionLiveData;
    }

    @Override
    public final LiveData<Double> getSeekBarPosition() {
        return seekBarPositionLiveData;
    }

    @Override
    public final LiveData<Double> getSeekBarDuration() {
        return seekBarDurationLiveData;
    }

    @Override
    public final LiveData<Boolean> isSkipButtonVisible() {
        return skipButtonVisibleLiveData;
    }

    @Override
    public final LiveData<Boolean> isPipIconVisible() {
        return pipIconVisibleLiveData;
    }

    @Override
    public final LiveData<Boolean> isFullscreen() {
        return fullscreenLiveData;
    }

    @Override
    public final LiveData<String> getClickthroughUrl() {
        return clickthroughUrlLiveData;
    }

    @Override
    public final LiveData<Boolean> isVisibleUI() {
        return visibleUiLiveData;
    }

    /**
     * Ad Break Started.
     */
    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        // Goes through the override below, so the layer appears only when isAdsControlsDisplayed
        // is true.
        setUiLayerVisibility(true);

        // pip icon follows pip availability
        pipIconVisibleLiveData.setValue(pipEnabled);

        // hide skip button
        skipButtonVisibleLiveData.setValue(false);

        // Shows the loading message from the settings at the start of each break.
        loadingMessageLiveData.setValue(loadingMessage);
    }

    /**
     * Ad Break Ended.
     */
    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // Hides the ad layer and resets the seek bar to 0, so the next break does not start at the
        // old position.
        setUiLayerVisibility(false);

        pipIconVisibleLiveData.setValue(pipEnabled);

        // reset seek bar position
        seekBarPositionLiveData.setValue(0d);

        uiLayer.show();

        // For VAST breaks, any queued auto-hide is cancelled and the method returns, leaving the
        // controls shown by the call above.
        if (event.getClient() == AdClient.VAST) {
            // cancel pending hide
            if (uiLayer.pendingHide != null) {
                uiLayer.handler.removeCallbacks(uiLayer.pendingHide);
            }
            return;
        }
        uiLayer.show();
    }

    @Override
    public final void setUiLayerVisibility(Boolean controlsVisible) {
        // ANDs the requested visibility with isAdsControlsDisplayed. A request of true becomes
        // false for uncustomized ads, while false always stays false.
        super.setUiLayerVisibility(controlsVisible && isAdsControlsDisplayed());
    }

    /**
     * Ad Started.
     */
    @Override
    public final void onAdImpression(AdImpressionEvent event) {
        clickthroughUrlLiveData.setValue(event.getClickThroughUrl());
        adTag = event.getTag();
        creativeType = event.getCreativeType();

        // Pods of more than one ad get a message; otherwise it is empty. For sequence 2 and
        // podcount 3, a template "Ad __AD_POD_CURRENT__ of __AD_POD_LENGTH__" gives "Ad 2 of 3".
        // Without a template, String.format(adCountFormat, 2, 3) is used.
        int podcount = event.getPodcount();
        MutableLiveData<String> podMessageLiveData = this.podMessageLiveData;
        String adPodMessage = adPodMessageTemplate;
        int sequence = event.getSequence();
        String podCount = podcount > 1
            ? adPodMessage != null && !adPodMessage.equals("")
            ? adPodMessage
            .replace("__AD_POD_CURRENT__", Integer.toString(sequence))
            .replace("__AD_POD_LENGTH__", Integer.toString(podcount))
            : String.format(adCountFormat, (int) sequence, (int) podcount) : "";
        // This value is later placed in front of the ad message in formatAdTime and becomes part
        // of its format string.
        podMessageLiveData.setValue(podCount);
    }

    /**
     * Ad Paused.
     */
    @Override
    public final void onAdPause(AdPauseEvent event) {
        // Clears the flag that isAdPlaying reports and cancels any pending auto-hide, so the
        // controls stay on screen while the ad is paused.
        adPlaying = false;

        // show play button
        playButtonLiveData.setValue(false);

        // stop hide runnable
        if (uiLayer.pendingHide != null) uiLayer.handler.removeCallbacks(uiLayer.pendingHide);
    }

    /**
     * Ad Playing.
     */
    @Override
    public final void onAdPlay(AdPlayEvent event) {
        // Sets the flag read by isAdPlaying and asks the auto-hide manager to show the controls
        // again when playback resumes.
        adPlaying = true;

        // show pause button
        playButtonLiveData.setValue(true);

        uiLayer.show();
    }

    /**
     * Ad Time Event.
     */
    @Override
    public final void onAdTime(AdTimeEvent event) {
        // Both messages come from formatAdTime, which also updates the current position and
        // duration LiveData. The combined one has the pod message in front.
        combinedAdMessageLiveData.setValue(formatAdTime(true, event.getPosition(), event.getDuration()));
        noCombinedAdMessageLiveData.setValue(formatAdTime(false, event.getPosition(), event.getDuration()));

        // seek bar values in milliseconds
        double position = event.getPosition();
        double duration = event.getDuration();
        // The seek bar uses whole milliseconds: for example, position 12.3456 s gives 12345.6,
        // truncated by intValue to 12345. abs keeps negative readings from reaching the bar.
        Double positionD = new Double(position * 1000.0);
        Double durationD = new Double(duration * 1000.0);
        int p = Math.abs(positionD.intValue());
        int d = Math.abs(durationD.intValue());
        seekBarDurationLiveData.setValue((double) d);
        seekBarPositionLiveData.setValue((double) p);

        // Reads the LiveData rather than the field, so an offset from onAdMeta wins over the
        // configured one.
        int skipOffSet = skipOffsetLiveData.getValue();
        int time = (int) Math.floor(event.getPosition());
        // Visible only for an offset of zero or more that is shorter than the ad. For example, -1
        // hides it, and 40 hides it on a 30-second ad.
        skipButtonVisibleLiveData.setValue(skipOffSet < event.getDuration() &&
                skipOffSet >= 0);
        int seconds = skipOffSet - time;
        boolean skipEnabled = seconds <= 0;
        skipButtonAdEnabledLiveData.setValue(skipEnabled);
        // With offset 5 and position 2.7, time is 2 and seconds is 3, so the label is the skip
        // message formatted with 3. At position 5.2, seconds is 0, so skip is enabled and the
        // label is the skip text or the default label.
        String msg = skipEnabled ? (TextUtils.isEmpty(skipTextTemplate) ? defaultSkipLabel : skipTextTemplate) : String.format(skipMessageLiveData.getValue(), seconds);
        skipButtonLabelLiveData.setValue(msg);
    }

    /**
     * Ad MetaData.
     */
    @Override
    public final void onAdMeta(AdMetaEvent event) {
        // The event's offset goes only into skipOffsetLiveData; the skipOffset field keeps its
        // configured value. onAdTime reads the LiveData, so this event's offset drives the
        // countdown.
        int skipOffset = event.getSkipOffset();

        String adMessage = adMessageTemplate;
        boolean isEmptyAdMessage = TextUtils.isEmpty(adMessage);
        // Reapplies the same template-or-default logic as subscribe for each ad's metadata. When
        // the config is not customized, the templates are null and the defaults are used.
        adMessageLiveData.setValue(isEmptyAdMessage ? defaultAdMessage : adMessage.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));

        String skipMessage = skipMessageTemplate;
        boolean isEmptyMessage = TextUtils.isEmpty(skipMessage);
        skipMessageLiveData.setValue(isEmptyMessage ? defaultSkipMessage : skipMessage.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));

        String skipText = skipTextTemplate;
        boolean isTextEmpty = TextUtils.isEmpty(skipText);
        skipButtonLabelLiveData.setValue(isTextEmpty ? defaultSkipLabel : skipText.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));

        skipOffsetLiveData.setValue(skipOffset);
    }

    /**
     * Pause button clicked.
     */
    @Override
    public final void onPausedClicked() {
        // Play and pause both call pauseAd, with true to pause and false to resume. The reason
        // enum's string is lowercased with Locale.US so the script text does not depend on the
        // device locale.
        AdPauseReason reason = AdPauseReason.INTERACTION;
        webBridge.jsEvaluator
                .evaluate("playerInstance.pauseAd(true, {'reason':'" + reason.toString().toLowerCase(Locale.US) + "'});",
                        true, true);
    }

    /**
     * Play button clicked.
     */
    @Override
    public final void onPlayClicked() {
        AdPlayReason reason = AdPlayReason.INTERACTION;
        webBridge.jsEvaluator
                .evaluate("playerInstance.pauseAd(false, {'reason':'" + reason.toString().toLowerCase(Locale.US) + "'});",
                        true, true);
    }

    /**
     * Event On Fullscreen.
     */
    @Override
    public final void onFullscreen(FullscreenEvent event) {
        fullscreenLiveData.setValue(event.getFullscreen());
    }

    /**
     * Full screen button clicked.
     */
    @Override
    public final void onFullscreenClicked(boolean isFullScreen) {
        // Passes the opposite of the current state to the player host to toggle fullscreen, then
        // calls pauseAd(false) in the web player.
        playerController.onFullscreenChanged(!isFullScreen);
        webBridge.jsEvaluator
                .evaluate("playerInstance.pauseAd(false);", true, true);
    }

    /**
     * Skip button clicked.
     */
    @Override
    public final void onSkipClicked() {
        webBridge.jsEvaluator.evaluate("playerInstance.skipAd();", true, true);
    }

    /**
     * Ad view clicked.
     */
    @Override
    public final void onAdViewClicked() {

        // cancel hide runnable
        if (uiLayer.pendingHide != null) uiLayer.handler.removeCallbacks(uiLayer.pendingHide);

        // Cancels any queued auto-hide first so the controls remain while the click is handled,
        // then lets the ad view controller process the click.
        adViewController.handleAdClick();
    }

    @Override
    public final void onPipClicked() {
        // pipListener is public and assigned from outside; it must be set before the PiP icon can
        // be clicked.
        pipListener.onClickedPipIcon();
    }

    /**
     * Formats Ad Message.
     */
    private String formatAdTime(boolean hasPodCount, double position, double duration) {
        // Rounds the remaining seconds: for example, duration 30 and position 12.4 give 17.6,
        // which rounds to 18.
        int remainingTime = (int) Math.round(duration - position);

        // Side effect: every call also publishes the raw position and duration, so onAdTime's two
        // calls write the same values twice.
        currentAdPositionLiveData.setValue(position);
        adDurationLiveData.setValue(duration);

        if (hasPodCount) {
            // The pod and ad messages are joined and used together as the format string. For
            // example, "Ad 2 of 3: " plus "Ad ends in %1$d" formatted with 18 gives "Ad 2 of 3: Ad
            // ends in 18". Any literal % in either part is read as a format specifier.
            return String.format(podMessageLiveData.getValue() + adMessageLiveData.getValue(),
                    remainingTime);
        } else {
            return String.format(adMessageLiveData.getValue(), remainingTime);
        }
    }

}
