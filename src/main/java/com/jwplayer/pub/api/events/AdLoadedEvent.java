/*
 * Immutable event describing one loaded ad. The player goes to the Event superclass. The
 * constructor stores each ad-loading detail (client, break and play ids, offset, tag, position,
 * sequence, wrapper position and count, ad system, schedule, loading time and type) unchanged, and
 * the getters hand them back as given. Nothing is validated or defaulted, so null strings or zero
 * counts from the caller come back out as null or zero.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;

public class AdLoadedEvent extends Event {
    private final String adBreakId;
    private final String adPlayId;

    private final AdClient client;

    private final String offset;

    private final String id;

    private final String tag;

    private final AdPosition adPosition;

    private final int sequence;

    private final int wrapperItem;

    private final int wrapperCount;

    private final String adsystem;

    private final AdScheduleFromEvent adScheduleFromEvent;

    private final String type;

    private final int timeLoading;

    /**
     * Arguments are assigned by position, not by field order: timeLoading comes before type here.
     * The neighbouring String parameters (adBreakId, adPlayId, offset, id, tag) can be swapped by
     * a caller without any compile error, so their order must be kept exactly.
     */
    public AdLoadedEvent(JWPlayer player, AdClient client, String adBreakId, String adPlayId, String offset, String id, String tag, AdPosition adPosition, int sequence, int wrapperItem, int wrapperCount, String adsystem, AdScheduleFromEvent adScheduleFromEvent, int timeLoading, String type) {
        super(player);

        this.client = client;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        this.offset = offset;
        this.id = id;
        this.tag = tag;
        this.adPosition = adPosition;
        this.sequence = sequence;
        this.wrapperItem = wrapperItem;
        this.wrapperCount = wrapperCount;
        this.adsystem = adsystem;
        this.adScheduleFromEvent = adScheduleFromEvent;
        this.type = type;
        this.timeLoading = timeLoading;
    }

    public String getAdBreakId() {
        return adBreakId;
    }

    /**
     * The ad play's id
     */
    public String getAdPlayId() {
        return adPlayId;
    }

    public AdScheduleFromEvent getAdScheduleFromEvent() {
        return adScheduleFromEvent;
    }

    /**
     * The lowercase 'p' in this getter name is part of the public API. Renaming it would break
     * callers.
     */
    public AdPosition getAdposition() {
        return adPosition;
    }

    public String getAdsystem() {
        return adsystem;
    }

    public AdClient getClient() {
        return client;
    }

    public String getId() {
        return id;
    }

    public String getOffset() {
        return offset;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTag() {
        return tag;
    }

    public int getTimeLoading() {
        return timeLoading;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns wrapperCount, the third int argument of the constructor. It is paired with getWitem,
     * which returns wrapperItem, the second int argument.
     */
    public int getWcount() {
        return wrapperCount;
    }

    public int getWitem() {
        return wrapperItem;
    }
}
