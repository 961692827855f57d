/*
 * Tests the floating ball over the game: it appears after login with the balance, hides and shows
 * on request, shows notices in place of the balance, hides while a form is open and comes back on
 * a shake, and gives way to a test frame with login and role details when the ball is disabled in
 * the test environment.
 */
package com.lorlenix.wysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.ixnetia.sdk.BaseWebActivity;
import com.lorlenix.wysdk.SdkTestBase;
import com.lorlenix.wysdk.base.GlobalConfig;
import com.lorlenix.wysdk.ui.floatball.FloatingMagnetView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class FloatBallTest extends SdkTestBase {

    @Test
    public void ballShowsTheBalanceNoticesAndFollowsTheViews() throws Exception {
        // An accelerometer is added before the app starts so one exists when listeners register
        // during start-up.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        BaseWebActivity activity = loggedIn("baller");
        FloatingMagnetView ball = overlay(activity, FloatingMagnetView.class);
        await(() -> ball.getText().toString().equals("余额:0"));
        WyMiddle.hideFloatBall();
        assertEquals(View.GONE, ball.getVisibility());
        WyMiddle.showFloatBall();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Type 1 shows the message instead of the balance; type 0 puts the balance back.
        WyMiddle.floatBallNotification("1", "新消息");
        assertEquals("新消息", ball.getText().toString());
        WyMiddle.floatBallNotification("0", "");
        assertEquals("余额:0", ball.getText().toString());

        WyMiddle.showBindMobileFragment(false);
        assertEquals(View.GONE, ball.getVisibility());
        // About 12.4 m/s², 1.3 g, stays under the 2.7 g threshold, so the ball stays hidden; the
        // next event, about 31.7 m/s² or 3.2 g, counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 3f, 12f}).build());
        assertEquals(View.GONE, ball.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 3f, 9.8f}).build());
        assertEquals(View.VISIBLE, ball.getVisibility());
        WyMiddle.removePayActivity();
        assertEquals(View.VISIBLE, ball.getVisibility());

        WyMiddle.removeFloatBall();
        assertNull(overlay(activity, FloatingMagnetView.class));
    }

    @Test
    public void disabledBallAndTheTestFrame() throws Exception {
        BaseWebActivity activity = startApp();
        // Set after start but before login, so they apply when the login finishes.
        GlobalConfig.floatBallDisabled = true;
        GlobalConfig.environment = "test";
        submit("tester", "pw");
        await(() -> dialog() == null);
        assertNull(overlay(activity, FloatingMagnetView.class));
        TextView frame = overlay(activity, TextView.class);
        assertEquals("uid:" + GlobalConfig.uid + "\nenvironment:test\napiUrl:" + API_URL + "\nrole:", frame.getText().toString());
        // Upload type 3 with this uid fills the test role info the frame shows after
        // initTestFrame.
        activity.goLogin("{'setUid':'" + GlobalConfig.uid + "','setGameServerId':'s1','setGameServerName':'一服','setRoleLev':'3','setRoleName':'剑客','setRoleId':'r3','getUploadType':3}");
        await(() -> !GlobalConfig.testRoleInfo.isEmpty());
        WyMiddle.initTestFrame();
        assertTrue(frame.getText().toString().endsWith("role:name:剑客; id:r3; Lev:3"));
        WyMiddle.removeTestFrame();
        assertNull(overlay(activity, TextView.class));
    }
}
