/*
 * Scrolling notice strip. On first use per instance, add creates one single-line TextView in the
 * main activity's content frame; later calls reuse it, updating the text, the edge and the repeat
 * setting. Visibility is decided once, at the moment add runs. remove only hides the view, and
 * nothing here rechecks the time.
 */
package com.lorlenix.wysdk.subscribe.Marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 跑马灯：当前时间在起止日期（yyyy-MM-dd）和每日起止时间（HH:mm）之内时在游戏上方滚动显示
 */
public class MarqueeFrameView {
    private TextView view;

    public static MarqueeFrameView get() {
        return new MarqueeFrameView();
    }

    public MarqueeFrameView add(Context context, String marqueeId, String advertisId, String imgPath, String content,
                                String onTime, String offTime, String onDate, String offDate, boolean isRepeat,
                                String alignMode, String align) {
        LogUtil.log("marquee " + marqueeId + "," + advertisId + "," + imgPath + "," + alignMode);
        if (view == null) {
            view = new TextView(WyMiddle.mainActivity);
            view.setSingleLine(true);
            // Marquee scrolling needs single-line text, MARQUEE ellipsizing and the selected state
            // together.
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setSelected(true);
            view.setBackgroundColor(Color.parseColor("#99000000"));
            view.setTextColor(Color.WHITE);
            ViewGroup parent = WyMiddle.mainActivity.findViewById(android.R.id.content);
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = "bottom".equals(align) ? Gravity.BOTTOM : Gravity.TOP;
        // A limit of -1 repeats forever; otherwise the text scrolls once.
        view.setMarqueeRepeatLimit(isRepeat ? -1 : 1);
        view.setText(content);
        Date now = new Date();
        // Zero-padded Locale.US formats make string order match time order; for example, "09:05"
        // falls inside onTime "09:00" and offTime "18:00".
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(now);
        // All four bounds are inclusive; a daily window whose onTime is after its offTime, such as
        // "22:00" to "02:00", is never inside.
        boolean inside = date.compareTo(onDate) >= 0 && date.compareTo(offDate) <= 0
                && time.compareTo(onTime) >= 0 && time.compareTo(offTime) <= 0;
        view.setVisibility(inside ? View.VISIBLE : View.GONE);
        return this;
    }

    public void remove() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
