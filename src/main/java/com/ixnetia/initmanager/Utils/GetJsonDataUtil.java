/*
 * Reads a whole file from the app's assets as UTF-8 text.
 */
package com.ixnetia.initmanager.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GetJsonDataUtil {

    // 读取 assets 中的文件内容
    public static String getJson(Context context, String fileName) {
        // try-with-resources closes the asset stream on success and on failure; any IOException, a
        // missing file included, yields an empty string instead of throwing.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
