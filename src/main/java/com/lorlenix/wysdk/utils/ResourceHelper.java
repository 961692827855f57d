/*
 * Resource, string and URL helpers on a Context stored by setContext, which must run before
 * getResId, getId, getString or openUrl. Resources are looked up by name in that context's
 * package, and relative paths are resolved against GlobalConfig.apiUrl.
 */
package com.lorlenix.wysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorlenix.wysdk.base.GlobalConfig;

public class ResourceHelper {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Looks the name up at runtime; getIdentifier returns 0 when no resource of that name and type
     * exists.
     */
    public static int getResId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getId(String name, String type) {
        return getResId(name, type);
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because sContext may not be an Activity, and starting an activity
        // from a non-activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    public static boolean isNumber(String s) {
        // Accepts digits with an optional fractional part: "12" and "3.5" pass, while "-1", ".5"
        // and "1." do not.
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    // 相对路径拼接到 apiUrl 之后
    public static String getAbsolutePath(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return GlobalConfig.apiUrl + path;
    }
}
