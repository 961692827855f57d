/*
 * Before each test, resetSdk starts the local server, blanks the mutable statics of the listed SDK
 * classes and sets the application context, so no login, config or view leaks between tests. Tests
 * drive the app with startApp or loggedIn, reach its views through dialog, overlay and gameView,
 * fill forms with submit, and collect SDK callbacks as strings through record.
 */
package com.lorlenix.wysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ixnetia.sdk.BaseWebActivity;
import com.ixnetia.sdk.R;
import com.lorlenix.wysdk.api.cp.LoginInfo;
import com.lorlenix.wysdk.api.result.ICallBack;
import com.lorlenix.wysdk.api.result.IResult;
import com.lorlenix.wysdk.server.SdkServer;
import com.lorlenix.wysdk.ui.CommonDialog;
import com.lorlenix.wysdk.utils.ResourceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared setup: fresh SDK statics for each test, the server stand-in, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Address the local server is started on; tests compare loaded URLs and GlobalConfig.apiUrl
     * against it.
     */
    public static final String API_URL = "http://localhost:8765/";
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    protected final List<String> results = new ArrayList<>();

    protected <T> IResult<T> record() {
        return new IResult<T>() {
            @Override
            public void onSuccess(T data) {
                // LoginInfo is shortened to its uid, so a login result reads as ok:<uid>; other
                // data is concatenated as is, null giving ok:null.
                results.add("ok:" + (data instanceof LoginInfo ? ((LoginInfo) data).getUid() : data));
            }

            @Override
            public void onFail(String errMsg) {
                results.add("fail:" + errMsg);
            }
        };
    }

    @Before
    public void resetSdk() throws Exception {
        SdkServer.start(API_URL);
        String[] names = {"api.WyMiddle", "api.WyGame", "api.InitUtil", "base.GlobalConfig", "fusion.Api", "fusion.FusionUtil",
                "user.login.LoginViewDialogFrame", "user.login.fast.OneClickUtils", "utils.SpUtil", "utils.ApiClient",
                "utils.LogUtil", "ui.ActivityStack", "ui.floatball.FloatBall", "ui.floatball.FloatingMagnetView",
                "ui.floatball.TestEnv.TestFrame", "subscribe.WyMqttService"};
        for (String name : names) {
            for (Field f : Class.forName("com.lorlenix.wysdk." + name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Skips instance fields, finals, and fields whose type is ICallBack or a subtype,
                // so statically held callback objects survive the reset.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || ICallBack.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> t = f.getType();
                // Only boolean, int and String get typed defaults; any other field gets null, so a
                // static of another primitive type in these classes would make set throw.
                f.set(null, t == boolean.class ? false : t == int.class ? 0 : t == String.class ? "" : null);
            }
        }
        // The reset above leaves these two flags false, so they are turned back on as the tests'
        // starting state.
        com.lorlenix.wysdk.user.login.LoginViewDialogFrame.isCallbackEnabled = true;
        com.lorlenix.wysdk.api.InitUtil.isShowFloatBall = true;
        // SDK helpers such as SpUtil and ToastUtil take their context from here.
        ResourceHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (answers of the stand-in come on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit; the looper is idled before each check so callbacks posted from
        // background threads run first, then a 20 ms sleep gives those threads time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected ActivityController<BaseWebActivity> app;

    public BaseWebActivity startApp() {
        app = Robolectric.buildActivity(BaseWebActivity.class).setup();
        // Runs whatever start-up posted to the main looper before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return app.get();
    }

    public BaseWebActivity loggedIn(String account) throws InterruptedException {
        BaseWebActivity activity = startApp();
        // Fills the login dialog that start-up shows; every account logged in this way uses the
        // password pw.
        submit(account, "pw");
        // The dialog closing is the sign that the login went through.
        await(() -> dialog() == null);
        return activity;
    }

    public static boolean logged(String tag, String start) {
        // Matches on the start of the message, so variable tails such as ids don't matter.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    public static WebView gameView(BaseWebActivity activity) {
        ViewGroup container = activity.findViewById(R.id.container);
        // Relies on the game WebView being the first child of the container's first child.
        return (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /** The view of this class that the SDK put over the activity's content, or null. */
    public static <V extends View> V overlay(Activity activity, Class<V> cls) {
        // Only direct children of the content frame are searched; the first match wins.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (cls.isInstance(content.getChildAt(i))) {
                return cls.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static CommonDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so dialog() == null means the last dialog closed; a
        // showing dialog of another class would fail the cast.
        return dialog != null && dialog.isShowing() ? (CommonDialog) dialog : null;
    }

    /** A failed request, for the page itself or for a part of it. */
    public static WebResourceRequest failedRequest(boolean mainFrame) {
        // Each boolean method, isForMainFrame included, answers mainFrame, Uri methods answer
        // Uri.EMPTY and the rest null.
        return (WebResourceRequest) Proxy.newProxyInstance(SdkTestBase.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? mainFrame : method.getReturnType() == Uri.class ? Uri.EMPTY : null);
    }

    /** Fills the two fields of the open view and presses its confirm button. */
    public static void submit(String first, String second) {
        // Needs a showing dialog; with none, dialog() is null and the next line throws.
        CommonDialog dialog = dialog();
        dialog.view("wy_dialog_first").setText(first);
        dialog.view("wy_dialog_second").setText(second);
        dialog.view("wy_dialog_confirm").performClick();
    }
}
