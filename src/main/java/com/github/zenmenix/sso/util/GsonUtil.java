/*
 * Converts to and from JSON through one Gson instance shared by every caller; with Gson's
 * defaults, null fields are left out of the output.
 */
package com.github.zenmenix.sso.util;

import com.google.gson.Gson;

/**
 * json 转换
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * A null json gives null.
     */
    public static <T> T toObj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

}
