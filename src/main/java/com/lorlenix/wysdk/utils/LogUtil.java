/*
 * Logs under the tag wysdk; log writes only while the public debug flag is true, while info and
 * warn always write.
 */
package com.lorlenix.wysdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "wysdk";
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
