/*
 * Drives the SDK account dialogs through one CommonDialog whose texts come from the VIEWS row
 * picked by a type index. show builds the dialog, wires the 游客登录 button to visitor login and
 * applies the row. Confirm either switches row 5 to row 3, records privacy consent for row 6, or
 * posts the two inputs to the row's endpoint. Outcomes and cancels go back through
 * WyMiddle.removeLoginView, and privacy outcomes also go to WyGame.sIResultPrivacyPolicy.
 */
package com.lorlenix.wysdk.user.login;

import android.app.Activity;
import android.view.View;

import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.api.WyObserver;
import com.lorlenix.wysdk.api.cp.AccountInfo;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.fusion.Api;
import com.lorlenix.wysdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wysdk.ui.CommonDialog;
import com.lorlenix.wysdk.utils.ApiClient;
import com.lorlenix.wysdk.utils.RequestFactory;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.SpUtil;

import okhttp3.ResponseBody;

/**
 * 登录界面："0" 登录 "1" 切换账号 "2" 修改密码 "3" 绑定手机 "4" 实名认证 "5" 询问绑定手机 "6" 隐私协议
 */
public class LoginViewDialogFrame {
    public static boolean isShowing;
    /**
     * Overwritten on every show call with its isCallbackImmediately argument.
     */
    public static boolean isCallbackEnabled = true;

    // 各类型：标题、说明、第一项、第二项、确定、取消、接口、两项的参数名
    private static final String[][] VIEWS = {
            {"账号登录", "", "账号", "密码", "登录", "关闭", "user/login", "account", "password"},
            {"切换账号", "", "账号", "密码", "登录", "关闭", "user/login", "account", "password"},
            {"修改密码", "", "原密码", "新密码", "确定", "关闭", "user/password", "old_password", "new_password"},
            {"绑定手机", "", "手机号", "验证码", "绑定", "关闭", "user/mobile", "mobile", "code"},
            {"实名认证", "", "姓名", "身份证号", "提交", "关闭", "user/realname", "name", "id_number"},
            {"绑定手机", "为了您的账号安全，请绑定手机号", null, null, "去绑定", "跳过"},
            {"隐私协议", "请阅读并同意《用户协议》和《隐私政策》后开始游戏", null, null, "同意", "不同意"},
    };

    private CommonDialog dialog;
    /**
     * Index of the VIEWS row now shown; confirm, cancel and submit branch on it, and 0 and 1 are
     * the two login rows.
     */
    private int type;

    public static LoginViewDialogFrame newInstance() {
        return new LoginViewDialogFrame();
    }

    public void show(Activity activity, String type, boolean isCallbackImmediately) {
        isCallbackEnabled = isCallbackImmediately;
        // The dialog is not cancelable, so back does nothing and only the two buttons lead out,
        // through confirm or cancel.
        dialog = new CommonDialog(activity, false, ResourceHelper.getResId("wy_my_dialog", "style"), "", (d, confirm) -> {
            if (confirm) {
                confirm();
            } else {
                cancel();
            }
        });
        // Visitor login goes straight to Api and does not close this dialog here.
        dialog.view("wy_dialog_other").setOnClickListener(v -> Api.getInstance().visitorLogin(activity));
        // type must be a decimal string from 0 to 6. Anything else throws, from parseInt or from
        // the VIEWS lookup, before the dialog is shown.
        setType(Integer.parseInt(type));
        dialog.show();
    }

    /**
     * Applies a row. Rows 5 and 6 have null hints, which hide both inputs, and the visitor button
     * shows only for rows 0 and 1. It can run again on a shown dialog to switch rows in place.
     */
    private void setType(int type) {
        this.type = type;
        String[] texts = VIEWS[type];
        dialog.setTitleText(texts[0]);
        // Resets the content line to the row's notice, which also clears any error text left by
        // submit.
        dialog.view("wy_dialog_content").setText(texts[1]);
        dialog.view("wy_dialog_first").setHint(texts[2]);
        dialog.view("wy_dialog_second").setHint(texts[3]);
        dialog.view("wy_dialog_first").setVisibility(texts[2] == null ? View.GONE : View.VISIBLE);
        dialog.view("wy_dialog_second").setVisibility(texts[3] == null ? View.GONE : View.VISIBLE);
        dialog.view("wy_dialog_other").setText("游客登录");
        dialog.view("wy_dialog_other").setVisibility(type <= 1 ? View.VISIBLE : View.GONE);
        dialog.setConfirmText(texts[4]);
        dialog.setCancelText(texts[5]);
    }

    /**
     * Confirm on row 5 turns the same dialog into the bind-phone form of row 3 instead of closing
     * it.
     */
    private void confirm() {
        if (type == 5) {
            setType(3);
        } else if (type == 6) {
            // The consent flag is saved before the view is removed and before the success callback
            // runs.
            SpUtil.getInstance().putBoolean("showPrivacyPolicy", true);
            WyMiddle.removeLoginView(false, null, null);
            if (WyGame.sIResultPrivacyPolicy != null) {
                WyGame.sIResultPrivacyPolicy.onSuccess("用户同意隐私协议");
            }
        } else {
            submit();
        }
    }

    private void cancel() {
        // Login rows report a cancel message and the other rows pass null; for row 6 the privacy
        // failure callback runs after the view is removed.
        WyMiddle.removeLoginView(false, null, type <= 1 ? "用户取消登录" : null);
        if (type == 6 && WyGame.sIResultPrivacyPolicy != null) {
            WyGame.sIResultPrivacyPolicy.onFail("用户不同意隐私协议");
        }
    }

    // 提交表单，服务器返回错误时显示错误信息并保留界面
    private void submit() {
        // Only rows 0 to 4 get here, as they alone hold an endpoint and two field names at indices
        // 6 to 8. For example, row 2 posts user/password with old_password and new_password added
        // after uid and token.
        final String[] texts = VIEWS[type];
        ApiClient.getInstance().post(texts[6], RequestFactory.getInstance().params(
                texts[7], dialog.view("wy_dialog_first").getText().toString(),
                texts[8], dialog.view("wy_dialog_second").getText().toString()), new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                // A non-ok status keeps the dialog open and shows errmsg in the content line so
                // the user can try again.
                ResultPublicBody result = getBody(ResultPublicBody.class);
                if (!"ok".equals(result.getStatus())) {
                    dialog.view("wy_dialog_content").setText(result.getErrmsg());
                } else if (type <= 1) {
                    // For login rows the same reply is parsed again as AccountInfo, and its
                    // account is stored in GlobalConfig before the view is removed with success.
                    AccountInfo accountInfo = getBody(AccountInfo.class);
                    GlobalConfig.account = accountInfo.getAccount();
                    WyMiddle.removeLoginView(true, accountInfo, null);
                } else {
                    WyMiddle.removeLoginView(true, null, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network and parse errors also keep the dialog open and show the exception text.
                dialog.view("wy_dialog_content").setText(e.toString());
            }
        });
    }

    public void onRemove() {
        // Needs show to have run first, as dialog is only assigned there.
        dialog.dismiss();
    }
}
