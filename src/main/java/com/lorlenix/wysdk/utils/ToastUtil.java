/*
 * Shows long or short toasts through ResourceHelper's context, so callers need no context of their
 * own.
 */
package com.lorlenix.wysdk.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(ResourceHelper.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(String msg) {
        Toast.makeText(ResourceHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
