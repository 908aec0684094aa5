package com.github.zenmenix.sso.cons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SSOPCacheConstants {

    /**
     * sso cache, key - sessionId, value - user name
     */
    public static final Map<String, String> SSO_CACHE = new ConcurrentHashMap<>();

}
