package com.zalsabex.support.common.util;

/**
 * Text forms of times and amounts.
 */
public class StringUtil {

    /**
     * One part of a period: "hour" = whole hours, "min" = minutes of the hour, "sec" = seconds
     * of the minute. 2,600,000 ms gives "0", "43", "20".
     */
    public static String timePeriod(long millis, String unit) {
        long seconds = millis / 1000;
        switch (unit) {
            case "hour":
                // Not wrapped at 24: 90,000,000 ms gives "25".
                return String.valueOf(seconds / 3600);
            case "min":
                return String.valueOf(seconds / 60 % 60);
            // Any unit other than "hour" and "min", "sec" included, gives seconds.
            default:
                return String.valueOf(seconds % 60);
        }
    }

    /**
     * Short form: below 1000 as is, then K, M, B with one decimal cut (not rounded), dropped
     * when it is 0: 999 -> "999", 12500 -> "12.5K", 1000000 -> "1M".
     */
    public static String reducedDecimal(long value) {
        if (Math.abs(value) < 1000)
            return String.valueOf(value);
        long unit = 1000;
        int index = 0;
        // Stops at B: 2,000,000,000,000 gives "2000B".
        while (index < 2 && Math.abs(value) >= unit * 1000) {
            unit *= 1000;
            index++;
        }
        long tenths = value / (unit / 10);
        String text = String.valueOf(tenths / 10);
        if (tenths % 10 != 0)
            text += "." + Math.abs(tenths % 10);
        return text + "KMB".charAt(index);
    }
}
