/*
 * Saves and loads whole text files by name in one folder on external storage, using the platform
 * default charset. Both calls create the folder if needed, check the global storage flag and
 * swallow every exception, so callers get an empty string or a silent no-op.
 */
package com.lorlenix.wysdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.lorlenix.wysdk.base.GlobalConfig;

public class ExternalStorageFiles {
    public static final String dataDirectory = Environment.getExternalStorageDirectory() + "/wysdkdata";

    public static String readFile(String fileName) {
        String data;
        data = "";

        try {
            // The folder is created before the flag is tested, so it can appear even while storage
            // is disabled.
            if (!ensureDirectory(dataDirectory) || !GlobalConfig.storageEnabled) {
                return data;
            }

            File file = new File(dataDirectory, fileName);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // The buffer is sized by available() and filled by one read.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                data = new String(buffer);
            }
            return data;
        } catch (Exception e) {
            return data;
        }
    }

    public static void writeFile(String fileName, String data) {
        try {
            if (!ensureDirectory(dataDirectory) || !GlobalConfig.storageEnabled) {
                return;
            }

            File file = new File(dataDirectory, fileName);
            // FileOutputStream truncates, so each write replaces the whole file.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data.getBytes());
            }
        } catch (Exception e) {
        }
    }

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    // Creates the directory if missing; returns whether it exists afterwards.
    private static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return !dir.exists() ? dir.mkdir() : true;
    }
}
