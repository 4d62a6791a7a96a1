/*
 * Maps the reason an ad started playing to and from a fixed lowercase name. toString gives that
 * name, and fromString parses it with UNKNOWN as the fallback.
 */
package com.jwplayer.pub.api.events;

public enum AdPlayReason {

    AUTO_START("autostart"),
    INTERACTION("interaction"),
    CLICK_THROUGH("clickthrough"),
    VIEWABLE("viewable"),
    EXTERNAL("external"),
    UNKNOWN("unknown");

    private final String reasonName;

    AdPlayReason(String reasonName) {
        this.reasonName = reasonName;
    }

    /**
     * Null or empty input returns UNKNOWN. Underscores are stripped before an exact,
     * case-sensitive comparison with each reason name: "auto_start" becomes "autostart" and
     * returns AUTO_START. Text matching no name, such as "AUTOSTART", ends in UNKNOWN, after any
     * IllegalArgumentException from valueOf has been caught and printed.
     */
    public static AdPlayReason fromString(String text) {
        if (text == null || text.isEmpty()) {
            return UNKNOWN;
        } else {
            try {
                String sanitizedText = text.replace("_", "");

                for (AdPlayReason reason : AdPlayReason.values()) {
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
