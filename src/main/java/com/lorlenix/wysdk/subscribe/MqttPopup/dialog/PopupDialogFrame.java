/*
 * Shows a web page in a dialog whose only content is a JavaScript-enabled WebView, with a WebJsApi
 * object exposed to the page under the name WebJsApi. The dialog fills the window or is width by
 * height in dp, loads location_str, and is shown at once. css, position, pc and orientation are
 * only logged here. The dialog is kept in a field so onRemove can dismiss it, and every dismissal
 * reports "close" to iResultStopTask.
 */
package com.lorlenix.wysdk.subscribe.MqttPopup.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.ui.WebJsApi;
import com.lorlenix.wysdk.utils.LogUtil;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.WindowUtil;

/**
 * 网页弹窗：对话框中的WebView加载页面并提供 WebJsApi，关闭时通知 iResultStopTask
 */
public class PopupDialogFrame {
    /**
     * Holds the dialog from the latest showPopupDialog call and is replaced on each call, so
     * onRemove dismisses only the most recent one; null before the first call.
     */
    private Dialog dialog;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void showPopupDialog(Activity activity, int width, int height, String css, boolean position, boolean pc,
                                boolean isFullScreen, String orientation, boolean isCancelable, String location_str,
                                final IResult<String> iResultStopTask) {
        LogUtil.log("popup dialog css:" + css + ",position:" + position + ",pc:" + pc + ",orientation:" + orientation);
        dialog = new Dialog(activity, ResourceHelper.getResId("wy_my_dialog", "style"));
        dialog.setCancelable(isCancelable);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, so the first page loaded can already call WebJsApi methods
        // through the JavaScript global WebJsApi.
        webView.addJavascriptInterface(new WebJsApi(activity), "WebJsApi");
        // width and height are dp values converted by WindowUtil.dp2px; when isFullScreen is true
        // they are ignored and the WebView matches the parent.
        dialog.setContentView(webView, isFullScreen
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(WindowUtil.dp2px(width), WindowUtil.dp2px(height)));
        // Runs for a back-press cancel (allowed only when isCancelable) and for onRemove alike, so
        // the caller gets "close" once per dismissal.
        dialog.setOnDismissListener(d -> {
            if (iResultStopTask != null) {
                iResultStopTask.onSuccess("close");
            }
        });
        // A relative location gets GlobalConfig.apiUrl put in front by getAbsolutePath, while http
        // and https URLs load unchanged.
        webView.loadUrl(ResourceHelper.getAbsolutePath(location_str));
        dialog.show();
    }

    public void onRemove() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
