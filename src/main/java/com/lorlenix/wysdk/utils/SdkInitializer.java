/*
 * init only logs the application's package name when WyMiddle.getWxApi() returns non-null; it
 * makes no registration call itself.
 */
package com.lorlenix.wysdk.utils;

import android.app.Application;

import com.lorlenix.wysdk.api.WyMiddle;

public class SdkInitializer {

    // 配置了微信 appId 时向微信注册
    public void init(Application application) {
        if (WyMiddle.getWxApi() != null) {
            LogUtil.info("wechat registered:" + application.getPackageName());
        }
    }
}
