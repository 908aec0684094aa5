/*
 * Holds static state shared across the SSO code: a concurrent user cache keyed by string,
 * registries of application addresses keyed by app name and by app type, one Random shared for
 * load balancing, and encoding and session-name constants. Callers fill the cache through
 * putUserCache, which unwraps and decodes the stored user info before caching it. They then read,
 * test, count or evict entries by key. The single-key methods ignore a null key instead of
 * throwing.
 */
package com.github.zenmenix.sso.cons;

import com.github.zenmenix.sso.entity.AppDO;
import com.github.zenmenix.sso.util.GsonUtil;
import com.github.zenmenix.sso.util.SecretUtil;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/***
 * SSO 常量与本地用户缓存
 */
public class SSOCON {

    // user缓存
    private static final Map<String, JsonObject> userCacheMap = new ConcurrentHashMap<>();

    // 注册应用地址 key - appName
    public static final Map<String, AppDO> ADDR_MAP = new ConcurrentHashMap<>();
    // 注册应用地址集 key - appType
    public static final Map<String, List<AppDO>> ADDR_LS_MAP = new ConcurrentHashMap<>();
    // 负载均衡随机数
    public static final Random RANDOM = new Random();

    // utf8
    public static final String SSO_UTF_8 = "UTF-8";
    // session
    public static final String SSO_SESSION = "SSO_LOCAL_SESSION";

    /**
     * Expects a value with string fields id and userInfo. The userInfo text is decoded by
     * SecretUtil.decodeMix using the id, then parsed as JSON, and the cache stores that parsed
     * object rather than the wrapper.
     */
    public static void putUserCache(String key, JsonObject value) {
        if (null != key) {
            try {
                String userId = value.get("id").getAsString();
                String userInfo = value.get("userInfo").getAsString();
                userInfo = SecretUtil.decodeMix(userInfo, userId);
                value = GsonUtil.toObj(userInfo, JsonObject.class);
                userCacheMap.put(key, value);
            } catch (Exception e) {
                // A missing field, a null value, or a decode or parse failure only prints the
                // trace, so any earlier entry under the key stays unchanged.
                e.printStackTrace();
            }
        }
    }

    public static JsonObject getUserCache(String key) {
        if (null != key) {
            return userCacheMap.get(key);
        }
        return null;
    }

    public static boolean containsUserCache(String key) {
        if (null != key) {
            return userCacheMap.containsKey(key);
        }
        return false;
    }

    public static int userCacheSize() {
        return userCacheMap.size();
    }

    public static void removeUserCache(String key) {
        if (null != key) {
            userCacheMap.remove(key);
        }
    }

    public static void removeUserCacheAll() {
        userCacheMap.clear();
    }
}
