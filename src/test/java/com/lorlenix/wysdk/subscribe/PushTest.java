/*
 * Runs a real mosquitto broker on port 18830 and checks that MQTT messages on the user's topic
 * "wysdk/user/<uid>" change the game screen. A notice sets the float ball text, a popup adds a
 * shade with an image sized in dp and a close button, and a marquee text shows only inside its
 * date and time window. A popup dialog opened directly must then load its page with the WebJsApi
 * bridge, and closing it must report once. The broker process is destroyed in finally, even when a
 * step fails.
 */
package com.lorlenix.wysdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnetia.sdk.BaseWebActivity;
import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.ui.WebJsApi;
import com.lorlenix.wysdk.ui.floatball.FloatingMagnetView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends SdkTestBase {

    @Test
    public void pushMessagesShowOverTheGame() throws Exception {
        Process broker = new ProcessBuilder("mosquitto", "-p", "18830").start();
        try {
            BaseWebActivity activity = startApp();
            // The MQTT settings go in before the login is submitted, so whatever the SDK sets up
            // at login already sees them.
            GlobalConfig.mqttEnabled = true;
            GlobalConfig.mqttUrl = "tcp://localhost:18830";
            submit("listener", "pw");
            await(() -> dialog() == null);
            MqttClient client = new MqttClient(GlobalConfig.mqttUrl, "test");
            client.connect();
            String topic = "wysdk/user/" + GlobalConfig.uid;
            // QoS 1 with retained=true makes the broker keep this notice and hand it to a
            // subscriber that connects later, so it does not matter whether the SDK subscribed
            // before this publish.
            client.publish(topic, "{'type':'notice','status':'1','message':'活动开始'}".getBytes("UTF-8"), 1, true);
            FloatingMagnetView ball = overlay(activity, FloatingMagnetView.class);
            await(() -> ball.getText().toString().equals("活动开始"));

            client.publish(topic, ("{'type':'popup','url':'" + API_URL + "?url=a.png&width=100&height=50&close_button=1'}").getBytes("UTF-8"), 1, false);
            // Today's date in the default time zone, used as both on and off date with the
            // 00:00–23:59 window, so the marquee is live whenever the test runs.
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            String marquee = "{'type':'marquee','content':'维护通知','onTime':'00:00','offTime':'23:59','onDate':'%s','offDate':'%s'}";
            client.publish(topic, String.format(marquee, today, today).getBytes("UTF-8"), 1, false);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Only children 2 (the popup shade) and 3 (the marquee text) are checked below, so
            // both messages must have been handled.
            await(() -> content.getChildCount() == 4);
            ViewGroup shade = (ViewGroup) content.getChildAt(2);
            // width=100 in the popup URL is in dp: at density 1.5 the image is 150 px wide, and
            // the delta of 1 absorbs rounding.
            assertEquals(WyMiddle.mainActivity.getResources().getDisplayMetrics().density * 100, shade.getChildAt(0).getLayoutParams().width, 1);
            shade.getChildAt(1).performClick();
            assertEquals(View.GONE, shade.getVisibility());
            TextView text = (TextView) content.getChildAt(3);
            assertEquals("维护通知|" + View.VISIBLE, text.getText() + "|" + text.getVisibility());
            // A window that ended in 2000 updates the same marquee view and hides it instead of
            // adding a new one.
            client.publish(topic, String.format(marquee, "2000-01-01", "2000-01-02").getBytes("UTF-8"), 1, false);
            await(() -> text.getVisibility() == View.GONE);
            client.disconnect();

            WyMiddle.initPopupDialogFrame(activity, 300, 200, "", false, false, false, "1", "page.html", record());
            WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            // The relative "page.html" is loaded against API_URL.
            assertEquals(API_URL + "page.html", shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getJavascriptInterface("WebJsApi") instanceof WebJsApi);
            WyMiddle.removePopupDialog();
            // Removing the popup reports through the recorded callback asynchronously, hence the
            // wait for exactly one result.
            await(() -> results.size() == 1);
            assertEquals("[ok:close]", results.toString());
        } finally {
            broker.destroy();
        }
    }
}
