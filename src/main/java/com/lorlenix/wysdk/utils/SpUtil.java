/*
 * Keeps one lazily created wrapper around the SDK's private shared-preferences file, opened with
 * ResourceHelper's context, which must therefore be set before the first getInstance call.
 */
package com.lorlenix.wysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SpUtil sInstance;
    private final SharedPreferences sp;

    private SpUtil() {
        sp = ResourceHelper.getContext().getSharedPreferences("wysdk", Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtil();
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
