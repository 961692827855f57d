/*
 * TextView used as the floating ball, showing either a pending notice or the balance text. Each
 * new instance is stored in sCurrent, so the static refreshBalance can post user/balance and, on
 * an ok reply, write the balance into that instance and redraw it.
 */
package com.lorlenix.wysdk.ui.floatball;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lorlenix.wysdk.api.WyObserver;
import com.lorlenix.wysdk.net.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wysdk.utils.ApiClient;
import com.lorlenix.wysdk.utils.RequestFactory;
import com.lorlenix.wysdk.utils.WindowUtil;

import okhttp3.ResponseBody;

/**
 * 悬浮球的视图：显示余额，有通知时显示通知
 */
public class FloatingMagnetView extends TextView {
    /**
     * Last constructed instance; refreshBalance updates only this one.
     */
    private static FloatingMagnetView sCurrent;
    private String balance = "";
    private String notification;

    public FloatingMagnetView(Context context) {
        super(context);
        sCurrent = this;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#E65100"));
        setTextColor(Color.WHITE);
        setMinimumWidth(WindowUtil.dp2px(48));
        setMinimumHeight(WindowUtil.dp2px(48));
    }

    // 从服务器取余额并显示在悬浮球上
    public static void refreshBalance() {
        ApiClient.getInstance().post("user/balance", RequestFactory.getInstance().params(), new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                // Gson fills Balance.balance from a JSON key named balance, and the view changes
                // only when status is ok and an instance exists.
                Balance body = getBody(Balance.class);
                if (sCurrent != null && "ok".equals(body.getStatus())) {
                    sCurrent.balance = body.balance;
                    sCurrent.update();
                }
            }
        });
    }

    public void showNotification(String message) {
        notification = message;
        update();
    }

    private void update() {
        // A non-null notice wins over the balance. For example, with notification null and balance
        // 12 the text is 余额:12.
        setText(notification != null ? notification : "余额:" + balance);
    }

    private static class Balance extends ResultPublicBody {
        private String balance;
    }
}
