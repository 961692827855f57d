/*
 * Tests the back key and exit paths: the double press and exit dialog in the game activity, going
 * back through WebView history on the splash page, the video activity's address check, back and
 * close buttons, and that exit and ad-view reports reach the server only at the right moments.
 */
package com.lorlenix.wysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.ixnetia.sdk.BaseWebActivity;
import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.server.SdkServer;
import com.lorlenix.wysdk.ui.SplUtil;
import com.lorlenix.wysdk.ui.WyVideoActivity;
import com.lorlenix.wysdk.utils.ResourceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;

public class ExitTest extends SdkTestBase {
    /**
     * Reused for every back press; only its action and key code are set.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static String report(int index) {
        // Event name of the report at this index in the server's list.
        return SdkServer.reports.get(index).get("event").getAsString();
    }

    @Test
    public void secondBackOpensTheExitDialogAndConfirmEndsTheProcess() throws Exception {
        BaseWebActivity activity = loggedIn("leaver");
        // The first press only warns with a toast; the dialog needs a second one.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("再按一次退出程序", toast());
        assertNull(dialog());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("温馨提示|确定要退出游戏吗？|确定|取消", dialog().view("wy_dialog_title").getText() + "|" + dialog().view("wy_dialog_content").getText()
                + "|" + dialog().view("wy_dialog_confirm").getText() + "|" + dialog().view("wy_dialog_cancel").getText());
        dialog().view("wy_dialog_cancel").performClick();
        assertNull(dialog());

        // After the cancel, a single press reopens the exit dialog, which the confirm click below
        // relies on.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Counted before exiting so the exit report can be found at this index.
        int reports = SdkServer.reports.size();
        // Turns System.exit into a SecurityException so confirming can't end the test JVM; the
        // empty checkPermission lets every other action through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> dialog().view("wy_dialog_confirm").performClick());
        } finally {
            // Restored in finally so later tests run without this manager even if the assertion
            // fails.
            System.setSecurityManager(null);
        }
        // The activity is finished before exit is attempted, and the exit report arrives
        // asynchronously, hence the wait.
        assertTrue(activity.isFinishing());
        await(() -> SdkServer.reports.size() == reports + 1);
        assertEquals("exit", report(reports));
    }

    @Test
    public void splashBackGoesBackInHistoryThenAsksToExit() {
        SplUtil splash = Robolectric.buildActivity(SplUtil.class).setup().get();
        WebView webView = splash.findViewById(ResourceHelper.getResId("web_game_view", "id"));
        // While the page can go back, back navigates history instead of asking.
        shadowOf(webView).setCanGoBack(true);
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(dialog());
        shadowOf(webView).setCanGoBack(false);
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("确定要退出游戏吗？", dialog().view("wy_dialog_content").getText().toString());
    }

    @Test
    public void videoPlaysClosesAndExitsThroughTheStack() {
        BaseWebActivity activity = startApp();
        // The ftp address is rejected with a parameter-error toast; the intent is kept for reuse
        // below.
        WyMiddle.showVideo(activity, "ftp://x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WyVideoActivity.class, intent).setup();
        assertEquals("参数异常，请检查！！！", toast());

        WyMiddle.showVideo(activity, API_URL + "v.mp4");
        WyVideoActivity video = Robolectric.buildActivity(WyVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        VideoView view = video.findViewById(ResourceHelper.getResId("wy_video_view", "id"));
        assertEquals(API_URL + "v.mp4", shadowOf(view).getVideoURIString());
        video.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        dialog().view("wy_dialog_confirm").performClick();
        assertTrue(video.isFinishing());

        // Reuses the rejected intent with a valid video_url extra to reach the close button.
        WyVideoActivity closed = Robolectric.buildActivity(WyVideoActivity.class, intent.putExtra("video_url", API_URL)).setup().get();
        closed.findViewById(ResourceHelper.getResId("wy_video_close_iv", "id")).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void adViewsAreReportedOnlyWhenLoggedIn() throws Exception {
        startApp();
        int reports = SdkServer.reports.size();
        // Before login this call sends nothing: the wait below accepts exactly one new report, and
        // it must be ad_view.
        WyMiddle.adView("1", "ad1", "pos", "o1", "gpos");
        submit("viewer", "pw");
        await(() -> dialog() == null);
        WyMiddle.adView("1", "ad1", "pos", "o1", "gpos");
        await(() -> SdkServer.reports.size() == reports + 1);
        assertEquals("ad_view", report(reports));
    }
}
