/*
 * Reads one top-level key of a JSON object as text, or returns an empty string when the key is
 * absent.
 */
package com.ixnetia.initmanager.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {

    public static String getValue(String json, String key) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        return value == null ? "" : value.getAsString();
    }
}
