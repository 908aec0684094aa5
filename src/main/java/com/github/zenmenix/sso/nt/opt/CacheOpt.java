/*
 * Marks a session id with the update_ prefix and queues it on CacheConstants.CLEAR_CACHE, and
 * getSession strips the prefix back off.
 */
package com.github.zenmenix.sso.nt.opt;

import com.github.zenmenix.sso.nt.constants.CacheConstants;

public class CacheOpt {
    public static final String UPDATE_PREFIX = "update_";

    private CacheOpt() {
    }

    public static void offer(String sessionId) {
        String updateMark = setPrefix(sessionId);
        CacheConstants.CLEAR_CACHE.offer(updateMark);
    }

    public static String getSession(String updateMark) {
        if (null == updateMark) {
            return null;
        }
        // A null or unprefixed mark gives null, and "update_abc" gives "abc".
        if (!updateMark.startsWith(UPDATE_PREFIX)) {
            return null;
        }
        return updateMark.substring(UPDATE_PREFIX.length());
    }

    public static String setPrefix(String sessionId) {
        return UPDATE_PREFIX + sessionId;
    }

}
