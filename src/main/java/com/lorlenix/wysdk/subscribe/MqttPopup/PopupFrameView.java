/*
 * Image popup over the game. add replaces any shade this instance already shows and builds a new
 * one with a centred image and an optional close button. It then attaches the shade to the main
 * activity's content frame and loads the image on a background thread. remove(false) hides the
 * shade; remove(true) detaches and drops it.
 */
package com.lorlenix.wysdk.subscribe.MqttPopup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wysdk.api.WyMiddle;
import com.lorlenix.wysdk.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 推送弹窗：在游戏上方的遮罩中显示图片，可带关闭按钮，可点遮罩关闭
 */
public class PopupFrameView {
    private FrameLayout shade;

    public static PopupFrameView get() {
        return new PopupFrameView();
    }

    public PopupFrameView add(int width, int height, final String imgUrl, boolean click_close, boolean is_alpha,
                              boolean has_close_button, String orientation, boolean click_docker) {
        // Destroying the previous shade first keeps repeated add calls on one instance from
        // stacking overlays.
        remove(true);
        shade = new FrameLayout(WyMiddle.mainActivity);
        shade.setBackgroundColor(is_alpha ? Color.TRANSPARENT : Color.parseColor("#99000000"));
        // click_close closes the popup on taps on the shade, and click_docker on taps on the
        // image; both only hide it.
        if (click_close) {
            shade.setOnClickListener(v -> remove(false));
        }
        final ImageView image = new ImageView(WyMiddle.mainActivity);
        if (click_docker) {
            image.setOnClickListener(v -> remove(false));
        }
        // Sizes are in pixels; a zero or negative width or height falls back to WRAP_CONTENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        shade.addView(image, params);
        if (has_close_button) {
            TextView close = new TextView(WyMiddle.mainActivity);
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.parseColor("#D32F2F"));
            close.setOnClickListener(v -> remove(false));
            // Added after the image, so it is drawn on top, at the top-end corner.
            shade.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        ViewGroup parent = WyMiddle.mainActivity.findViewById(android.R.id.content);
        parent.addView(shade, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Handler main = new Handler(Looper.getMainLooper());
        // The download runs off the main thread, where Android forbids network access; the bitmap
        // is then posted to the main looper, because views may only be touched there.
        new Thread(() -> {
            try (InputStream in = new URL(imgUrl).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                main.post(() -> image.setImageBitmap(bitmap));
            } catch (Exception e) {
                // A bad URL or a failed download is only logged; the shade stays up with an empty
                // image.
                LogUtil.warn("popup image error:" + e);
            }
        }).start();
        LogUtil.log("popup " + imgUrl + ",orientation:" + orientation);
        return this;
    }

    // destroy 为 false 时只隐藏
    public void remove(boolean destroy) {
        if (shade == null) {
            return;
        }
        // Destroy detaches the shade from its parent and clears the field, so a later remove does
        // nothing.
        if (destroy) {
            ((ViewGroup) shade.getParent()).removeView(shade);
            shade = null;
        } else {
            shade.setVisibility(View.GONE);
        }
    }
}
