/*
 * Singleton whose fields other SDK code reads: InitUtil sets channelNum before
 * WyMiddle.fusionInit, and Api.deliver checks isShowBindMobileOrRealName to choose a login
 * callback.
 */
package com.lorlenix.wysdk.fusion;

import android.app.Activity;
import android.content.Context;

import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.cp.RoleInfo;
import com.lorlenix.wysdk.utils.LogUtil;

/**
 * 融合渠道层：本包未集成任何渠道SDK，各调用只记录收到的参数，
 * 返回布尔值的调用返回 false，由SDK自己的界面处理
 */
public class FusionUtil {
    private static FusionUtil sInstance;
    public boolean isShowFloat = true;
    public String channelNum = "";
    /**
     * Stays false in this class, so Api.deliver reports logins through sICallbackLoginInfo unless
     * other code sets it.
     */
    public boolean isShowBindMobileOrRealName = false;

    public static FusionUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FusionUtil();
        }
        return sInstance;
    }

    public void fusionInit(Context context, String appId, String appKey, String appSecret, String extraKey, String extraValue) {
        // Logs only the channel number, the app id and the key.
        LogUtil.info("fusionInit channel:" + channelNum + ",appId:" + appId + ",appKey:" + appKey);
    }

    public void fusionOnCreate(Activity activity) {
        LogUtil.log("fusionOnCreate:" + activity);
    }

    public void fusionAfterInit() {
        LogUtil.log("fusionAfterInit");
    }

    public boolean fusionLogin(Activity activity) {
        LogUtil.log("fusionLogin:" + activity);
        return false;
    }

    /**
     * This no-argument overload only logs success and changes no state.
     */
    public void fusionLogin() {
        LogUtil.log("fusionLogin success");
    }

    public void fusionLogout() {
        LogUtil.log("fusionLogout");
    }

    public void fusionShowAds(Activity activity, String codeId, String server) {
        LogUtil.info("fusionShowAds codeId:" + codeId + ",server:" + server);
        // With a listener set, every ad request fails at once with "no ad channel"; without one,
        // nothing is reported.
        if (WyGame.sShowAdsListener != null) {
            WyGame.sShowAdsListener.onFail("no ad channel");
        }
    }

    public void fusionSelectServer(String id, String name, String uid) {
        LogUtil.info("fusionSelectServer:" + id + "," + name + "," + uid);
    }

    public void fusionCreateRole(RoleInfo roleInfo) {
        LogUtil.info("fusionCreateRole:" + roleInfo);
    }

    public void fusionEnterGame(RoleInfo roleInfo) {
        LogUtil.info("fusionEnterGame:" + roleInfo);
    }

    public void fusionSendRoleInfo(RoleInfo roleInfo) {
        LogUtil.info("fusionSendRoleInfo:" + roleInfo);
    }

    public boolean fusionPayAction(Activity activity, PaymentInfo paymentInfo) {
        // Logs the order through PaymentInfo.toString before returning false.
        LogUtil.info("fusionPayAction:" + paymentInfo);
        return false;
    }

    /**
     * Returns false without logging, unlike the other calls.
     */
    public boolean exitGame(Activity activity) {
        return false;
    }

    public void fusionExitGame(Activity activity) {
        LogUtil.log("fusionExitGame");
    }
}
