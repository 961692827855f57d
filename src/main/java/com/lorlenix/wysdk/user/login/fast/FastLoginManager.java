/*
 * Singleton whose init only logs whether GlobalConfig.fastLoginKey is set; TextUtils.isEmpty
 * treats null and empty the same way, so both count as not set.
 */
package com.lorlenix.wysdk.user.login.fast;

import android.text.TextUtils;

import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.utils.LogUtil;

public class FastLoginManager {
    private static FastLoginManager sInstance;

    public static FastLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new FastLoginManager();
        }
        return sInstance;
    }

    public void init() {
        LogUtil.info(TextUtils.isEmpty(GlobalConfig.fastLoginKey) ? "fast login key is empty" : "fast login key configured");
    }
}
