/*
 * Stand-in for the AgentWeb library (not served by a registry here): only the calls
 * BaseWebActivity makes. The work is done by android.webkit.WebView: the given clients are set,
 * go(url) loads the page, addJavaObject adds the JS interface, and the error layout is shown over
 * the page when the main frame fails to load.
 */
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final Builder builder;
    private View errorView;

    public enum SecurityType {
        STRICT_CHECK
    }

    private AgentWeb(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * AgentWeb returns separate WebCreator and JsInterfaceHolder objects here; this stub returns
     * itself, so getWebView and addJavaObject sit on AgentWeb.
     */
    public AgentWeb getWebCreator() {
        return this;
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public WebView getWebView() {
        return builder.webLayout.getWebView();
    }

    public AgentWeb addJavaObject(String name, Object object) {
        getWebView().addJavascriptInterface(object, name);
        return this;
    }

    private void showErrorView(boolean show) {
        if (show && errorView == null && builder.errorLayout != -1) {
            errorView = LayoutInflater.from(builder.activity).inflate(builder.errorLayout, builder.webLayout.getLayout(), false);
            builder.webLayout.getLayout().addView(errorView);
        } else if (!show && errorView != null) {
            builder.webLayout.getLayout().removeView(errorView);
            errorView = null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private int errorLayout = -1;
        private IWebLayout webLayout;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /**
         * AgentWeb shows a progress bar at the top of the page; this stub shows none.
         */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /**
         * clickId is ignored; in AgentWeb, tapping that view in the error layout reloads the page.
         */
        public Builder setMainFrameErrorView(int layoutRes, int clickId) {
            errorLayout = layoutRes;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder setWebLayout(IWebLayout layout) {
            webLayout = layout;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            final AgentWeb agentWeb = new AgentWeb(this);
            WebView webView = webLayout.getWebView();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
            // Only three callbacks are passed on to the given client, so onPageFinished and the
            // rest never reach it, unlike AgentWeb, which forwards them all.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return webViewClient != null && webViewClient.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    agentWeb.showErrorView(false);
                    if (webViewClient != null) {
                        webViewClient.onPageStarted(view, pageUrl, favicon);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (request.isForMainFrame()) {
                        agentWeb.showErrorView(true);
                    }
                    if (webViewClient != null) {
                        webViewClient.onReceivedError(view, request, error);
                    }
                }
            });
            parent.addView(webLayout.getLayout(), params);
            webView.loadUrl(url);
            return agentWeb;
        }
    }
}
