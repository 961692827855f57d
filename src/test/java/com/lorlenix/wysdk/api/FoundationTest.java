/*
 * Tests SDK basics outside the login forms: start-up init and config, splash-based init and its
 * WebView rules, the wx API's need for an app id, divider drawing, external-storage files and
 * their switch, ads without login or channel, and the retried one-click login init.
 */
package com.lorlenix.wysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.ui.DividerItemDecoration;
import com.lorlenix.wysdk.ui.SplUtil;
import com.lorlenix.wysdk.utils.ExternalStorageFiles;
import com.lorlenix.wysdk.utils.ResourceHelper;
import com.lorlenix.wysdk.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FoundationTest extends SdkTestBase {

    @Test
    public void startReadsParametersInitsAndAsksForLogin() {
        startApp();
        // Start-up must log init success with this app id, take the local API address and leave
        // init in state 2 with the login dialog open.
        assertTrue(logged("晨星游戏SDK", "初始化成功: appId：10086"));
        assertEquals("http://localhost:8765/", GlobalConfig.apiUrl);
        assertEquals(2, WyMiddle.getInitState());
        assertEquals("账号登录", dialog().view("wy_dialog_title").getText().toString());
    }

    @Test
    public void initWithSplashSucceedsWhenThePageClosesItOrFails() {
        // A default game URL makes init go through the splash activity instead of answering at
        // once.
        GlobalConfig.defaultGameUrl = "http://localhost:8765/splash";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WyGame.init("1", "s", activity, false, record());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplUtil.class.getName(), intent.getComponent().getClassName());
        assertTrue(results.isEmpty());

        SplUtil splash = Robolectric.buildActivity(SplUtil.class, intent).setup().get();
        WebView webView = splash.findViewById(ResourceHelper.getResId("web_game_view", "id"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals("http://localhost:8765/splash", shadowOf(webView).getLastLoadedUrl());
        // Same-host links load in the page; other hosts are intercepted.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8765/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        // An error for a part of the page is ignored; only the close link below ends init with
        // success and finishes the splash.
        client.onReceivedError(webView, failedRequest(false), null);
        assertTrue(results.isEmpty());
        client.shouldOverrideUrlLoading(webView, "wysdk://close_splash");
        assertEquals(List.of("ok:初始化成功"), results);
        assertTrue(splash.isFinishing());
        // A later main-frame error, here a host lookup failure, still reports, making a second
        // result.
        client.onReceivedError(webView, failedRequest(true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        });
        assertEquals(2, results.size());
    }

    @Test
    public void wxApiNeedsAnAppIdFromConfigOrStore() {
        assertNull(WyMiddle.getWxApi());
        // With no app id in config, one stored in preferences is enough, and it is copied into
        // GlobalConfig.
        SpUtil.getInstance().putString("wxAppId", "wx123");
        assertNotNull(WyMiddle.getWxApi());
        assertEquals("wx123", GlobalConfig.wxAppId);
    }

    @Test
    public void dividerDrawsUnderOrAfterEachChild() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        View child = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(100, 40);
        params.bottomMargin = 5;
        params.rightMargin = 7;
        parent.addView(child, params);
        child.layout(0, 0, 100, 40);
        parent.layout(0, 0, 200, 300);
        List<String> rects = new ArrayList<>();
        // Records each drawRect as integer left,top,right,bottom instead of drawing.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add((int) left + "," + (int) top + "," + (int) right + "," + (int) bottom);
            }
        };
        // Child at 0,0,100,40 with bottom margin 5 and right margin 7 in a 200x300 parent:
        // vertical (1) draws 45 = 40 + 5 down to 48 across 0..200; horizontal (0) draws 107 = 100
        // + 7 to 110 over 0..300.
        for (int orientation : new int[]{1, 0}) {
            DividerItemDecoration divider = new DividerItemDecoration(orientation);
            divider.setDividerHeight(3);
            divider.onDraw(canvas, parent, new RecyclerView.State());
        }
        assertEquals(List.of("0,45,200,48", "107,0,110,300"), rects);
    }

    @Test
    public void externalStorageWritesReadsAndHonoursTheSwitch() {
        new File(ExternalStorageFiles.dataDirectory).getParentFile().mkdirs();
        GlobalConfig.storageEnabled = true;
        ExternalStorageFiles.writeFile("a.txt", "数据");
        assertEquals("数据", ExternalStorageFiles.readFile("a.txt"));
        GlobalConfig.storageEnabled = false;
        // With storage switched off, reading gives an empty string even though the file was
        // written.
        assertEquals("", ExternalStorageFiles.readFile("a.txt"));
    }

    @Test
    public void adsNeedALoginAndNoChannelIsPresent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set directly instead of starting the app, so no login has happened yet.
        WyMiddle.mainActivity = activity;
        WyGame.sShowAdsListener = record();
        WyMiddle.wyShowAds(activity, "c1", "s1");
        // Fakes a login by calling the SDK's login callback; the second call then fails for lack
        // of an ad channel instead.
        WyMiddle.sICallbackLoginInfo.onSuccess(new LoginInfo("1", "t"));
        WyMiddle.wyShowAds(activity, "c1", "s1");
        assertEquals(List.of("fail:请先登录", "fail:no ad channel"), results);
    }

    @Test
    public void oneClickInitIsTriedFourTimesASecondApart() {
        GlobalConfig.fastLoginEnabled = true;
        GlobalConfig.oneClickKey = "key";
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM makes every attempt fail; six one-second steps give the first try plus
        // three retries, four in all, and then no more.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        WyMiddle.sICallbackInit.onSuccess("ok");
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(3, ShadowLog.getLogsForTag("wysdk").stream().filter(l -> l.msg.startsWith("fast login init:重试")).count());
        assertFalse(WyMiddle.isEnableOneClick);

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // With a SIM ready, the first attempt succeeds and enables one-click login without
        // waiting.
        WyMiddle.sICallbackInit.onSuccess("ok");
        assertTrue(WyMiddle.isEnableOneClick);
    }
}
