/*
 * Singleton holding at most one FloatingMagnetView, added on the first init to the content frame
 * of WyMiddle.mainActivity. Each init also makes the view visible and starts a balance refresh.
 * setVisible and showNotification do nothing before init or after remove, and remove detaches the
 * view so the next init builds a new one.
 */
package com.lorlenix.wysdk.ui.floatball;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wysdk.api.WyMiddle;

/**
 * 悬浮球：加在游戏主界面的内容之上
 */
public class FloatBall {
    private static FloatBall sInstance;
    private FloatingMagnetView view;

    public static FloatBall getInstance() {
        if (sInstance == null) {
            sInstance = new FloatBall();
        }
        return sInstance;
    }

    public void init() {
        if (view == null) {
            view = new FloatingMagnetView(WyMiddle.mainActivity);
            // android.R.id.content is the frame holding the activity's own layout, so the
            // wrap-content ball is drawn above the game at the frame's top-left.
            ViewGroup content = WyMiddle.mainActivity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisible(true);
        FloatingMagnetView.refreshBalance();
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // status 为 "1" 时显示通知，否则清除
    public void showNotification(String status, String message) {
        if (view != null) {
            // Any status other than "1" passes null, which makes the view go back to showing the
            // balance.
            view.showNotification("1".equals(status) ? message : null);
        }
    }

    public void remove() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    }
}
