/*
 * Drives the SplUtil web-game activity through the JsBridge it exposes to the page as "WyGameSdk".
 * Every result goes back to the page as a javascript: URL loaded into the WebView, so each check
 * reads the last loaded URL. The steps depend on one another: login sets the uid used for the
 * role, logout clears it, and the final switch call finds no one logged in.
 */
package com.lorlenix.wysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.server.SdkServer;
import com.lorlenix.wysdk.utils.ResourceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplUtilBridgeTest extends SdkTestBase {

    @Test
    public void pageLogsInCommitsRolesPaysLogsOutAndHearsOfSwitching() throws Exception {
        // The API URL and init state are set before the activity is built, so its setup already
        // sees them.
        GlobalConfig.apiUrl = API_URL;
        WyMiddle.setInitState(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplUtil.class).putExtra("webGameUrl", API_URL + "game");
        SplUtil activity = Robolectric.buildActivity(SplUtil.class, intent).setup().get();
        WebView webView = activity.findViewById(ResourceHelper.getResId("web_game_view", "id"));
        SplUtil.JsBridge bridge = (SplUtil.JsBridge) shadowOf(webView).getJavascriptInterface("WyGameSdk");

        bridge.wyLogin();
        submit("grace", "pw");
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:wyLogin_Success_Callback('" + GlobalConfig.uid + "','" + GlobalConfig.token + "')", shadowOf(webView).getLastLoadedUrl());

        // SdkServer.roles only grows, so the new role is the one at the old size.
        int stored = SdkServer.roles.size();
        bridge.wyCommitRoleInfo("{\"role\":{\"server\":\"s1\",\"level\":\"3\",\"name\":\"法师\",\"id\":\"r9\",\"extend\":\"x\"},\"user\":{\"id\":\"" + GlobalConfig.uid + "\"}}");
        await(() -> SdkServer.roles.size() == stored + 1);
        assertEquals("法师", SdkServer.roles.get(stored).getAsJsonObject("role").get("name").getAsString());

        // The invalid amount "x" is rejected synchronously, so no wait is needed before the check.
        bridge.wyPay("{\"order\":{\"amount\":\"x\"}}");
        assertEquals("javascript:wyPay_Fail_Callback('请填写完整')", shadowOf(webView).getLastLoadedUrl());

        // With auto switch on, logout clears the uid and opens the switch-account login dialog;
        // cancelling it is reported to the page as a failed login.
        bridge.wyAutoSwitchLogin(true);
        bridge.wyLogout();
        assertEquals("", GlobalConfig.uid);
        assertEquals("切换账号", dialog().view("wy_dialog_title").getText().toString());
        dialog().view("wy_dialog_cancel").performClick();
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:wyLogin_Fail_Callback('用户取消登录')"));

        bridge.wySwitchAccount();
        assertEquals("请先登录", toast());
        // A static call, so it reaches the page without going through the bridge.
        SplUtil.notifySwitchAccountToWeb();
        assertEquals("javascript:wySwitchAccountListener()", shadowOf(webView).getLastLoadedUrl());
    }
}
