/*
 * Tests the account forms opened over a logged-in game: password change, real-name and phone
 * binding, the ask-to-bind prompt and the privacy agreement, checking both what the server stores
 * and which results reach the game callbacks.
 */
package com.lorlenix.wysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.server.SdkServer;

import org.junit.Test;

public class AccountViewTest extends SdkTestBase {

    private static String text(String view) {
        return dialog().view(view).getText().toString();
    }

    @Test
    public void formsApplyOnTheServerAndDeliverOnlyWhenAsked() throws Exception {
        loggedIn("former");
        // Set after login so only the forms' own results are recorded.
        WyGame.sIResultLoginInfo = record();
        WyMiddle.showChangePwdFragment(false);
        // A wrong old password keeps the form open with the server's error message in its content
        // view.
        submit("wrong", "pw2");
        await(() -> text("wy_dialog_content").equals("原密码错误"));
        submit("pw", "pw2");
        await(() -> dialog() == null);
        assertEquals("pw2", SdkServer.user(GlobalConfig.uid).get("password").getAsString());

        WyMiddle.showRealNameFragment(false);
        submit("", "110101199001011234");
        await(() -> text("wy_dialog_content").equals("缺少参数:name"));
        submit("张三", "110101199001011234");
        await(() -> dialog() == null);
        // Both forms were opened with false, so nothing was delivered; the phone form below,
        // opened with true, delivers the uid.
        assertEquals("[]", results.toString());

        WyMiddle.showBindMobileFragment(true);
        submit("13800000000", "1234");
        await(() -> dialog() == null);
        assertEquals("13800000000", SdkServer.user(GlobalConfig.uid).get("mobile").getAsString());
        assertEquals("[ok:" + GlobalConfig.uid + "]", results.toString());
    }

    @Test
    public void askToBindGoesOnToTheFormOrSkips() throws Exception {
        loggedIn("asked");
        WyMiddle.showAskBindPhoneFragment(false);
        // Confirming the prompt swaps it for the phone-binding form, checked by its title and
        // first field hint.
        dialog().view("wy_dialog_confirm").performClick();
        assertEquals("绑定手机|手机号", text("wy_dialog_title") + "|" + dialog().view("wy_dialog_first").getHint());
        dialog().view("wy_dialog_cancel").performClick();
        WyMiddle.showAskBindPhoneFragment(false);
        dialog().view("wy_dialog_cancel").performClick();
        assertNull(dialog());
    }

    @Test
    public void privacyAgreementIsRememberedWhenAsked() throws Exception {
        Activity activity = startApp();
        // Closes the login view start-up opened, so dialog() finds the privacy dialog instead.
        WyMiddle.removeLoginView(false, null, null);
        WyGame.sIResultPrivacyPolicy = record();
        WyMiddle.showPrivacyPolicy(activity, true);
        dialog().view("wy_dialog_confirm").performClick();
        assertNull(dialog());
        // Once agreed, a second call with true shows nothing yet still reports agreement; with
        // false the dialog shows again and cancel reports refusal.
        WyMiddle.showPrivacyPolicy(activity, true);
        assertNull(dialog());
        WyMiddle.showPrivacyPolicy(activity, false);
        dialog().view("wy_dialog_cancel").performClick();
        assertEquals("[ok:用户同意隐私协议, ok:用户同意隐私协议, fail:用户不同意隐私协议]", results.toString());
    }
}
