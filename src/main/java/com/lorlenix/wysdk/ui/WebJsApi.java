/*
 * Exposes SDK state and actions to page JavaScript through @JavascriptInterface methods. The
 * getters read GlobalConfig fields at call time, so they return whatever the SDK has set by then.
 * getInformation builds a debug summary, and getServices opens the configured service link.
 * coinPay starts a coin payment through WyGame using the Activity given at construction.
 */
package com.lorlenix.wysdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wysdk.ui.floatball.FloatingMagnetView;
import com.lorlenix.wysdk.utils.AppUtil;
import com.lorlenix.wysdk.utils.JsonUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.ToastUtil;

public class WebJsApi {

    /**
     * Used only by coinPay; when it is null, coinPay parses the request but starts no payment.
     */
    private Activity activity;

    public WebJsApi(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getToken() {
        // A null or empty token comes back as an empty string, whereas getUid and getVersionCode
        // return their fields as they are.
        if (!TextUtils.isEmpty(GlobalConfig.token)) {
            return GlobalConfig.token;
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUid() {
        return GlobalConfig.uid;
    }

    @JavascriptInterface
    public String getApiUrl() {
        if (!TextUtils.isEmpty(GlobalConfig.apiUrl)) {
            return GlobalConfig.apiUrl;
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getVersionCode() {
        return GlobalConfig.wySdkVersion;
    }

    @JavascriptInterface
    public boolean isApkInstall(String packageName) {
        // Checks with the SDK's stored context whether the given package is installed.
        return AppUtil.isInstalled(ResourceHelper.getContext(),packageName) ;
    }

    @JavascriptInterface
    public String getInformation() {
        // Lines are joined with <br> for HTML display; the last line, the app's package name, has
        // no trailing break.
        StringBuilder builder = new StringBuilder();
        builder.append("server_version：").append(GlobalConfig.serverVersion).append("<br>");
        builder.append("run_env：").append(GlobalConfig.runEnv).append("<br>");
        builder.append("product_id：").append(GlobalConfig.productId).append("<br>");
        builder.append("versionId：").append(GlobalConfig.versionId).append("<br>");
        builder.append("packageId：").append(GlobalConfig.packageId).append("<br>");
        builder.append("campaignId：").append(GlobalConfig.campaignId).append("<br>");
        builder.append("wySdkVersion：").append(GlobalConfig.wySdkVersion).append("<br>");
        builder.append("packageId：").append(ResourceHelper.getContext().getPackageName());
        return builder.toString();
    }

    @JavascriptInterface
    public void getServices() {
        // Opens nothing when no services link is configured.
        if (!TextUtils.isEmpty(GlobalConfig.services)) {
            ResourceHelper.openUrl(GlobalConfig.services);
        }
    }

    @JavascriptInterface
    public void coinPay(String paramJsonStr) {
        try {
            PaymentInfo paymentInfo = new PaymentInfo();
            // Only item name, item id, amount and uid are copied; other order fields in the JSON
            // are ignored.
            ReqCreateOrderBody body = JsonUtil.fromJson(paramJsonStr, ReqCreateOrderBody.class);
            if (body != null) {
                if (body.getOrder() != null) {
                    paymentInfo.setSubject(body.getOrder().getItem());//商品名称
                    paymentInfo.setSubjectId(body.getOrder().getItem_id());//商品ID
                    paymentInfo.setOrderAmount(body.getOrder().getAmount());//订单金额
                }
                if (body.getUser() != null) {
                    paymentInfo.setUid(body.getUser().getId());
                }
            }
            if (activity != null) {
                WyGame.h5CoinPay(activity, paymentInfo, new IResult<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // On success, shows a toast and refreshes the balance shown by
                        // FloatingMagnetView.
                        ToastUtil.show(ResourceHelper.getString(ResourceHelper.getResId("wy_pay_success", "string")));
                        String executedJs = String.format("javascript:wyPay_Callback('%s')", result);
                        //订单成功/支付成功
                        FloatingMagnetView.refreshBalance();
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // On failure, only shows a toast.
                        ToastUtil.show(ResourceHelper.getString(ResourceHelper.getResId("wy_pay_fail", "string")));
                        String executedJs = String.format("javascript:wyPay_Callback('%s')", errMsg);
                    }
                });
            }
        } catch (Exception e) {
            // A parse or call error also ends in the payment-failed toast.
            e.printStackTrace();
            ToastUtil.show(ResourceHelper.getString(ResourceHelper.getResId("wy_pay_fail", "string")));
        }
    }
}
