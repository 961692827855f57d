/*
 * Draws solid divider bars between RecyclerView children in the paint's color. Orientation 1 draws
 * a horizontal bar under each child across the padded width; any other value draws a vertical bar
 * to the right of each child down the padded height. Set the color and thickness after
 * construction, because dividerHeight starts at 0 and draws zero-size rects until setDividerHeight
 * is called.
 */
package com.lorlenix.wysdk.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Thickness in pixels, used as the bar height in vertical lists and as the bar width in
     * horizontal ones.
     */
    private int dividerHeight;
    private int orientation;
    private Paint paint;

    public DividerItemDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 1 表示纵向列表
        if (orientation == 1) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    protected void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The bar starts below the child's bottom margin; e.g. child bottom 200, bottomMargin
            // 10 and dividerHeight 2 give a bar from y 210 to 212. Every attached child is drawn,
            // so the last one also gets a bar.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    protected void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // Mirrors the vertical case: the bar begins past the right margin and is dividerHeight
            // wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);

        }

    }
}
