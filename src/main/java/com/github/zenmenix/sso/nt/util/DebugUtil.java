/*
 * Prints key : value lines, debug to standard output and warn to standard error, each with its own
 * prefix.
 */
package com.github.zenmenix.sso.nt.util;

/**
 * nt 调试输出
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    public static void debug(String key, Object value) {
        System.out.println("[nt debug] " + key + " : " + value);
    }

    public static void warn(String key, Object value) {
        System.err.println("[nt warn] " + key + " : " + value);
    }

}
