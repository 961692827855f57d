/*
 * Bridge object exposed to page JavaScript: goLogin and goPay pass the page's message string
 * unchanged to the callback fixed at construction. WebView calls these annotated methods on its
 * own background thread, not on the main thread.
 */
package com.ixnetia.initmanager;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

/**
 * 网页调用的JS接口 slifeJsAgent：把页面的JSON交给回调
 */
public class AndroidInterfaceWeb {
    private final WebJsInterfaceCallback callback;

    public AndroidInterfaceWeb(AgentWeb agentWeb, Activity activity, WebJsInterfaceCallback callback) {
        this(activity, callback);
    }

    public AndroidInterfaceWeb(Activity activity, WebJsInterfaceCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void goLogin(String message) {
        callback.goLogin(message);
    }

    @JavascriptInterface
    public void goPay(String message) {
        callback.goPay(message);
    }

    public interface WebJsInterfaceCallback {
        void goLogin(String message);

        void goPay(String message);
    }
}
