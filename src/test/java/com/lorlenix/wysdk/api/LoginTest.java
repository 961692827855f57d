/*
 * Tests login end to end against the local server: account login loading the game page with the
 * server's uid and token, wrong passwords and cancelling, the rules on init state, login type and
 * an already open view, visitor login, the page's role uploads, account switching, and channel
 * login through OAuth.
 */
package com.lorlenix.wysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ixnetia.sdk.BaseWebActivity;
import com.ixnetia.sdk.R;
import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.fusion.FusionUtil;
import com.lorlenix.wysdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wysdk.server.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends SdkTestBase {

    /**
     * Expected game page address, built from the uid and token of the current login.
     */
    private static String gameUrl() {
        return "https://issue.portal.example/sdk/game/aid/964/gid/2031/?id=" + GlobalConfig.uid + "&token=" + GlobalConfig.token;
    }

    private static boolean logged(String start) {
        return logged("wysdk", start);
    }

    @Test
    public void loginLoadsTheGameWithTheServersUidAndToken() throws Exception {
        BaseWebActivity activity = loggedIn("alice");
        // The token comes from the server's record for this uid, and the page gets the JavaScript
        // bridge.
        assertEquals(SdkServer.user(GlobalConfig.uid).get("token").getAsString(), GlobalConfig.token);
        assertEquals(gameUrl(), shadowOf(gameView(activity)).getLastLoadedUrl());
        assertNotNull(shadowOf(gameView(activity)).getJavascriptInterface("slifeJsAgent"));
    }

    @Test
    public void wrongPasswordKeepsTheViewAndClosingFails() throws Exception {
        BaseWebActivity activity = loggedIn("bob");
        // Logging out shows a toast; logging in again opens the form under the switch-account
        // title.
        WyGame.logout();
        assertEquals("已退出登录", toast());
        WyGame.login(activity, record());
        assertEquals("切换账号", dialog().view("wy_dialog_title").getText().toString());
        submit("bob", "wrong");
        // A wrong password keeps the form open with the server's error; cancelling then reports a
        // user-cancel failure.
        await(() -> dialog().view("wy_dialog_content").getText().toString().equals("密码错误"));
        dialog().view("wy_dialog_cancel").performClick();
        assertNull(dialog());
        assertEquals("[fail:用户取消登录]", results.toString());
    }

    @Test
    public void loginRulesForInitStateTypeAndAnOpenView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // State 1 makes login do nothing; from state 0 it runs init, reaching state 2 and opening
        // the form.
        WyMiddle.setInitState(1);
        WyMiddle.login(activity, false, "0");
        assertNull(dialog());
        WyMiddle.setInitState(0);
        WyMiddle.login(activity, false, "0");
        assertEquals(2, WyMiddle.getInitState());
        assertNotNull(dialog());
        // With the form already open, another call only shows a please-wait toast.
        WyMiddle.login(activity, false, "0");
        assertEquals("正在登录，请稍后再试", toast());
        WyGame.sIResultLoginInfo = record();
        // An unknown login type, here 7, fails with a type error message.
        WyMiddle.login(activity, false, "7");
        assertEquals("[fail:登录失败,msg:登录方式类型错误]", results.toString());
    }

    @Test
    public void visitorButtonGivesTheSameVisitorOnTheSameDevice() throws Exception {
        startApp();
        // The visitor button logs in an account whose name starts with visitor_; doing it again
        // after a switch gives the same uid.
        dialog().view("wy_dialog_other").performClick();
        await(() -> dialog() == null);
        String first = GlobalConfig.uid;
        assertTrue(SdkServer.user(first).get("account").getAsString().startsWith("visitor_"));
        WyGame.switchAccount();
        dialog().view("wy_dialog_other").performClick();
        await(() -> !GlobalConfig.uid.isEmpty());
        assertEquals(first, GlobalConfig.uid);
    }

    @Test
    public void pageRoleUploadsRunEnterCreateAndCommit() throws Exception {
        BaseWebActivity activity = startApp();
        // Role template with the uid as %s and the upload type as %d; the JSON uses single quotes.
        String role = "{'setUid':'%s','setGameServerId':'s1','setGameServerName':'一服','setRoleLev':'0','setRoleName':'勇者','setRoleId':'r1','getUploadType':%d}";
        // Uid 0 before login is refused with a login-first toast and a parameter-error log.
        activity.goLogin(String.format(role, "0", 3));
        assertEquals("请先登录", toast());
        assertTrue(logged("commitRoleInfo接口参数异常"));
        submit("carol", "pw");
        await(() -> dialog() == null);
        int stored = SdkServer.roles.size();
        activity.goLogin(String.format(role, GlobalConfig.uid, 1));
        await(() -> SdkServer.roles.size() == stored + 1);
        // The page sends level 0, but the stored role has level 1.
        assertEquals("1", SdkServer.roles.get(stored).getAsJsonObject("role").get("level").getAsString());
        assertTrue(logged("fusionEnterGame:"));
        activity.goLogin(String.format(role, GlobalConfig.uid, 2));
        assertTrue(logged("fusionCreateRole:"));
        // Type 2 creates the role without sending role info; only type 3 does that,
        // asynchronously.
        assertTrue(!logged("fusionSendRoleInfo:"));
        activity.goLogin(String.format(role, GlobalConfig.uid, 3));
        await(() -> logged("fusionSendRoleInfo:"));
    }

    @Test
    public void switchAccountClearsThePageAndANewLoginReloadsIt() throws Exception {
        BaseWebActivity activity = loggedIn("dave");
        String oldUid = GlobalConfig.uid;
        WyGame.switchAccount();
        // Switching clears the page to an empty URL and hides the container until the next login
        // reloads it.
        assertEquals("", shadowOf(gameView(activity)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals("切换账号", dialog().view("wy_dialog_title").getText().toString());
        submit("dave2", "pw");
        await(() -> dialog() == null);
        assertNotEquals(oldUid, GlobalConfig.uid);
        assertEquals(gameUrl(), shadowOf(gameView(activity)).getLastLoadedUrl());
    }

    @Test
    public void channelUserLogsInThroughOauth() throws Exception {
        // Sets up only the main activity and API address, without the login view, so the OAuth
        // call alone is tested.
        WyMiddle.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalConfig.apiUrl = API_URL;
        WyGame.sIResultLoginInfo = record();
        ReqLoginOauthUserExtend extend = new ReqLoginOauthUserExtend("6", "open-1", "at");
        WyMiddle.fusionSdkLogin("1", "0", "0", "0", extend);
        await(() -> results.size() == 1);
        FusionUtil.getInstance().isShowBindMobileOrRealName = true;
        WyGame.sIResultFusionSdkLogin = record();
        // With the bind-or-real-name flag on and a fusion result callback set, a second login
        // gives the same uid.
        WyMiddle.fusionSdkLogin("1", "0", "0", "0", extend);
        await(() -> results.size() == 2);
        assertEquals(results.get(0), results.get(1));
        // Strips the ok: prefix to get the uid; channel accounts are named with channel_ first.
        assertTrue(SdkServer.user(results.get(0).substring(3)).get("account").getAsString().startsWith("channel_"));
    }
}
