/*
 * Reads one query parameter, turning a missing one into an empty string.
 */
package com.lorlenix.wysdk.utils;

import android.net.Uri;

public class UriUtil {

    public static String getParam(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        return value == null ? "" : value;
    }
}
