/*
 * Stand-in for the renamed RecyclerView copy that DividerItemDecoration is built on (not to be
 * had): a plain ViewGroup with the ItemDecoration, State and LayoutParams that a decoration uses.
 */
package android.wanyugame.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public abstract static class ItemDecoration {
        // 在子项绘制之后绘制
        public void b(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
