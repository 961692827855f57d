/*
 * Confirm/cancel dialog built from the wy_dialog_common layout, looked up by name through
 * ResourceHelper. The constructor sets the content text and routes both buttons to onClick, which
 * tells the OnCloseListener whether confirm was pressed. The dialog never dismisses itself, so the
 * listener decides whether it closes.
 */
package com.lorlenix.wysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wysdk.utils.ResourceHelper;

/**
 * 通用提示框：标题、内容、确定和取消按钮，按钮交给 OnCloseListener 处理
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final OnCloseListener listener;

    public CommonDialog(Context context, boolean cancelable, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setCancelable(cancelable);
        setContentView(ResourceHelper.getResId("wy_dialog_common", "layout"));
        view("wy_dialog_content").setText(content);
        view("wy_dialog_confirm").setOnClickListener(this);
        view("wy_dialog_cancel").setOnClickListener(this);
    }

    /**
     * Resolves the id by resource name and returns the view typed as TextView, so each name
     * callers pass must belong to a TextView or a subclass of it in the layout.
     */
    public TextView view(String name) {
        return findViewById(ResourceHelper.getResId(name, "id"));
    }

    public void setTitleText(String text) {
        view("wy_dialog_title").setText(text);
    }

    public void setConfirmText(String text) {
        view("wy_dialog_confirm").setText(text);
    }

    public void setCancelText(String text) {
        view("wy_dialog_cancel").setText(text);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the confirm id, cancel included, reaches the listener with
        // confirm false.
        listener.onClick(this, v.getId() == ResourceHelper.getResId("wy_dialog_confirm", "id"));
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
