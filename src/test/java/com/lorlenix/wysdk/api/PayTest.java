/*
 * Checks the pay paths of the SDK against the in-memory SdkServer. A game order shows a confirm
 * dialog and creates a server order, and confirming opens the order's pay page; when the game
 * comes back, the order's paid flag decides whether success or failure is logged. The tests also
 * cover the input, login and in-progress guards, coin orders paid from the user's balance, and
 * channel orders that keep their extend. The static WyMiddle.wyOrderId and WyMiddle.isReturnGame
 * are read right after each call, so the steps must run in the order shown.
 */
package com.lorlenix.wysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixnetia.sdk.BaseWebActivity;
import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderExtend;
import com.lorlenix.wysdk.server.SdkServer;
import com.lorlenix.wysdk.ui.WebJsApi;
import com.lorlenix.wysdk.ui.floatball.FloatingMagnetView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class PayTest extends SdkTestBase {
    /**
     * Single-quoted JSON whose keys carry the setter names; the one %s is the amount, filled in by
     * String.format (30, then 6 below).
     */
    private static final String ORDER = "{'setServerId':'s1','setSubject':'月卡','setSubjectId':'m1','setRoleId':'r1','setRoleLevel':'5',"
            + "'setRoleName':'勇者','setCpBillNo':'cp1','setOrderAmount':'%s','setUid':'u'}";

    /** Presses pay in the open pay dialog and returns the page it opened. */
    private static String payInDialog() throws InterruptedException {
        await(() -> dialog() != null);
        dialog().view("wy_dialog_confirm").performClick();
        // Takes and removes the oldest intent Robolectric recorded; if nothing was started it is
        // null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getDataString();
    }

    /**
     * Sends the app to the background and back, then advances the main looper 700 ms so work the
     * SDK posts with a delay on resume runs before the checks.
     */
    private void backInGame() {
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void pagePaymentOpensTheOrderAndIsCheckedOnReturn() throws Exception {
        BaseWebActivity activity = loggedIn("payer");
        activity.goPay(String.format(ORDER, "30"));
        await(() -> dialog() != null);
        assertEquals("商品：月卡\n金额：30", dialog().view("wy_dialog_content").getText().toString());
        // SdkServer numbers orders "WY" + (count + 100001), so the first order of a fresh server
        // is WY100001.
        String orderId = WyMiddle.wyOrderId;
        assertEquals("30", SdkServer.order(orderId).get("amount").getAsString());
        // order/create builds pay_url as baseUrl + "pay/" + id, so this also shows that the dialog
        // opens exactly the URL the server sent.
        assertEquals(API_URL + "pay/" + orderId, payInDialog());
        assertTrue(WyMiddle.isReturnGame);
        backInGame();
        // order/create always stores paid=false, so without help from the test this first order is
        // reported as failed.
        await(() -> logged("晨星游戏SDK", "onSuccess: 支付失败"));

        activity.goPay(String.format(ORDER, "6"));
        payInDialog();
        // order() hands out the stored object itself, so setting paid here is what order/query
        // sees when the game returns.
        SdkServer.order(WyMiddle.wyOrderId).addProperty("paid", true);
        backInGame();
        await(() -> logged("晨星游戏SDK", "onSuccess: 支付成功"));
    }

    @Test
    public void payNeedsANumberALoginAndNoPaymentInProgress() throws Exception {
        Activity activity = startApp();
        PaymentInfo info = new PaymentInfo();
        info.setSubject("月卡");
        info.setOrderAmount("三十");
        // The amount "三十" fails with a callback before login is checked; only the numeric "30"
        // gets as far as the login toast.
        WyGame.pay(activity, info, record());
        assertEquals("[fail:请填写完整]", results.toString());
        info.setOrderAmount("30");
        WyGame.pay(activity, info, record());
        assertEquals("请先登录", toast());
        // A pending return check blocks a new payment even for the same order.
        WyMiddle.isReturnGame = true;
        WyGame.pay(activity, info, record());
        assertEquals("正在支付，请稍后再试", toast());
    }

    @Test
    public void coinPayTakesTheBalanceOnlyWhenPaidAndCovered() throws Exception {
        BaseWebActivity activity = loggedIn("coins");
        // Stored as a string because the server reads the balance with new BigDecimal(field(...)).
        SdkServer.user(GlobalConfig.uid).addProperty("balance", "100");
        WebJsApi api = new WebJsApi(activity);
        String order = "{'order':{'item':'宝石','item_id':'g1','amount':'%s'}}";
        api.coinPay(String.format(order, "10"));
        await(() -> dialog() != null);
        // Cancelling in the dialog gives the failure toast at once, without a return check.
        dialog().view("wy_dialog_cancel").performClick();
        assertEquals("支付失败", toast());
        api.coinPay(String.format(order, "30"));
        payInDialog();
        backInGame();
        // On return, order/query takes 30 from 100 and marks the order paid, so the float ball
        // then shows 余额:70.
        await(() -> "支付成功".equals(toast()));
        await(() -> overlay(activity, FloatingMagnetView.class).getText().toString().equals("余额:70"));
        // 500 exceeds the remaining 70, so order/query leaves the order unpaid and the balance
        // unchanged, as the last assert shows.
        api.coinPay(String.format(order, "500"));
        payInDialog();
        backInGame();
        await(() -> "支付失败".equals(toast()));
        assertEquals("70", SdkServer.user(GlobalConfig.uid).get("balance").getAsString());
    }

    @Test
    public void channelPaymentCreatesTheOrderWithItsExtend() throws Exception {
        loggedIn("channelpayer");
        PaymentInfo info = new PaymentInfo();
        info.setSubject("礼包");
        info.setOrderAmount("12");
        WyMiddle.fusionSdkPayInit("pay", info, new ReqCreateOrderExtend("6", "p1"));
        await(() -> dialog() != null && dialog().view("wy_dialog_content").getText().toString().contains("礼包"));
        // The first ReqCreateOrderExtend argument ends up on the server as extend.channel.
        assertEquals("6", SdkServer.order(WyMiddle.wyOrderId).getAsJsonObject("extend").get("channel").getAsString());
    }
}
