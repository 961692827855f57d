/*
 * Static wrappers over one shared Gson instance; Gson is thread-safe, so it is reused for every
 * conversion.
 */
package com.lorlenix.wysdk.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
