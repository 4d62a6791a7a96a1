package com.jwplayer.ui.util;

import java.text.DecimalFormat;

/**
 * Number utility class.
 */
public final class NumberFormatter {

    /**
     * Formats a double number to a string.
     */
    public static String formatNumber(double number) {
        // Whole values print without a decimal point: 3.0 gives "3". Others keep at most two
        // decimals: 2.456 gives "2.46".
        if (number == (int) number) {
            return String.format("%d", (int) number);
        }
        return String.format("%s", new DecimalFormat("#.##").format(number));
    }
}
