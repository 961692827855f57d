/*
 * Runs the SDK's own login requests and hands order creation to PayDialogFrame. visitorLogin and
 * fusionLogin post to different paths through one shared observer. An answer with status "ok" is
 * parsed again as AccountInfo and delivered; a non-ok status or a network error is failed. Both
 * outcomes go to the open login view if there is one, and otherwise to the game's callbacks.
 */
package com.lorlenix.wysdk.fusion;

import android.app.Activity;

import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.api.WyObserver;
import com.lorlenix.wysdk.api.cp.AccountInfo;
import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderExtend;
import com.lorlenix.wysdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wysdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wysdk.user.login.LoginViewDialogFrame;
import com.lorlenix.wysdk.user.order.PayDialogFrame;
import com.lorlenix.wysdk.utils.ApiClient;
import com.lorlenix.wysdk.utils.RequestFactory;
import com.lorlenix.wysdk.utils.SpUtil;
import com.lorlenix.wysdk.utils.ToastUtil;

import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

/**
 * 游客登录与渠道用户的登录、下单
 */
public class Api {
    private static Api sInstance;

    public static Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    public void visitorLogin(Activity activity) {
        // 设备标识：首次生成后保存，同一设备得到同一游客
        String device = SpUtil.getInstance().getString("deviceId");
        if (device.isEmpty()) {
            device = UUID.randomUUID().toString();
            SpUtil.getInstance().putString("deviceId", device);
        }
        login("user/visitor", RequestFactory.getInstance().params("device", device));
    }

    public void fusionLogin(String orientation, String isCallback_immediate, String isVisitor, String is_fuc, ReqLoginOauthUserExtend extend) {
        // Posts to user/oauth with extend, orientation, is_visitor and is_fuc as request params.
        login("user/oauth", RequestFactory.getInstance().params("extend", extend, "orientation", orientation, "is_visitor", isVisitor, "is_fuc", is_fuc));
    }

    public void fusionPay(String action, PaymentInfo paymentInfo, ReqCreateOrderExtend extend) {
        // Order creation runs in PayDialogFrame on WyMiddle.mainActivity, using the coin-pay flag
        // that WyGame.pay or h5CoinPay set last.
        PayDialogFrame.newInstance().createOrder(WyMiddle.mainActivity, paymentInfo, WyMiddle.mIsCoinPay, extend);
    }

    private void login(String path, Map<String, Object> params) {
        ApiClient.getInstance().post(path, params, new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                // super.onNext must run first, because it stores the body text that both getBody
                // calls parse.
                super.onNext(responseBody);
                ResultPublicBody result = getBody(ResultPublicBody.class);
                // Comparing from the literal makes a missing status count as failure instead of
                // throwing.
                if ("ok".equals(result.getStatus())) {
                    deliver(getBody(AccountInfo.class));
                } else {
                    fail(result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                fail(e.toString());
            }
        });
    }

    // 登录结果只交付一次：登录界面打开时经由界面关闭交付
    private void deliver(AccountInfo accountInfo) {
        // With the login view open, the account goes to WyMiddle.removeLoginView, and the game
        // callbacks are not called here.
        if (LoginViewDialogFrame.isShowing) {
            WyMiddle.removeLoginView(true, accountInfo, null);
            return;
        }
        LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
        // The fusion login callback is used only when the bind-mobile or real-name flag is on and
        // a listener is set; otherwise sICallbackLoginInfo gets the result.
        if (FusionUtil.getInstance().isShowBindMobileOrRealName && WyGame.sIResultFusionSdkLogin != null) {
            WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
        } else {
            WyMiddle.sICallbackLoginInfo.onSuccess(loginInfo);
        }
    }

    private void fail(String errMsg) {
        // Errors show as a toast while the login view is open; otherwise the game's callback gets
        // onFail.
        if (LoginViewDialogFrame.isShowing) {
            ToastUtil.show(errMsg);
        } else {
            WyMiddle.sICallbackLoginInfo.onFail(errMsg);
        }
    }
}
