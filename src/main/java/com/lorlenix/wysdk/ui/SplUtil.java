/*
 * Hosts the game page in a full-screen WebView and bridges it to the WyGame SDK. onCreate resolves
 * the page address from an intent extra or two GlobalConfig fallbacks, and initWebView sets up the
 * WebView and its link rules. Page JavaScript calls JsBridge under the name WyGameSdk to log in,
 * pay, commit role data, log out or switch accounts. Results go back to the page by loading
 * javascript: URLs on the static webView, which notifySwitchAccountToWeb also uses. Each lifecycle
 * callback is forwarded to the matching WyGame method after the framework's own handling.
 */
package com.lorlenix.wysdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wysdk.api.WyGame;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.api.cp.PaymentInfo;
import com.lorlenix.wysdk.api.cp.RoleInfo;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.api.result.OnExitListener;
import com.lorlenix.wysdk.api.result.SwitchAccountListener;
import com.lorlenix.wysdk.base.BaseActivity;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.net.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wysdk.net.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wysdk.utils.JsonUtil;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.ToastUtil;
import com.lorlenix.wysdk.utils.WindowUtil;

public class SplUtil extends BaseActivity {
    /**
     * Filled only by a successful login through the bridge, together with token.
     */
    private String uid;
    private String token;
    /**
     * Game page address resolved in onCreate; its host also decides which links stay inside the
     * WebView.
     */
    private String str_url;
    /**
     * Captured in initWebView so that onResume and the delayed back-key task can reapply the same
     * window settings.
     */
    private Window window;
    /**
     * Static so that notifySwitchAccountToWeb can reach it without an instance; it holds the
     * WebView last set up by initWebView and is destroyed in onDestroy.
     */
    private static WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        window = getWindow();
        WindowUtil.applyWindow(window);
        webView = findViewById(ResourceHelper.getResId("web_game_view", "id"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置启用或禁止执行JavaScript脚本
        // The page calls the bridge as WyGameSdk.name(...), and only methods annotated
        // @JavascriptInterface are reachable.
        webView.addJavascriptInterface(new JsBridge(this), "WyGameSdk");//js和原生进行交互
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//覆盖缓存模式
        webView.setScrollContainer(true);//获得或设置是否将此视图用作可滚动容器
        webView.setVerticalScrollBarEnabled(true);//设置是否开启垂直滚动条
        webView.setHorizontalScrollBarEnabled(true);//设置是否开启水平滚动条
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新视窗
        webSettings.setDomStorageEnabled(true);//设置是否启用DOM存储
        webView.requestFocus(View.FOCUS_DOWN);//尝试为当前关注的元素请求当前关注路径的关注点
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only a failed main-frame load closes the activity; failing images or scripts
                // leave the page up.
                if (webResourceRequest.isForMainFrame()) {
                    finishSplash();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the close prefix from the string resource end the splash. Links to
                // another http or https host go to the external browser, same-host links load
                // here, and every other scheme is dropped by returning true.
                if (url.startsWith(ResourceHelper.getString(ResourceHelper.getResId("wy_close_splash", "string")))) {
                    LogUtil.log("wy_eg");
                    finishSplash();
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Compares hosts only, so a different scheme or port on the same host still
                    // loads inside the WebView.
                    if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(str_url).getHost())) {
                        ResourceHelper.openUrl(url);//其他站点在浏览器中打开，不带原生接口
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);//自己重定向
                } else {
                    // Non-http schemes are neither loaded nor handed to another app.
                    return true;
                }
            }
        });
        //WebView加载url地址
        webView.loadUrl(str_url);
    }

    /**
     * Closes the activity first, then reports init success to the init callback, but only when
     * GlobalConfig.notifyInitSuccess is set and a callback is registered.
     */
    private void finishSplash() {
        finish();
        if (GlobalConfig.notifyInitSuccess) {
            if (WyMiddle.sICallbackInit != null) {
                WyMiddle.sICallbackInit.onSuccess(ResourceHelper.getString(ResourceHelper.getResId("wy_init_success", "string")));
            }
        }
    }

    private void loadGameUrl() {
        webView.loadUrl(str_url);
    }

    /**
     * Calls the page's wySwitchAccountListener() on the shared static WebView, so initWebView must
     * have run.
     */
    public static void notifySwitchAccountToWeb() {
        String executedJs = "javascript:wySwitchAccountListener()";
        //调用js中的函数：wySwitchAccountListener()
        webView.loadUrl(executedJs);
    }

    // 转义后放入js单引号字符串中
    private static String escapeJs(String str) {
        // Null passes through, and String.format then writes the text null inside the quotes.
        if (str == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; e.g. a'b becomes a\'b and stays one single-quoted JS literal.
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // The layout is looked up by name at runtime through ResourceHelper.
        setContentView(ResourceHelper.getResId("wy_activity_web_game", "layout"));
        //手机屏幕始终保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(0, 0);
        WyGame.onCreate(this);
        //切换账号监听
        WyGame.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {

            }
        });
        if (getIntent() != null) {
            //接收游戏地址
            str_url = getIntent().getStringExtra("webGameUrl");
        }

        // Resolution order is the webGameUrl extra, then GlobalConfig.defaultGameUrl, then
        // GlobalConfig.fallbackGameUrl; e.g. no extra and an empty default leave the fallback.
        if (TextUtils.isEmpty(str_url)) {
            str_url = GlobalConfig.defaultGameUrl;
        }
        if (TextUtils.isEmpty(str_url)) {
            str_url = GlobalConfig.fallbackGameUrl;
        }
        // initWebView must run before loadGameUrl, because it fills the static webView that
        // loadGameUrl uses.
        initWebView();
        loadGameUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
        // The WebView is torn down after WyGame has been told the activity is going away.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the page history; only when there is none does it show the exit
            // prompt.
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            } else {
                // Reapplies the window settings 500 ms later on a Handler bound to this thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowUtil.applyWindow(window);//延时重新设置窗口
                    }
                }, 500);
                WyGame.exit(this, new OnExitListener() {
                    @Override
                    public void onExit() {
                    }
                });//弹出退出框
            }
        }
        // Returns false whenever the WebView did not take the key, including on the exit-prompt
        // path.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Window settings are reapplied every time the activity returns to the foreground.
        WindowUtil.applyWindow(window);
        WyGame.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    private void showToast(String str) {
        ToastUtil.show(str);
    }

    /**
     * JavaScript calls these methods on a WebView thread rather than the main thread, so the ones
     * that start SDK flows move to the UI thread with runOnUiThread.
     */
    class JsBridge {
        public JsBridge(Context context) {
        }
        //自动切到登录页
        @JavascriptInterface
        public void wyAutoSwitchLogin(boolean switchLogin) {
            // Only stores the flag in GlobalConfig, directly on the bridge thread.
            GlobalConfig.autoSwitchLogin = switchLogin;
        }

        //提交角色信息
        @JavascriptInterface
        public void wyCommitRoleInfo(String paramJsonStr) {
            try {
                RoleInfo roleInfo = new RoleInfo();
                // Expects JSON with role and user objects. A missing part leaves those RoleInfo
                // fields unset, and a null body still commits an empty RoleInfo.
                ReqSendRoleInfoBody body = JsonUtil.fromJson(paramJsonStr, ReqSendRoleInfoBody.class);
                if (body != null) {
                    if (body.getRole() != null) {
                        roleInfo.setGameServerId(body.getRole().getServer());
                        roleInfo.setRoleLev(body.getRole().getLevel());
                        roleInfo.setRoleName(body.getRole().getName());
                        roleInfo.setRoleId(body.getRole().getId());
                        if (body.getRole().getExtend() != null) {
                            roleInfo.setExtend(body.getRole().getExtend());
                        }
                    }
                    if (body.getUser() != null) {
                        roleInfo.setUid(body.getUser().getId());
                    }
                }
                // Parse or commit failures are printed and dropped, so the page gets no error
                // back.
                WyGame.commitRoleInfo(roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //用户登录
        @JavascriptInterface
        public void wyLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WyGame.login(SplUtil.this, new IResult<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            // Keeps the credentials in this activity and passes them escaped to
                            // the page; e.g. uid 42 and token abc run
                            // wyLogin_Success_Callback('42','abc').
                            uid = loginInfo.getUid();
                            token = loginInfo.getToken();
                            String executedJs = String.format("javascript:wyLogin_Success_Callback('%s','%s')", escapeJs(loginInfo.getUid()), escapeJs(loginInfo.getToken()));
                            webView.loadUrl(executedJs);
                        }

                        @Override
                        public void onFail(String errMsg) {
                            // On failure, shows a toast and passes the escaped error text to
                            // wyLogin_Fail_Callback.
                            showToast(ResourceHelper.getString(ResourceHelper.getResId("wy_login_fail", "string")));
                            String executedJs = String.format("javascript:wyLogin_Fail_Callback('%s')", escapeJs(errMsg));
                            webView.loadUrl(executedJs);
                        }
                    });
                }
            });
        }

        //登出
        @JavascriptInterface
        public void wyLogout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Logout runs on the UI thread, and nothing is sent back to the page from
                    // here.
                    WyGame.logout();
                }
            });
        }

        //申请支付
        @JavascriptInterface
        public void wyPay(String paramJsonStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PaymentInfo paymentInfo = new PaymentInfo();
                        // Copies the order object field by field onto PaymentInfo and takes the
                        // uid from the user object. Missing objects leave fields unset, but the
                        // payment is still requested.
                        ReqCreateOrderBody body = JsonUtil.fromJson(paramJsonStr, ReqCreateOrderBody.class);
                        if (body != null) {
                            if (body.getOrder() != null) {
                                paymentInfo.setServerId(body.getOrder().getServer());//区服ID
                                paymentInfo.setSubject(body.getOrder().getItem());//商品名称
                                paymentInfo.setSubjectId(body.getOrder().getItem_id());//商品ID
                                paymentInfo.setRoleId(body.getOrder().getRole_id());//角色ID
                                paymentInfo.setRoleLevel(body.getOrder().getRole_level());//角色等级
                                paymentInfo.setRoleName(body.getOrder().getRole_name());//角色名称
                                paymentInfo.setCpBillNo(body.getOrder().getCp_order_id());//订单号
                                paymentInfo.setOrderAmount(body.getOrder().getAmount());//订单金额
                                paymentInfo.setExtraInfo(body.getOrder().getCp_extra_info());//cp扩展信息
                            }
                            if (body.getUser() != null) {
                                paymentInfo.setUid(body.getUser().getId());
                            }
                        }

                        WyGame.pay(SplUtil.this, paymentInfo, new IResult<String>() {
                            @Override
                            public void onSuccess(String result) {
                                showToast(ResourceHelper.getString(ResourceHelper.getResId("wy_pay_success", "string")));
                                // The result string is escaped before it is placed in the
                                // single-quoted callback argument.
                                String executedJs = String.format("javascript:wyPay_Success_Callback('%s')", escapeJs(result));
                                webView.loadUrl(executedJs);
                            }

                            @Override
                            public void onFail(String errMsg) {
                                showToast(ResourceHelper.getString(ResourceHelper.getResId("wy_pay_fail", "string")));
                                String executedJs = String.format("javascript:wyPay_Fail_Callback('%s')", escapeJs(errMsg));
                                webView.loadUrl(executedJs);
                            }
                        });
                    } catch (Exception e) {
                        // A failure while parsing or starting payment is only printed; neither
                        // page callback is called.
                        e.printStackTrace();
                    }
                }
            });
        }

        //切换帐号/申请切换帐号
        @JavascriptInterface
        public void wySwitchAccount() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts the switch on the UI thread without replying to the page from here.
                    WyGame.switchAccount();
                }
            });
        }
    }
}
