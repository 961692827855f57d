/*
 * Singleton debug overlay. The first init adds a TextView at the bottom of mainActivity's content
 * frame, and every init rewrites its text from GlobalConfig's uid, environment, apiUrl and
 * testRoleInfo. remove detaches the view so the next init creates it again.
 */
package com.lorlenix.wysdk.ui.floatball.TestEnv;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.base.GlobalConfig;

/**
 * 测试环境信息浮层：uid、环境、接口地址和最近上报的角色
 */
public class TestFrame {
    private static TestFrame sInstance;
    private TextView view;

    public static TestFrame getInstance() {
        if (sInstance == null) {
            sInstance = new TestFrame();
        }
        return sInstance;
    }

    public void init() {
        if (view == null) {
            view = new TextView(WyMiddle.mainActivity);
            view.setBackgroundColor(Color.parseColor("#99000000"));
            view.setTextColor(Color.WHITE);
            ViewGroup content = WyMiddle.mainActivity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // The text is rebuilt on every init, not only when the view is created, so calling init
        // again shows the current values.
        view.setText("uid:" + GlobalConfig.uid + "\nenvironment:" + GlobalConfig.environment
                + "\napiUrl:" + GlobalConfig.apiUrl + "\nrole:" + GlobalConfig.testRoleInfo);
    }

    public void remove() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    }
}
