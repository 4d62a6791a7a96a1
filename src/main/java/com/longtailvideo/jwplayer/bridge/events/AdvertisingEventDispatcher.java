/*
 * Delivers advertising events to typed listeners by mapping each AdEventType constant to its
 * listener interface and callback. It overrides the dispatch hook of CaptionEventDispatcher, which
 * supplies the event type, the listener set held for that type, and the event. Among the listeners
 * reached here are FilteredEventDispatcher instances, which register for AD_BREAK_START and
 * AD_BREAK_END on this dispatcher to track whether an IMA DAI break is running.
 */
package com.longtailvideo.jwplayer.bridge.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakIgnoredEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompanionsEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdErrorEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdLoadedEvent;
import com.jwplayer.pub.api.events.AdLoadedXmlEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdRequestEvent;
import com.jwplayer.pub.api.events.AdScheduleEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdStartedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AdViewableImpressionEvent;
import com.jwplayer.pub.api.events.AdWarningEvent;
import com.jwplayer.pub.api.events.BeforeCompleteEvent;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdBreakEndListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdBreakIgnoredListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdBreakStartListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdClickListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdCompanionsListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdCompleteListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdErrorListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdImpressionListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdLoadedListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdLoadedXmlListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdMetaListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdPauseListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdPlayListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdRequestListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdScheduleListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdSkippedListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdStartedListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdTimeListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdViewableImpressionListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnAdWarningListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnBeforeCompleteListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnBeforePlayListener;
import com.longtailvideo.jwplayer.player.bridge.types.AdEventType;

import java.util.Set;

public final class AdvertisingEventDispatcher extends CaptionEventDispatcher<AdEventType> {

  public AdvertisingEventDispatcher(Handler handler) {
    super(handler);
  }

  @SuppressWarnings({"ConstantConditions", "unchecked"})
  @Override
  final void dispatch(Enum eventTypeRaw, Set listeners, Event event) {

    // A type from another enum fails here with ClassCastException, and a null type fails at the
    // switch with NullPointerException.
    AdEventType type = (AdEventType) eventTypeRaw;

    // There is no default branch, so a constant without a case is silently dropped and no listener
    // is called.
    switch(type) {
      // FilteredEventDispatcher listeners receive this event and set their break flag from the
      // event's client, so this case drives event filtering elsewhere.
      case AD_BREAK_START:
        AdBreakStartEvent adBreakStartEvent = (AdBreakStartEvent) event;
        // The Set cast is unchecked; a listener of another interface in this set fails with
        // ClassCastException only when the loop reaches it, after earlier listeners have already
        // been called.
        for (OnAdBreakStartListener onAdBreakStartListener : (Set<OnAdBreakStartListener>) listeners) {
          onAdBreakStartListener.onAdBreakStart(adBreakStartEvent);
        }
        break;
      // FilteredEventDispatcher listeners clear their break flag here, so dropping or reordering
      // this case would leave filtering switched on.
      case AD_BREAK_END:
        AdBreakEndEvent adBreakEndEvent = (AdBreakEndEvent) event;
        for (OnAdBreakEndListener onAdBreakEndListener : (Set<OnAdBreakEndListener>) listeners) {
          onAdBreakEndListener.onAdBreakEnd(adBreakEndEvent);
        }
        break;
      case AD_BREAK_IGNORED:
        AdBreakIgnoredEvent adBreakIgnoredEvent = (AdBreakIgnoredEvent) event;
        for (OnAdBreakIgnoredListener onAdBreakIgnoredListener : (Set<OnAdBreakIgnoredListener>) listeners) {
          onAdBreakIgnoredListener.onAdBreakIgnored(adBreakIgnoredEvent);
        }
        break;
      case AD_CLICK:
        AdClickEvent adClickEvent = (AdClickEvent) event;
        for (OnAdClickListener onAdClickListener : (Set<OnAdClickListener>) listeners) {
          onAdClickListener.onAdClick(adClickEvent);
        }
        break;
      case AD_COMPANIONS:
        AdCompanionsEvent adCompanionsEvent = (AdCompanionsEvent) event;
        for (OnAdCompanionsListener onAdCompanionsListener : (Set<OnAdCompanionsListener>) listeners) {
          onAdCompanionsListener.onAdCompanions(adCompanionsEvent);
        }
        break;
      case AD_COMPLETE:
        AdCompleteEvent adCompleteEvent = (AdCompleteEvent) event;
        for (OnAdCompleteListener onAdCompleteListener : (Set<OnAdCompleteListener>) listeners) {
          onAdCompleteListener.onAdComplete(adCompleteEvent);
        }
        break;
      // Errors and warnings have separate types and listener sets, so a listener on AD_ERROR does
      // not see AD_WARNING events.
      case AD_ERROR:
        AdErrorEvent adErrorEvent = (AdErrorEvent) event;
        for (OnAdErrorListener onAdErrorListener : (Set<OnAdErrorListener>) listeners) {
          onAdErrorListener.onAdError(adErrorEvent);
        }
        break;
      case AD_WARNING:
        AdWarningEvent adWarningEvent = (AdWarningEvent) event;
        for (OnAdWarningListener onAdWarningListener : (Set<OnAdWarningListener>) listeners) {
          onAdWarningListener.onAdWarning(adWarningEvent);
        }
        break;
      case AD_IMPRESSION:
        AdImpressionEvent adImpressionEvent = (AdImpressionEvent) event;
        for (OnAdImpressionListener onAdImpressionListener : (Set<OnAdImpressionListener>) listeners) {
          onAdImpressionListener.onAdImpression(adImpressionEvent);
        }
        break;
      case AD_META:
        AdMetaEvent adMetaEvent = (AdMetaEvent) event;
        for (OnAdMetaListener onAdMetaListener : (Set<OnAdMetaListener>) listeners) {
          onAdMetaListener.onAdMeta(adMetaEvent);
        }
        break;
      case AD_PAUSE:
        AdPauseEvent adPauseEvent = (AdPauseEvent) event;
        for (OnAdPauseListener onAdPauseListener : (Set<OnAdPauseListener>) listeners) {
          onAdPauseListener.onAdPause(adPauseEvent);
        }
        break;
      // AD_LOADED and AD_LOADED_XML are distinct types, each with its own event class and listener
      // interface.
      case AD_LOADED:
        AdLoadedEvent adLoadedEvent = (AdLoadedEvent) event;
        for (OnAdLoadedListener onAdLoadedListener : (Set<OnAdLoadedListener>) listeners) {
          onAdLoadedListener.onAdLoaded(adLoadedEvent);
        }
        break;
      case AD_LOADED_XML:
        AdLoadedXmlEvent adLoadedXmlEvent = (AdLoadedXmlEvent) event;
        for (OnAdLoadedXmlListener onAdLoadedXmlListener : (Set<OnAdLoadedXmlListener>) listeners) {
          onAdLoadedXmlListener.onAdLoadedXml(adLoadedXmlEvent);
        }
        break;
      case AD_PLAY:
        AdPlayEvent adPlayEvent = (AdPlayEvent) event;
        for (OnAdPlayListener onAdPlayListener : (Set<OnAdPlayListener>) listeners) {
          onAdPlayListener.onAdPlay(adPlayEvent);
        }
        break;
      case AD_REQUEST:
        AdRequestEvent adRequestEvent = (AdRequestEvent) event;
        for (OnAdRequestListener onAdRequestListener : (Set<OnAdRequestListener>) listeners) {
          onAdRequestListener.onAdRequest(adRequestEvent);
        }
        break;
      case AD_SCHEDULE:
        AdScheduleEvent adScheduleEvent = (AdScheduleEvent) event;
        for (OnAdScheduleListener onAdScheduleListener : (Set<OnAdScheduleListener>) listeners) {
          onAdScheduleListener.onAdSchedule(adScheduleEvent);
        }
        break;
      case AD_SKIPPED:
        AdSkippedEvent adSkippedEvent = (AdSkippedEvent) event;
        for (OnAdSkippedListener onAdSkippedListener : (Set<OnAdSkippedListener>) listeners) {
          onAdSkippedListener.onAdSkipped(adSkippedEvent);
        }
        break;
      case AD_STARTED:
        AdStartedEvent adStartedEvent = (AdStartedEvent) event;
        for (OnAdStartedListener onAdStartedListener : (Set<OnAdStartedListener>) listeners) {
          onAdStartedListener.onAdStarted(adStartedEvent);
        }
        break;
      case AD_TIME:
        AdTimeEvent adTimeEvent = (AdTimeEvent) event;
        for (OnAdTimeListener onAdTimeListener : (Set<OnAdTimeListener>) listeners) {
          onAdTimeListener.onAdTime(adTimeEvent);
        }
        break;
      // BEFORE_PLAY and BEFORE_COMPLETE travel through this advertising dispatcher even though
      // their names carry no Ad prefix, so their listeners must be registered here.
      case BEFORE_PLAY:
        BeforePlayEvent beforePlayEvent = (BeforePlayEvent) event;
        for (OnBeforePlayListener onBeforePlayListener : (Set<OnBeforePlayListener>) listeners) {
          onBeforePlayListener.onBeforePlay(beforePlayEvent);
        }
        break;
      case BEFORE_COMPLETE:
        BeforeCompleteEvent beforeCompleteEvent = (BeforeCompleteEvent) event;
        for (OnBeforeCompleteListener onBeforeCompleteListener : (Set<OnBeforeCompleteListener>) listeners) {
          onBeforeCompleteListener.onBeforeComplete(beforeCompleteEvent);
        }
        break;
      // The event is cast before the loop, so a mismatched event object fails even when the
      // listener set is empty.
      case AD_VIEWABLE_IMPRESSION:
        AdViewableImpressionEvent adViewableImpressionEvent = (AdViewableImpressionEvent) event;
        for (OnAdViewableImpressionListener onAdViewableImpressionListener : (Set<OnAdViewableImpressionListener>) listeners) {
          onAdViewableImpressionListener.onAdViewableImpression(adViewableImpressionEvent);
        }
        break;
    }
  }
}
