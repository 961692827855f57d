/*
 * Initialises the SDK from the wysdk_config.json asset. Each JSON key is written into the public
 * static GlobalConfig field of the same name, then the channel data is handed on and
 * WyMiddle.fusionInit runs. Success is reported at once unless a game URL is configured; in that
 * case the splash activity opens and the init callback is left pending. Any config error reports
 * onFail and stops before fusionInit.
 */
package com.lorlenix.wysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixnetia.initmanager.Utils.GetJsonDataUtil;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.fusion.FusionUtil;
import com.lorlenix.wysdk.ui.SplUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.SpUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * SDK初始化：载入 wysdk_config.json，初始化渠道，有闪屏地址时先打开闪屏页
 */
public class InitUtil {
    private static InitUtil sInstance;
    public static boolean isShowFloatBall = true;

    public static InitUtil getInstance() {
        if (sInstance == null) {
            sInstance = new InitUtil();
        }
        return sInstance;
    }

    public void onCreate(Activity activity) {
        WyMiddle.setInitState(1);
        try {
            String json = GetJsonDataUtil.getJson(activity, "wysdk_config.json");
            // getField throws for a key with no matching public field, and set throws on the final
            // wySdkVersion; either way the catch reports failure. Boolean fields need JSON
            // booleans, and every other field gets the value's text.
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                Field field = GlobalConfig.class.getField(entry.getKey());
                field.set(null, field.getType() == boolean.class ? entry.getValue().getAsBoolean() : entry.getValue().getAsString());
            }
        } catch (Exception e) {
            WyMiddle.sICallbackInit.onFail("wysdk_config.json error:" + e);
            return;
        }
        if (!TextUtils.isEmpty(GlobalConfig.wxAppId)) {
            SpUtil.getInstance().putString("wxAppId", GlobalConfig.wxAppId);
        }
        FusionUtil.getInstance().channelNum = GlobalConfig.channelNum;
        // Example: environment "dev" and channel "2" with an empty apiUrl give
        // "version:1.0.0,environment:dev,channel:2,apiUrl:".
        GlobalConfig.sdkInfo = "version:" + GlobalConfig.wySdkVersion + ",environment:" + GlobalConfig.environment
                + ",channel:" + GlobalConfig.channelNum + ",apiUrl:" + GlobalConfig.apiUrl;
        WyMiddle.fusionInit(activity);
        if (!TextUtils.isEmpty(GlobalConfig.defaultGameUrl) || !TextUtils.isEmpty(GlobalConfig.fallbackGameUrl)) {
            // 闪屏页关闭时通知初始化成功
            GlobalConfig.notifyInitSuccess = true;
            activity.startActivity(new Intent(activity, SplUtil.class));
        } else {
            WyMiddle.sICallbackInit.onSuccess(ResourceHelper.getString(ResourceHelper.getResId("wy_init_success", "string")));
        }
    }
}
