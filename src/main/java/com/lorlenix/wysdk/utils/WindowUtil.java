/*
 * Gathers window helpers and event reporting: applyWindow sets sticky immersive full screen, dp2px
 * converts using the screen density, and recordExit and reportAdView both go through report, which
 * posts the event to the report endpoint.
 */
package com.lorlenix.wysdk.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlenix.wysdk.api.WyObserver;
import com.lorlenix.wysdk.base.GlobalConfig;

import java.util.Map;

import okhttp3.ResponseBody;

public class WindowUtil {

    // 沉浸式全屏
    public static void applyWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * ResourceHelper.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void recordExit(String reason, String time) {
        report("exit", "reason", reason, "time", time);
    }

    public static void reportAdView(String status, String adId, String channelAdpos, String gameOrderId, String gameAdpos) {
        report("ad_view", "status", status, "ad_id", adId, "channel_adpos", channelAdpos, "game_order_id", gameOrderId, "game_adpos", gameAdpos);
    }

    /**
     * Callers pass fields as alternating names and values; the event name is put after them, so it
     * overrides any field also named event.
     */
    private static void report(String event, Object... fields) {
        Map<String, Object> params = RequestFactory.getInstance().params(fields);
        params.put("event", event);
        // The empty observer means the response is not looked at here.
        ApiClient.getInstance().post("report", params, new WyObserver<ResponseBody>() {
        });
        LogUtil.log("report " + event + " uid:" + GlobalConfig.uid);
    }
}
