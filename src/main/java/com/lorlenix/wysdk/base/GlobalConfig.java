/*
 * Process-wide static settings. InitUtil writes each wysdk_config.json key into the public field
 * of the same name, so a config key must match a field name exactly. Boolean fields need JSON true
 * or false; every other field receives the value's text, so a JSON number 3 becomes "3".
 */
package com.lorlenix.wysdk.base;

/**
 * SDK全局配置：初始化时由 wysdk_config.json 载入（键名即字段名），登录后保存账号信息
 */
public class GlobalConfig {
    /**
     * This field is final, so InitUtil's reflective set throws if the config names it, and init
     * fails.
     */
    public static final String wySdkVersion = "1.0.0";

    /**
     * String defaults are empty rather than null, so TextUtils.isEmpty treats an unset value as
     * absent.
     */
    public static String appId = "";
    public static String appSecret = "";
    public static String apiUrl = "";
    public static String mqttUrl = "";
    public static String environment = "";
    public static String gameName = "";
    public static String channelNum = "";
    public static String sdkInfo = "";
    public static String wxAppId = "";
    public static String oneClickKey = "";
    public static String fastLoginKey = "";
    public static String defaultGameUrl = "";
    public static String fallbackGameUrl = "";
    public static String services = "";
    public static String serverVersion = "";
    public static String runEnv = "";
    public static String productId = "";
    public static String versionId = "";
    public static String packageId = "";
    public static String campaignId = "";
    public static String testRoleInfo = "";

    public static String channelOneAppId = "";
    public static String channelOneAppKey = "";
    public static String channelTwoAppId = "";
    public static String channelTwoAppKey = "";
    public static String channelFourAppId = "";
    public static String channelFourAppKey = "";
    public static String channelFiveAppId = "";
    public static String channelFiveAppKey = "";
    public static String channelFiveAppSecret = "";
    public static String channelSixAppId = "";
    public static String channelSixAppKey = "";
    public static String channelSixAppSecret = "";
    public static String channelSixExtraKey = "";
    public static String channelSixExtraValue = "";

    public static String uid = "";
    public static String token = "";
    public static String account = "";

    /**
     * Boolean flags start false and stay false unless the config or SDK code sets them.
     */
    public static boolean mqttEnabled = false;
    public static boolean fastLoginEnabled = false;
    public static boolean floatBallDisabled = false;
    public static boolean storageEnabled = false;
    /**
     * InitUtil sets this when it opens the splash page instead of reporting init success.
     */
    public static boolean notifyInitSuccess = false;
    public static boolean autoSwitchLogin = false;
    public static boolean accountSwitchFlag = false;
    public static boolean loginViewFlag = false;
    public static boolean checkPrivacyAgreed = false;
}
