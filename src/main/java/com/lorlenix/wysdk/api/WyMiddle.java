/*
 * Routes the game's calls to the SDK's dialogs, its fusion channel layer, the network client and
 * the MQTT subscription, and routes their results back to the game through static state. Init,
 * login and pay results arrive through the three ICallBack fields, which update shared flags such
 * as initState, sIsLoginSuccess and GlobalConfig's uid and token, and then forward to WyGame's
 * listeners when those are set. A login requested before init has finished is remembered in
 * isClickLogin and replayed by the init success callback. The login, pay and popup overlays hide
 * the float ball when shown, and InitUtil.isShowFloatBall records whether a shake may bring it
 * back. A logout sets sIsLogout, so the next login call becomes an account switch.
 */
package com.lorlenix.wysdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.wysdk.api.cp.AccountInfo;
import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.cp.RoleInfo;
import com.lorlenix.wysdk.api.result.ICallBack;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.fusion.Api;
import com.lorlenix.wysdk.fusion.FusionUtil;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderExtend;
import com.lorlenix.wysdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wysdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wysdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wysdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wysdk.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lorlenix.wysdk.subscribe.WyMqttService;
import com.lorlenix.wysdk.ui.ActivityStack;
import com.lorlenix.wysdk.ui.CommonDialog;
import com.lorlenix.wysdk.ui.WyVideoActivity;
import com.lorlenix.wysdk.ui.floatball.FloatBall;
import com.lorlenix.wysdk.ui.floatball.TestEnv.TestFrame;
import com.lorlenix.wysdk.user.login.LoginViewDialogFrame;
import com.lorlenix.wysdk.user.login.fast.FastLoginManager;
import com.lorlenix.wysdk.user.login.fast.OneClickUtils;
import com.lorlenix.wysdk.user.order.PayDialogFrame;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.SdkInitializer;
import com.lorlenix.wysdk.utils.WindowUtil;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.RequestFactory;
import com.lorlenix.wysdk.utils.ApiClient;
import com.lorlenix.wysdk.utils.ShakeDetector;
import com.lorlenix.wysdk.utils.SpUtil;
import com.lorlenix.wysdk.utils.ToastUtil;
import com.lorlenix.wysdk.utils.UriUtil;

/**
 * 功能描述: wysdk与UI间的中介
 *
 */
public final class WyMiddle {

    /**
     * Each dialog reference is assigned by its show method (initPopupDialogFrame, initLoginView,
     * initPayDialogFrame) and set back to null by its matching remove method.
     */
    private static PopupDialogFrame sPopupDialog;
    private static LoginViewDialogFrame sLoginView;
    private static PayDialogFrame sPayDialog;
    /**
     * Counts failed one-click init attempts in fastLoginInit: failures one to three each schedule
     * a retry, and the fourth resets the count to 0 and stops retrying.
     */
    private static int connectTimes = 0;

    /**
     * Set to true at the end of fusionInit, after fusionOnCreate, whatever the channel number.
     */
    public static boolean isFusionSdkInit = false;
    /**
     * Set when login is called before init has finished, and consumed by sICallbackInit.onSuccess,
     * which replays the login once.
     */
    private static boolean isClickLogin;
    private static boolean sIsInitConnect;

    /**
     * Gates ad display, role reporting, payment, account switching, logout and ad-view reporting;
     * only sICallbackLoginInfo.onSuccess sets it, and the failure callback, switchAccount and
     * onLogout clear it.
     */
    private static boolean sIsLoginSuccess;
    /**
     * Set by onLogout so that the next login call goes to switchAccount instead of opening a fresh
     * login flow.
     */
    private static boolean sIsLogout;
    /**
     * While true, pay refuses with a retry message, and postDelayedCheckOrder reopens the pay
     * dialog for the stored order.
     */
    public static boolean isReturnGame;
    public static boolean isEnableOneClick;
    private static int initState = 0;// 0 未初始化 1 初始化中 2 初始化完成

    /**
     * Stored by login; when true, removeLoginView only re-enables callbacks and does not forward
     * the result to the game.
     */
    public static boolean mIsCallBackImmediately;
    /**
     * Defaults to the account login type "0" and is replayed as-is when a pending login resumes
     * after init.
     */
    private static String mLoginType = "0";
    /**
     * Selects which game listener sICallbackPay forwards to: the coin-pay listener when true, the
     * ordinary pay listener otherwise.
     */
    public static boolean mIsCoinPay;
    /**
     * Handed to every pay dialog; postDelayedCheckOrder acts only when it is non-empty.
     */
    public static String wyOrderId = "";
    /**
     * Overwritten by init, login and showPrivacyPolicy; it hosts the login view, the replayed
     * login and the switch-account flow.
     */
    public static Activity mainActivity;

    /**
     * The overlay views below are created lazily on first use and then reused; each removal method
     * decides whether the reference is dropped.
     */
    @SuppressLint("StaticFieldLeak")
    private static TestFrame testFrameView;
    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeFrameView;
    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupFrameView;
    @SuppressLint("StaticFieldLeak")
    private static FloatBall sFloatBall = null;

    public static int getInitState() {
        return initState;
    }

    public static void setInitState(int state) {
        initState = state;
    }

    /**
     * Completes the init handshake; the game hears of success before the optional fast-login
     * setup, the fusion post-init step and any pending login replay run.
     */
    public static ICallBack<String> sICallbackInit = new ICallBack<String>() {
        @Override
        public void onSuccess(String data) {
            // Marking init complete first is what lets the replayed login below pass its initState
            // == 2 check; otherwise it would fall into the waiting branch again.
            setInitState(2);
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onSuccess(data);
            }
            // The fast-login setups run only when the fusion layer shows the float ball and fast
            // login is enabled, and each also needs its own key to be non-empty.
            if (FusionUtil.getInstance().isShowFloat && GlobalConfig.fastLoginEnabled) {
                try {
                    if (!TextUtils.isEmpty(GlobalConfig.oneClickKey)) {
                        fastLoginInit();
                    }
                    if (!TextUtils.isEmpty(GlobalConfig.fastLoginKey)) {
                        FastLoginManager.getInstance().init();
                    }
                } catch (NoClassDefFoundError throwable) {
                    throwable.printStackTrace();
                }
            }

            FusionUtil.getInstance().fusionAfterInit();
            // Replays the login only if no login view is already open and an activity was
            // recorded, and it clears the flag first so the replay happens once.
            if (isClickLogin) {
                isClickLogin = false;
                if (!LoginViewDialogFrame.isShowing) {
                    if (mainActivity != null) {
                        login(mainActivity, mIsCallBackImmediately, mLoginType);
                    }
                }
            }
            LogUtil.info("初始化成功:" + GlobalConfig.sdkInfo);
        }

        @Override
        public void onFail(String errMsg) {
            // Resetting to 0 makes the next login call take the uninitialized branch, which
            // restarts init through InitUtil.
            setInitState(0);
            ToastUtil.show(errMsg);
            LogUtil.info(errMsg);
            if (WyGame.sIResultInit != null) {
                WyGame.sIResultInit.onFail(errMsg);
            }
        }
    };

    /**
     * Handles a confirmed login: stores the uid and token globally, starts the float ball, fusion
     * login and MQTT, and then notifies the game.
     */
    public static ICallBack<LoginInfo> sICallbackLoginInfo = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // The uid and token are stored before anything else so that callBackCp and the role
            // and pay requests read the new session; cleanAccountInfo clears them again.
            GlobalConfig.uid = loginInfo.getUid();
            GlobalConfig.token = loginInfo.getToken();
            sIsLoginSuccess = true;
            if (FusionUtil.getInstance().isShowFloat) {
                initFloatBall();
            }
            FusionUtil.getInstance().fusionLogin();
            // The MQTT subscription uses the same uid and token just stored, and switchAccount and
            // onLogout disconnect it.
            if (GlobalConfig.mqttEnabled) {
                WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
            }

            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onSuccess(loginInfo);
            }
            // Counted only on success, after the game's listener has been called, so the logged
            // count includes the current login.
            WyGame.sLoginSuccessTimes++;
            LogUtil.info("登录成功次数: " + WyGame.sLoginSuccessTimes + "，id:" + loginInfo.getUid());

            // The test overlay is shown only when the environment is exactly "test" and an
            // activity has been recorded.
            if (mainActivity != null && GlobalConfig.environment.equals("test")) {
                initTestFrame();
            }
        }

        @Override
        public void onFail(String errMsg) {
            // Clearing the flag makes later pay, role-report and ad calls refuse until a login
            // succeeds.
            sIsLoginSuccess = false;
            LogUtil.info(errMsg);
            if (WyGame.sIResultLoginInfo != null) {
                WyGame.sIResultLoginInfo.onFail(errMsg);
            }
        }
    };

    /**
     * Forwards pay results to one of two game listeners, chosen by mIsCoinPay at the moment the
     * result arrives; if the chosen listener is null, the result is dropped.
     */
    public static ICallBack<String> sICallbackPay = new ICallBack<String>() {
        @Override
        public void onSuccess(String data) {
            if (mIsCoinPay) {
                if (WyGame.sIResultCoinPay != null) {
                    WyGame.sIResultCoinPay.onSuccess(data);
                }
            } else {
                if (WyGame.sIResultPay != null) {
                    WyGame.sIResultPay.onSuccess(data);
                }
            }
        }

        @Override
        public void onFail(String errMsg) {
            if (mIsCoinPay) {
                if (WyGame.sIResultCoinPay != null) {
                    WyGame.sIResultCoinPay.onFail(errMsg);
                }
            } else {
                if (WyGame.sIResultPay != null) {
                    WyGame.sIResultPay.onFail(errMsg);
                }
            }
        }
    };

    /*==================================初始化==================================*/
    protected static void init(Activity activity) {
        // The activity is stored before the state check so that a later login or replay has a
        // host, and InitUtil.onCreate runs only when initState is 1; any other state only logs.
        mainActivity = activity;
        if (getInitState() == 1) {
            InitUtil.getInstance().onCreate(mainActivity);
        } else {
            LogUtil.info("init loading");
        }
    }

    public static IWXAPI getWxApi() {

        // The app id falls back to the value in SharedPreferences, which is then cached in
        // GlobalConfig; with neither set the method returns null, so callers must check the
        // result.
        if (TextUtils.isEmpty(GlobalConfig.wxAppId)) {
            if (TextUtils.isEmpty(SpUtil.getInstance().getString("wxAppId"))) {
                return null;
            } else {
                GlobalConfig.wxAppId = SpUtil.getInstance().getString("wxAppId");
            }
        }

        // Each call builds and registers a new API instance with signature checking off (the false
        // argument), and nothing here caches it.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(ResourceHelper.getContext(), GlobalConfig.wxAppId, false);
        iwxapi.registerApp(GlobalConfig.wxAppId);
        return iwxapi;
    }

    public static void wyShowAds(Activity activity, String codeId, String server) {
        // Without a login, the ad request is not made and the ads listener, if set, gets the
        // localized "please login first" text.
        if (sIsLoginSuccess) {
            FusionUtil.getInstance().fusionShowAds(activity, codeId, server);
        } else {
            if (WyGame.sShowAdsListener != null) {
                WyGame.sShowAdsListener.onFail(ResourceHelper.getString(ResourceHelper.getId("wy_please_login_first", "string")));
            }
        }
    }

    public static void fusionInit(Activity activity) {
        // SdkInitializer needs an Application, so ResourceHelper's context must be the application
        // context or this cast throws ClassCastException.
        new SdkInitializer().init((Application) ResourceHelper.getContext());
        // Channels "1" to "6" each pass their own credentials, and "3" passes only empty strings;
        // an unknown number skips fusionInit but still runs fusionOnCreate and sets
        // isFusionSdkInit.
        switch (FusionUtil.getInstance().channelNum) {
            case "1":
                FusionUtil.getInstance().fusionInit(ResourceHelper.getContext(), GlobalConfig.channelOneAppId, GlobalConfig.channelOneAppKey, GlobalConfig.appId, "", "");
                break;
            case "2":
                FusionUtil.getInstance().fusionInit(ResourceHelper.getContext(), GlobalConfig.channelTwoAppId, GlobalConfig.channelTwoAppKey, "", "", "");
                break;
            case "3":
                FusionUtil.getInstance().fusionInit(ResourceHelper.getContext(), "", "", "", "", "");
                break;
            case "4":
                FusionUtil.getInstance().fusionInit(ResourceHelper.getContext(), GlobalConfig.channelFourAppId, GlobalConfig.channelFourAppKey, "", "", "");
                break;
            case "5":
                FusionUtil.getInstance().fusionInit(ResourceHelper.getContext(), GlobalConfig.channelFiveAppId, GlobalConfig.channelFiveAppKey, GlobalConfig.channelFiveAppSecret, "", "");
                break;
            case "6":
                FusionUtil.getInstance().fusionInit(ResourceHelper.getContext(), GlobalConfig.channelSixAppId, GlobalConfig.channelSixAppKey, GlobalConfig.channelSixAppSecret, GlobalConfig.channelSixExtraKey, GlobalConfig.channelSixExtraValue);
                break;
            default:
                break;
        }
        FusionUtil.getInstance().fusionOnCreate(activity);
        isFusionSdkInit = true;
    }

    /**
     * Starts one-click login and ignores success; each failure retries after one second, up to
     * three retries, driven by connectTimes.
     */
    private static void fastLoginInit() {
        OneClickUtils.getInstance().init(new IResult<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(String errorMessage) {
                connectTimes++;
                if (connectTimes > 3) {
                    connectTimes = 0;
                } else {
                    // new Handler() binds to the calling thread's Looper, so the failure callback
                    // must run on a thread that has one, and the retry runs on that same thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LogUtil.warn("fast login init:重试" + connectTimes + "次");
                            fastLoginInit();
                        }
                    }, 1000);
                }
            }
        });
    }

    /*==================================登录==================================*/
    protected static void login(Activity activity, boolean isCallbackImmediately, String type) {
        // The arguments are stored before the state check so that a login resumed by the init
        // callback reuses the same activity, immediacy and type.
        mainActivity = activity;
        mIsCallBackImmediately = isCallbackImmediately;
        mLoginType = type;
        if (getInitState() == 2) {
            // A logout is pending, so the request becomes an account switch; switchAccount clears
            // sIsLogout itself as it starts.
            if (sIsLogout) {
                switchAccount();
                sIsLogout = false;
                return;
            }
            // "0" is the account login, "1" is the visitor login, and every other type reports a
            // login failure to the game's listener, if one is set.
            switch (mLoginType) {
                case "0":
                    // fusionLogin returning false means the channel did not take over the login,
                    // so the SDK's own login view type "0" is shown.
                    if (!FusionUtil.getInstance().fusionLogin(mainActivity)) {
                        // When a one-click key exists and one-click is not yet enabled, the view
                        // opens only after one-click init finishes, and it opens whether that init
                        // succeeds or fails.
                        if (!TextUtils.isEmpty(GlobalConfig.oneClickKey) && !isEnableOneClick) {
                            OneClickUtils.getInstance().init(new IResult<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    initLoginView("0", true);
                                }

                                @Override
                                public void onFail(String errorMessage) {
                                    initLoginView("0", true);
                                }
                            });
                        } else {
                            initLoginView("0", true);
                        }
                    }
                    break;
                case "1":
                    Api.getInstance().visitorLogin(mainActivity);
                    break;
                default:
                    if (WyGame.sIResultLoginInfo != null) {
                        WyGame.sIResultLoginInfo.onFail(ResourceHelper.getString(ResourceHelper.getId("wy_login_fail", "string")) + ",msg:登录方式类型错误");
                    }
            }
        } else if (getInitState() == 1) {
            // Init is already running, so the request is only flagged; sICallbackInit.onSuccess
            // replays it.
            isClickLogin = true;
            LogUtil.info("wait for initialization to complete");
        } else if (getInitState() == 0) {
            // Nothing is initialized yet, so init starts here and the flagged login is replayed
            // once init succeeds.
            isClickLogin = true;
            InitUtil.getInstance().onCreate(mainActivity);
        } else {
            // Reached only when setInitState has stored a value other than 0, 1 or 2.
            ToastUtil.show(ResourceHelper.getString(ResourceHelper.getId("wy_un_init", "string")));
        }
    }

    protected static void fusionSdkLogin(String orientation, String isCallback_immediate, String isVisitor, String is_fuc, ReqLoginOauthUserExtend extend) {
        // Direct pass-through to Api with no state checks; the string flags go through unchanged.
        Api.getInstance().fusionLogin(orientation, isCallback_immediate, isVisitor, is_fuc, extend);
    }

    /*==================================实名制相关==================================*/
    public static void showRealNameFragment(boolean isCallbackImmediately) {
        // These helpers each pass a fixed type code to initLoginView (1 switch account, 2 change
        // password, 3 bind mobile, 4 real name, 5 ask bind phone, 6 privacy policy), so they share
        // its one-view-at-a-time guard.
        initLoginView("4", isCallbackImmediately);
    }

    public static void showAskBindPhoneFragment(boolean isCallbackImmediately) {
        initLoginView("5", isCallbackImmediately);
    }

    public static void showChangePwdFragment(boolean isCallbackImmediately) {
        initLoginView("2", isCallbackImmediately);
    }

    public static void showBindMobileFragment(boolean isCallbackImmediately) {
        initLoginView("3", isCallbackImmediately);
    }

    private static void showSwitchLoggedinAccountFragment(boolean isCallbackImmediately) {
        initLoginView("1", isCallbackImmediately);
    }

    public static void showPrivacyPolicy(Activity activity, boolean isCallbackImmediately) {
        mainActivity = activity;
        // The argument is stored in GlobalConfig before any check, so the view reads it even when
        // the stored agreement skips the view.
        GlobalConfig.checkPrivacyAgreed = isCallbackImmediately;
        if (isCallbackImmediately) {
            // With immediacy on and an agreement already stored, the game gets success at once and
            // no view opens; otherwise the privacy view opens with immediacy off.
            if (SpUtil.getInstance().getBoolean("showPrivacyPolicy", false)) {
                LogUtil.info("用户已同意过隐私协议，不再展示");
                if (WyGame.sIResultPrivacyPolicy != null) {
                    WyGame.sIResultPrivacyPolicy.onSuccess("用户同意隐私协议");
                }
                return;
            }
        }
        initLoginView("6", false);
    }

    protected static void createRoleInfo(RoleInfo roleInfo) {
        // Validation here only logs; the role is still passed to fusionCreateRole with whatever
        // values it holds.
        if (TextUtils.isEmpty(roleInfo.getGameServerId())
                || TextUtils.isEmpty(roleInfo.getGameServerName())
                || TextUtils.isEmpty(roleInfo.getRoleLev())
                || TextUtils.isEmpty(roleInfo.getRoleName())
                || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getUid().equals("0")) {
            LogUtil.info("createRoleInfo接口参数异常：" + roleInfo.toString());
        }
        FusionUtil.getInstance().fusionCreateRole(roleInfo);
    }

    public static void hideFloatBall() {
        if (sFloatBall != null) {
            sFloatBall.setVisible(false);
        }
    }

    public static void showFloatBall() {
        if (!GlobalConfig.floatBallDisabled && sFloatBall != null) {
            sFloatBall.setVisible(true);
        }
    }

    /*==================================视频==================================*/

    public static void showVideo(Activity activity, String url) {
        try {
            Intent intent = new Intent(activity, WyVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("video_url", url);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.info("视频播放失败，无法跳转视频页！");
        }
    }
    /*==================================角色、游戏、推广、支付相关==================================*/

    protected static void selectServer(String id, String name, String uid) {
        // As with the role checks, bad arguments are only logged and the fusion call still runs.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name) || TextUtils.isEmpty(uid)) {
            LogUtil.info("selectServer接口参数异常,gameServerId:" + id + ",gameServerName:" + name + ",uid:" + uid);
        }
        FusionUtil.getInstance().fusionSelectServer(id, name, uid);
    }

    protected static void enterGame(RoleInfo roleInfo) {
        if (TextUtils.isEmpty(roleInfo.getGameServerId())
                || TextUtils.isEmpty(roleInfo.getGameServerName())
                || TextUtils.isEmpty(roleInfo.getRoleLev())
                || TextUtils.isEmpty(roleInfo.getRoleName())
                || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getUid().equals("0")) {
            LogUtil.info("enterGame接口参数异常:" + roleInfo.toString());
        }
        // The fusion layer hears about entry first; the server report then goes out with
        // isCallFusionLevUp false, so no fusion level-up is sent for entering the game.
        FusionUtil.getInstance().fusionEnterGame(roleInfo);
        commitRoleInfo(roleInfo, false);
    }

    protected static void commitRoleInfo(RoleInfo roleInfo, final boolean isCallFusionLevUp) {
        // This check is stricter than the create and enter checks: it also logs a "0" server id,
        // level, uid or role id, but the report still goes out.
        if (TextUtils.isEmpty(roleInfo.getGameServerId())
                || TextUtils.isEmpty(roleInfo.getRoleLev())
                || TextUtils.isEmpty(roleInfo.getRoleName())
                || TextUtils.isEmpty(roleInfo.getUid())
                || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getGameServerId().equals("0")
                || roleInfo.getRoleLev().equals("0")
                || roleInfo.getUid().equals("0")
                || roleInfo.getRoleId().equals("0")) {
            LogUtil.info("commitRoleInfo接口参数异常:" + roleInfo.toString());
        }
        if (TextUtils.isEmpty(roleInfo.getGameServerName())) {
            LogUtil.info(GlobalConfig.gameName + ",commitRoleInfo缺少区服名称参数！");
        }
        // Without a login, no request is sent and only a toast appears.
        if (sIsLoginSuccess) {
            ApiClient.getInstance().commitRoleInfo(RequestFactory.getInstance().buildRoleInfo(roleInfo), new WyObserver<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    // super.onNext runs before getBody, and the catch below absorbs parse errors
                    // and a null status, so a bad response only prints a stack trace.
                    super.onNext(responseBody);
                    try {
                        ResultPublicBody resultPublicBody = getBody(ResultPublicBody.class);
                        if (resultPublicBody != null) {
                            if (resultPublicBody.getStatus().equals("ok")) {
                                // The fusion role update is sent only after the server has
                                // answered "ok", and only for calls that asked for it.
                                if (isCallFusionLevUp) {
                                    FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                                }

                                if (GlobalConfig.environment.equals("test")) {
                                    // In the test environment the accepted role is kept as a
                                    // summary string, which other code can read from GlobalConfig.
                                    GlobalConfig.testRoleInfo = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                                }
                            } else if (resultPublicBody.getErrmsg() != null) {
                                LogUtil.info("角色信息汇报error:" + resultPublicBody.getErrmsg());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        } else {
            ToastUtil.showShort(ResourceHelper.getString(ResourceHelper.getId("wy_please_login_first", "string")));
        }

    }

    protected static void pay(Activity activity, PaymentInfo paymentInfo, boolean isCoinPay) {
        // A non-numeric amount fails through sICallbackPay with the "fill in completely" text, and
        // no dialog or order is started.
        if (!ResourceHelper.isNumber(paymentInfo.getOrderAmount())) {
            if (sICallbackPay != null) {
                sICallbackPay.onFail(ResourceHelper.getString(ResourceHelper.getId("wy_fill_in_completely", "string")));
                LogUtil.info("pay fail:The amount is not a number");
            }
            return;
        }
        // Payment needs a login and no order still waiting on return to game; if fusionPayAction
        // does not handle it, the SDK pay dialog opens.
        if (sIsLoginSuccess && !isReturnGame) {
            if (TextUtils.isEmpty(paymentInfo.getServerName())) {
                LogUtil.info(GlobalConfig.gameName + ",支付缺少区服名称参数！");
            }
            if (!FusionUtil.getInstance().fusionPayAction(activity, paymentInfo)) {
                initPayDialogFrame(activity, paymentInfo, isCoinPay);
            }
        } else {
            String tipMsg;
            // A pending return-to-game order takes precedence, so a logged-in user sees the retry
            // message rather than the login message.
            if (isReturnGame) {
                tipMsg = ResourceHelper.getString(ResourceHelper.getId("wy_paying_please_retry", "string"));
            } else {
                tipMsg = ResourceHelper.getString(ResourceHelper.getId("wy_please_login_first", "string"));
            }
            ToastUtil.showShort(tipMsg);
        }
    }

    protected static void fusionSdkPayInit(String action, PaymentInfo paymentInfo, ReqCreateOrderExtend extend) {
        Api.getInstance().fusionPay(action, paymentInfo, extend);
    }

    // 切换账号
    protected static void switchAccount() {
        // Handles two entry paths: a pending logout, whose login state onLogout has already
        // cleared, or a live session; both clear the account, drop MQTT and fall back to the
        // switch-account view when fusion login declines.
        GlobalConfig.accountSwitchFlag = false;
        if (sIsLogout) {
            sIsLogout = false;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            if (!FusionUtil.getInstance().fusionLogin(mainActivity)) {
                showSwitchLoggedinAccountFragment(true);
            }
            if (TextUtils.isEmpty(GlobalConfig.oneClickKey)) {
                return;
            }
        } else {
            if (sIsLoginSuccess) {
                sIsLoginSuccess = false;
                cleanAccountInfo();
                WyMqttService.getInstance().disconnect();
                if (!FusionUtil.getInstance().fusionLogin(mainActivity)) {
                    showSwitchLoggedinAccountFragment(true);
                }

                // The one-click token is refreshed only when a one-click key is configured; with
                // no key, both branches return before the refresh below.
                if (TextUtils.isEmpty(GlobalConfig.oneClickKey)) {
                    return;
                }
            } else {
                // Neither logged in nor logging out, so there is nothing to switch and the
                // one-click refresh is skipped.
                ToastUtil.showShort(ResourceHelper.getString(ResourceHelper.getId("wy_please_login_first", "string")));
                return;
            }
        }
        // Reached only after a successful switch with a one-click key configured.
        OneClickUtils.getInstance().refresh();
    }

    // 退出登录
    protected static void onLogout() {
        String tips;
        // Only a live session is torn down: the session is cleared, MQTT is dropped, the float
        // ball is hidden and the fusion layer logs out, and a pending logout makes the next login
        // call switch accounts.
        if (sIsLoginSuccess) {
            sIsLoginSuccess = false;
            sIsLogout = true;
            cleanAccountInfo();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            FusionUtil.getInstance().fusionLogout();
            tips = "wy_please_login_exit";
        } else {
            tips = "wy_please_login_first";
        }
        // The tip names a string resource, resolved to its id and then to localized text.
        ToastUtil.showShort(ResourceHelper.getString(ResourceHelper.getId(tips, "string")));
    }

    private static void cleanAccountInfo() {
        // Used by account switch and logout; only these three fields are reset, and other
        // GlobalConfig session data stays.
        GlobalConfig.token = "";
        GlobalConfig.account = "";
        GlobalConfig.uid = "";
    }

    private static void initLoginView(String type, boolean isCallbackImmediately) {
        // isShowing is set before show, so a second call while a view is open gets the "logging
        // in, please retry" toast; removeLoginView clears it.
        if (!LoginViewDialogFrame.isShowing) {
            LoginViewDialogFrame.isShowing = true;
            sLoginView = LoginViewDialogFrame.newInstance();
            sLoginView.show(mainActivity, type, isCallbackImmediately);
            // Clearing isShowFloatBall lets a shake restore the ball, because shakePhone acts only
            // while this flag is false.
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtil.showShort(ResourceHelper.getString(ResourceHelper.getId("wy_logging_please_retry", "string")));
        }
    }

    private static void shakePhone() {
        // Called only when the float ball is first created, so one detector is registered per
        // creation; a shake restores the ball only after an overlay has cleared the flag.
        ShakeDetector detector = new ShakeDetector(ResourceHelper.getContext());
        detector.start(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (!InitUtil.isShowFloatBall) {
                    InitUtil.isShowFloatBall = true;
                    showFloatBall();
                }
            }
        });
    }

    protected static void exit(final Activity gameActivity) {
        // When the fusion channel handles exit itself, the SDK's confirmation dialog is not shown.
        if (!FusionUtil.getInstance().exitGame(gameActivity)) {
            CommonDialog dialog = new CommonDialog(gameActivity, true, ResourceHelper.getId("wy_my_dialog", "style"), ResourceHelper.getString(ResourceHelper.getId("wy_are_you_sure_quit_game", "string")), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // On confirm the exit is always recorded, but teardown and process kill happen
                    // only when the game has registered an exit listener; without one the dialog
                    // just closes.
                    if (confirm) {
                        WindowUtil.recordExit("", String.valueOf(System.currentTimeMillis()));
                        if (WyGame.sOnExitListener != null) {
                            // The game is notified first, then the float ball, fusion exit, MQTT,
                            // activities and finally the process are shut down in that order.
                            WyGame.sOnExitListener.onExit();
                            removeFloatBall();
                            FusionUtil.getInstance().fusionExitGame(gameActivity);
                            WyMqttService.getInstance().disconnect();
                            ActivityStack.getInstance().finishAll(ResourceHelper.getContext());
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                    dialog.dismiss();
                }
            });
            dialog.setConfirmText(ResourceHelper.getString(ResourceHelper.getId("wy_game_confirm", "string")));
            dialog.setCancelText(ResourceHelper.getString(ResourceHelper.getId("wy_game_cancel", "string")));
            dialog.setTitleText(ResourceHelper.getString(ResourceHelper.getId("wy_warm_prompt", "string")));
            dialog.show();
        }
    }

    private static void callBackCp(AccountInfo accountInfo) {
        // The login info comes from the given account if it is non-null, else from GlobalConfig
        // when both uid and token are non-empty, else it is null; for example, a null account with
        // an empty uid yields the failure message.
        LoginInfo loginInfo;
        if (accountInfo != null) {
            loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
        } else if (TextUtils.isEmpty(GlobalConfig.uid) || TextUtils.isEmpty(GlobalConfig.token)) {
            loginInfo = null;
        } else {
            loginInfo = new LoginInfo(GlobalConfig.uid, GlobalConfig.token);
        }

        // When the fusion layer is in its bind-mobile or real-name mode and the game has a
        // fusion-login listener, the result goes there and skips sICallbackLoginInfo's float ball,
        // MQTT and counter steps.
        boolean isUseCallBack = FusionUtil.getInstance().isShowBindMobileOrRealName;
        if (loginInfo != null) {
            if (isUseCallBack && WyGame.sIResultFusionSdkLogin != null) {
                WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
            } else {
                if (sICallbackLoginInfo != null) {
                    sICallbackLoginInfo.onSuccess(loginInfo);
                }
            }
        } else {
            if (isUseCallBack && WyGame.sIResultFusionSdkLogin != null) {
                WyGame.sIResultFusionSdkLogin.onFail(ResourceHelper.getString(ResourceHelper.getId("wy_login_fail", "string")) + ",msg:loginInfo is null");
            } else {
                if (sICallbackLoginInfo != null) {
                    sICallbackLoginInfo.onFail(ResourceHelper.getString(ResourceHelper.getId("wy_login_fail", "string")) + ",msg:loginInfo is null");
                }
            }
        }
    }

    public static void initTestFrame() {
        // TestFrame is a singleton and init runs on every call, so repeated logins in the test
        // environment reinitialize the same overlay.
        if (testFrameView == null) {
            testFrameView = TestFrame.getInstance();
            testFrameView.init();
        } else {
            testFrameView.init();
        }
    }

    public static void removeTestFrame() {
        // Dropping the reference makes the next initTestFrame fetch the instance and init it
        // again.
        if (testFrameView != null) {
            testFrameView.remove();
            testFrameView = null;
        }
    }

    public static void initMarqee(Context context, String marqueeId, String advertisId, String imgPath, String content, String onTime, String offTime, String onDate, String offDate, boolean isRepeat, String alignMode, String align) {
        // The first call keeps the view returned by get().add, and later calls add more marquee
        // entries to that same view.
        if (marqueeFrameView == null) {
            marqueeFrameView = MarqueeFrameView.get().add(context, marqueeId, advertisId, imgPath, content, onTime, offTime, onDate, offDate, isRepeat, alignMode, align);
        } else {
            marqueeFrameView.add(context, marqueeId, advertisId, imgPath, content, onTime, offTime, onDate, offDate, isRepeat, alignMode, align);
        }
    }

    public static void analysisUrl(String url) {
        // Reads popup settings from the URL's query parameters; action "close" hides the current
        // popup without destroying it, and anything else may open one.
        Uri uri = Uri.parse(url);
        String imgPath = UriUtil.getParam(uri, "url");
        String action = UriUtil.getParam(uri, "action");
        String orientation = UriUtil.getParam(uri, "landscape");
        boolean is_alpha = UriUtil.getParam(uri, "is_alpha").equals("1");
        boolean has_close_button = UriUtil.getParam(uri, "close_button").equals("1");
        if (action.equals("close")) {
            removePopup(false);
        } else {
            int width = 0;
            int height = 0;
            // Sizes are given in dp and converted to pixels; for example width=300 becomes
            // dp2px(300), and a non-numeric value leaves that dimension and any not yet parsed at
            // 0.
            try {
                if (!TextUtils.isEmpty(UriUtil.getParam(uri, "width"))) {
                    width = WindowUtil.dp2px(Integer.parseInt(UriUtil.getParam(uri, "width")));
                }
                if (!TextUtils.isEmpty(UriUtil.getParam(uri, "height"))) {
                    height = WindowUtil.dp2px(Integer.parseInt(UriUtil.getParam(uri, "height")));
                }
            } catch (Exception e) {
                LogUtil.warn("popup宽度异常，重置为0");
            }
            boolean click_close = false;
            // shade_close and close_docker default to false when absent and are true only for the
            // exact value "1".
            if (!TextUtils.isEmpty(UriUtil.getParam(uri, "shade_close"))) {
                click_close = UriUtil.getParam(uri, "shade_close").equals("1");
            }
            boolean click_docker = false;
            if (!TextUtils.isEmpty(UriUtil.getParam(uri, "close_docker"))) {
                click_docker = UriUtil.getParam(uri, "close_docker").equals("1");
            }

            // Without a url parameter no popup opens, even when other settings are present.
            if (!TextUtils.isEmpty(imgPath)) {
                String absolutePath = ResourceHelper.getAbsolutePath(imgPath);
                initPopup(width, height, absolutePath, click_close, is_alpha, has_close_button, orientation, click_docker);
            }
        }

    }

    public static void removeMarqee(boolean remove) {
        // The view is always removed, but the reference is kept unless remove is true, so a later
        // initMarqee reuses the same instance.
        if (marqueeFrameView != null) {
            marqueeFrameView.remove();
            if (remove) {
                marqueeFrameView = null;
            }
        }
    }

    public static void initPopup(int width, int height, String imgUrl, boolean click_close, boolean is_alpha, boolean has_close_button, String orientation, boolean click_docker) {
        // An empty image URL is ignored; otherwise the first call creates the popup view and later
        // calls add to it.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (popupFrameView == null) {
                popupFrameView = PopupFrameView.get().add(width, height, imgUrl, click_close, is_alpha, has_close_button, orientation, click_docker);
            } else {
                popupFrameView.add(width, height, imgUrl, click_close, is_alpha, has_close_button, orientation, click_docker);
            }
        }
    }

    public static void removePopup(boolean destroy) {
        if (popupFrameView != null) {
            // destroy is passed on to the view, and only a destroying removal drops the reference.
            popupFrameView.remove(destroy);
            if (destroy) {
                popupFrameView = null;
            }
        }
    }

    public static void initPopupDialogFrame(Activity activity, int width, int height, String css,
                                            boolean position, boolean pc, boolean isFullScreen, String orientation, String location_str, IResult<String> iResultStopTask) {
        // Each call builds a new dialog and replaces the stored reference, and showing it hides
        // the float ball until removePopupDialog restores it.
        sPopupDialog = new PopupDialogFrame();
        sPopupDialog.showPopupDialog(activity, width, height, css, position, pc, isFullScreen, orientation, false, location_str, iResultStopTask);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    private static void initPayDialogFrame(Activity activity, PaymentInfo paymentInfo, boolean isCoinPay) {
        // An existing pay dialog is removed first; that removal shows the float ball, which the
        // lines below hide again.
        if (sPayDialog != null) {
            removePayActivity();
            sPayDialog = null;
        }
        sPayDialog = PayDialogFrame.newInstance();
        sPayDialog.show(activity, paymentInfo, wyOrderId, isCoinPay);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    public static void removePayActivity() {
        // Removing the pay dialog lets the float ball return at once and re-allows shake
        // restoring.
        if (sPayDialog != null) {
            sPayDialog.onRemove();
            sPayDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    public static void postDelayedCheckOrder(final Activity activity, final boolean isCoinPay) {
        // Reopens the pay dialog after 700 ms with no payment info, only the stored order id, and
        // only while a return-to-game order is pending.
        if (isReturnGame && !TextUtils.isEmpty(wyOrderId)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initPayDialogFrame(activity, null, isCoinPay);
                }
            }, 700);
        }
    }

    public static void removeLoginView(boolean isSuccess, AccountInfo accountInfo, String errorMsg) {
        // The view is removed first, but the callback rules below still read the isShowing state
        // left by initLoginView.
        if (sLoginView != null) {
            sLoginView.onRemove();
            sLoginView = null;
        }
        // With callbacks disabled or immediate mode on, nothing is forwarded and callbacks are
        // re-enabled; for example, a login started with isCallbackImmediately true never reaches
        // callBackCp here.
        if (!LoginViewDialogFrame.isCallbackEnabled || mIsCallBackImmediately) {
            LoginViewDialogFrame.isCallbackEnabled = true;
        } else {
            if (LoginViewDialogFrame.isShowing) {
                if (isSuccess) {
                    InitUtil.isShowFloatBall = true;
                    showFloatBall();
                    callBackCp(accountInfo);
                } else {
                    // A failure is forwarded only with a non-empty message, so an empty message
                    // closes the view silently.
                    if (!TextUtils.isEmpty(errorMsg) && sICallbackLoginInfo != null) {
                        sICallbackLoginInfo.onFail(errorMsg);
                    }
                }
            }
        }
        // Both flags are cleared on every path, so initLoginView can open a new view afterwards.
        LoginViewDialogFrame.isShowing = false;
        GlobalConfig.loginViewFlag = false;
    }

    public static void floatBallNotification(String status, String message) {
        // Does nothing until the first successful login has created the ball.
        if (sFloatBall != null) {
            sFloatBall.showNotification(status, message);
        }
    }

    public static void removePopupDialog() {
        if (sPopupDialog != null) {
            sPopupDialog.onRemove();
            sPopupDialog = null;
        }
        // Like removePayActivity, this re-allows shake restoring and shows the ball unless it is
        // disabled.
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    public static void removeFloatBall() {
        // Dropping the reference makes the next initFloatBall fetch and init a fresh instance and
        // register another shake detector.
        if (sFloatBall != null) {
            sFloatBall.remove();
            sFloatBall = null;
        }
    }

    private static void initFloatBall() {
        // A disabled float ball is never created; otherwise the first login creates it and
        // registers shake handling, and later logins only reinitialize it.
        if (!GlobalConfig.floatBallDisabled) {
            if (sFloatBall == null) {
                sFloatBall = FloatBall.getInstance();
                sFloatBall.init();
                shakePhone();
            } else {
                sFloatBall.init();
            }
        }
    }

    protected static void adView(String status, String adId, String channelAdpos, String gameOrderId, String gameAdpos) {
        // Ad-view reports made without a login are dropped without any message.
        if (sIsLoginSuccess) {
            WindowUtil.reportAdView(status, adId, channelAdpos, gameOrderId, gameAdpos);
        }
    }

}
