/*
 * Maps the reason an ad was paused to and from a fixed lowercase name. toString returns that name,
 * and fromString parses it back, falling back to UNKNOWN.
 */
package com.jwplayer.pub.api.events;

public enum AdPauseReason {
    INTERACTION("interaction"),
    CLICK_THROUGH("clickthrough"),
    VIEWABLE("viewable"),
    EXTERNAL("external"),
    UNKNOWN("unknown");

    private final String reasonName;

    AdPauseReason(String reasonName) {
        this.reasonName = reasonName;
    }

    /**
     * Null or empty text gives UNKNOWN. Otherwise underscores are removed and the result is
     * compared case-sensitively with each reason name. For example, "click_through" becomes
     * "clickthrough" and returns CLICK_THROUGH, while "Viewable" matches nothing. Whenever no
     * reason name matches, UNKNOWN is returned; if valueOf rejects the text, the exception is
     * caught and its stack trace printed first.
     */
    public static AdPauseReason fromString(String text) {
        if (text == null || text.isEmpty()) {
            return UNKNOWN;
        } else {
            try {
                String sanitizedText = text.replace("_", "");

                for (AdPauseReason reason : AdPauseReason.values()) {
                    if (reason.equalsName(sanitizedText)) {
                        return reason;
                    }
                }

                valueOf(text);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }

            return UNKNOWN;
        }
    }

    public final boolean equalsName(String reasonName) {
        return this.reasonName.equals(reasonName);
    }

    @Override
    public final String toString() {
        return this.reasonName;
    }
}
