/*
 * Gives the current time in milliseconds since the epoch.
 */
package com.github.zenmenix.sso.util;

public class DateUtil {
    private DateUtil() {
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

}
