/*
 * Two entry paths share one post helper. With payment info, createOrder posts order/create, stores
 * order_id in WyMiddle.wyOrderId and shows a dialog whose confirm opens pay_url and sets
 * WyMiddle.isReturnGame. Without it, checkOrder posts order/query and reports paid or unpaid.
 * Cancel, query results and every failure go to WyMiddle.sICallbackPay and then
 * WyMiddle.removePayActivity; confirm does neither.
 */
package com.lorlenix.wysdk.user.order;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.api.WyObserver;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderExtend;
import com.lorlenix.wysdk.ui.CommonDialog;
import com.lorlenix.wysdk.utils.ApiClient;
import com.lorlenix.wysdk.utils.RequestFactory;
import com.lorlenix.wysdk.utils.ResourceHelper;

import okhttp3.ResponseBody;

/**
 * 支付界面：有订单信息时下单并显示商品和金额，确认后打开支付页；
 * 没有时（从支付页返回）查询 wyOrderId 的支付结果
 */
public class PayDialogFrame {
    private CommonDialog dialog;

    public static PayDialogFrame newInstance() {
        return new PayDialogFrame();
    }

    /**
     * wyOrderId is used only when paymentInfo is null, and isCoinPay only when it is not.
     */
    public void show(Activity activity, PaymentInfo paymentInfo, String wyOrderId, boolean isCoinPay) {
        if (paymentInfo == null) {
            checkOrder(wyOrderId);
        } else {
            createOrder(activity, paymentInfo, isCoinPay, null);
        }
    }

    /**
     * isCoinPay is sent as coin and extend as the extend key, with extend null when called from
     * show.
     */
    public void createOrder(final Activity activity, final PaymentInfo paymentInfo, boolean isCoinPay, ReqCreateOrderExtend extend) {
        ReqCreateOrderBody body = RequestFactory.getInstance().buildOrder(paymentInfo);
        post("order/create", RequestFactory.getInstance().params("order", body.getOrder(), "user", body.getUser(),
                "coin", isCoinPay, "extend", extend), answer -> {
            // order_id is saved before the dialog appears, so a later call without payment info
            // has an id to query.
            WyMiddle.wyOrderId = answer.get("order_id").getAsString();
            showOrder(activity, paymentInfo, answer.get("pay_url").getAsString());
        });
    }

    private void showOrder(Activity activity, PaymentInfo paymentInfo, final String payUrl) {
        dialog = new CommonDialog(activity, false, ResourceHelper.getResId("wy_my_dialog", "style"),
                "商品：" + paymentInfo.getSubject() + "\n金额：" + paymentInfo.getOrderAmount(), (d, confirm) -> {
            // The dialog is dismissed first on either button; it is not cancelable, so back cannot
            // get around this listener.
            d.dismiss();
            if (confirm) {
                // 支付中：返回游戏时检查订单
                WyMiddle.isReturnGame = true;
                ResourceHelper.openUrl(payUrl);
            } else {
                // Cancel reports failure and closes the pay activity without sending anything to
                // the server.
                WyMiddle.sICallbackPay.onFail("用户取消支付");
                WyMiddle.removePayActivity();
            }
        });
        dialog.setTitleText("支付");
        dialog.setConfirmText("去支付");
        dialog.setCancelText("取消");
        dialog.show();
    }

    private void checkOrder(final String orderId) {
        post("order/query", RequestFactory.getInstance().params("order_id", orderId), answer -> {
            // Clears isReturnGame, then reports paid as success with the order id or unpaid as
            // failure, and closes the pay activity in both cases.
            WyMiddle.isReturnGame = false;
            if (answer.get("paid").getAsBoolean()) {
                WyMiddle.sICallbackPay.onSuccess(orderId);
            } else {
                WyMiddle.sICallbackPay.onFail("订单未支付");
            }
            WyMiddle.removePayActivity();
        });
    }

    // 应答为 ok 时交给 onOk，否则支付失败
    private void post(String path, Object params, final OnOk onOk) {
        ApiClient.getInstance().post(path, params, new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                JsonObject answer = getBody(JsonObject.class);
                // status and errmsg are read as strings; any status other than ok, such as "fail",
                // goes to fail with the server's errmsg.
                if ("ok".equals(answer.get("status").getAsString())) {
                    onOk.onOk(answer);
                } else {
                    fail(answer.get("errmsg").getAsString());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                fail(e.toString());
            }
        });
    }

    /**
     * Shared failure path: it resets the pending-payment flag, reports errMsg to the pay callback
     * and closes the pay activity.
     */
    private void fail(String errMsg) {
        WyMiddle.isReturnGame = false;
        WyMiddle.sICallbackPay.onFail(errMsg);
        WyMiddle.removePayActivity();
    }

    /**
     * dialog exists only after an ok order/create reply; before that, this does nothing.
     */
    public void onRemove() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private interface OnOk {
        void onOk(JsonObject answer);
    }
}
