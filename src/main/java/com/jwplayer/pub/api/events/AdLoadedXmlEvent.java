/*
 * Event carrying the raw XML of a loaded ad, with its client, tag and type. Each value is stored
 * as passed and returned by the getters.
 */
package com.jwplayer.pub.api.events;

import androidx.annotation.NonNull;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;

public class AdLoadedXmlEvent extends Event {
    private final AdClient client;

    private final String type;

    private final String xmlString;

    private final String tag;

    /**
     * Arguments go in the order tag, type, xmlString. All three are Strings, so a swapped call
     * still compiles.
     */
    public AdLoadedXmlEvent(@NonNull JWPlayer player, AdClient client, String tag, String type, String xmlString) {
        super(player);
        this.client = client;
        this.type = type;
        this.xmlString = xmlString;
        this.tag = tag;
    }

    public AdClient getClient() {
        return client;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getXmlString() {
        return xmlString;
    }
}
