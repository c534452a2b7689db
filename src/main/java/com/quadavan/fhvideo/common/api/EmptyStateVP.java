/*
 * Binds EmptyItem rows to a single TextView made in code, with no layout inflation. The text is
 * centred and padded 40 dp on every side, and the item's picture is drawn 12 dp above it. Each
 * bind replaces both the text and the picture.
 */
package com.quadavan.fhvideo.common.api;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.library.util.DensityUtils;

/**
 * Shows an EmptyItem: its picture above its text, centred across the list.
 */
public class EmptyStateVP extends BaseItemProvider<EmptyItem, EmptyStateVP.ViewHolder> {

    /** No layout file: the row is built in onCreateViewHolder. */
    @Override
    public int resId() {
        // The inflater never sees this value, because onCreateViewHolder below replaces the base
        // version that inflates resId().
        return 0;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(40);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(DensityUtils.dp2px(12));
        return newInstance(view);
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    public static class ViewHolder extends BaseItemProvider.BaseViewHolder<EmptyItem> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
        }

        @Override
        public void toView(EmptyItem data) {
            // The cast holds since every holder here is built by onCreateViewHolder around a
            // TextView.
            TextView textView = (TextView) itemView;
            textView.setText(data.text);
            // The second slot is the top one, so the picture sits above the text; a drawableRes of
            // 0 draws no picture.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, data.drawableRes, 0, 0);
        }
    }
}
