// Stand-in for the unserved priratix RecyclerItemDecoration library: a divider drawn between the
// rows of a vertical list, built through the nested Builder that the tree's ItemDecorations returns.
package com.github.priratix.recycleritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable under every row except the last one.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int size;

    RecyclerItemDecoration(Drawable divider, int size) {
        this.divider = divider;
        this.size = size;
    }

    private int dividerHeight() {
        if (size > 0) {
            return size;
        }
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int height = dividerHeight();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }

    /**
     * divider(size, drawableRes) picks the divider, build() makes the decoration.
     */
    public static class Builder {

        private final Context context;
        private Drawable divider;
        private int size;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param size        divider thickness in pixels; 0 uses the drawable's own height
         * @param drawableRes the divider drawable
         */
        public Builder divider(int size, int drawableRes) {
            this.size = size;
            this.divider = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public RecyclerItemDecoration build() {
            return new RecyclerItemDecoration(divider, size);
        }
    }
}
