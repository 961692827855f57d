/*
 * Stand-in for AgentWeb's IWebLayout (the AgentWeb library is not served by a registry here):
 * the layout that holds the WebView.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
