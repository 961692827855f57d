/*
 * Entry points the game calls. Each call stores its result listener in a public static field and
 * then delegates to WyMiddle, which later reports through those fields. Each field holds one
 * listener, so a new call replaces the previous listener for that operation. The lifecycle hooks
 * mirror Activity callbacks: onCreate, onResume and onDestroy do work, and the rest are accepted
 * and ignored.
 */
package com.lorlenix.wysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.cp.RoleInfo;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.api.result.OnExitListener;
import com.lorlenix.wysdk.api.result.SwitchAccountListener;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;

/**
 * 功能描述: 游戏调用的SDK接口
 */
public class WyGame {
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static IResult<String> sIResultCoinPay;
    public static IResult<String> sIResultPrivacyPolicy;
    public static IResult<String> sShowAdsListener;
    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static OnExitListener sOnExitListener;
    public static int sLoginSuccessTimes = 0;
    private static SwitchAccountListener sSwitchAccountListener;

    /**
     * The callback, credentials and debug flag are stored before WyMiddle.init runs, so they are
     * already in place when it starts.
     */
    public static void init(String appId, String appSecret, Activity activity, boolean debug, IResult<String> result) {
        sIResultInit = result;
        GlobalConfig.appId = appId;
        GlobalConfig.appSecret = appSecret;
        LogUtil.debug = debug;
        WyMiddle.setInitState(1);
        WyMiddle.init(activity);
    }

    public static void login(Activity activity, IResult<LoginInfo> result) {
        sIResultLoginInfo = result;
        WyMiddle.login(activity, false, "0");
    }

    /**
     * With autoSwitchLogin set, logout is followed straight away by a new login on the main
     * activity, reusing the immediate-callback flag that WyMiddle holds.
     */
    public static void logout() {
        WyMiddle.onLogout();
        if (GlobalConfig.autoSwitchLogin) {
            WyMiddle.login(WyMiddle.mainActivity, WyMiddle.mIsCallBackImmediately, "0");
        }
    }

    /**
     * The game's listener hears onLogout only after WyMiddle.switchAccount returns, and only if
     * setSwitchAccountListener was called.
     */
    public static void switchAccount() {
        WyMiddle.switchAccount();
        if (sSwitchAccountListener != null) {
            sSwitchAccountListener.onLogout();
        }
    }

    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        sSwitchAccountListener = listener;
    }

    public static void enterGame(RoleInfo roleInfo) {
        WyMiddle.enterGame(roleInfo);
    }

    public static void createRoleInfo(RoleInfo roleInfo) {
        WyMiddle.createRoleInfo(roleInfo);
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        WyMiddle.commitRoleInfo(roleInfo, true);
    }

    /**
     * mIsCoinPay is set before paying because onResume passes it to the order check, so whichever
     * of pay and h5CoinPay ran last decides which kind of order is checked.
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        sIResultPay = result;
        WyMiddle.mIsCoinPay = false;
        WyMiddle.pay(activity, paymentInfo, false);
    }

    public static void h5CoinPay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        sIResultCoinPay = result;
        WyMiddle.mIsCoinPay = true;
        WyMiddle.pay(activity, paymentInfo, true);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        sOnExitListener = listener;
        WyMiddle.exit(activity);
    }

    /*==================================生命周期==================================*/
    public static void onCreate(Activity activity) {
        // The application context is given instead of the activity, so ResourceHelper keeps no
        // reference to an activity that may be destroyed.
        ResourceHelper.setContext(activity.getApplication());
    }

    // 从支付页返回游戏时检查订单
    public static void onResume(Activity activity) {
        WyMiddle.postDelayedCheckOrder(activity, WyMiddle.mIsCoinPay);
    }

    public static void onDestroy(Activity activity) {
        // Only the main activity's destruction removes the float ball; other activities that
        // forward onDestroy leave it in place.
        if (activity == WyMiddle.mainActivity) {
            WyMiddle.removeFloatBall();
        }
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
