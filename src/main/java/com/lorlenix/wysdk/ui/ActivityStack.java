/*
 * Singleton list of SDK activities that callers register with add and unregister with remove, so
 * that finishAll can finish every registered activity in one call.
 */
package com.lorlenix.wysdk.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK自身的Activity栈，退出游戏时全部关闭
 */
public class ActivityStack {
    private static ActivityStack sInstance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStack();
        }
        return sInstance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll(Context context) {
        // Loops over a copy, so a remove call made while looping cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared after the loop, so no entry stays even if a finished activity never calls
        // remove.
        activities.clear();
    }
}
