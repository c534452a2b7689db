/*
 * Binds a plain string as a section header row in search results, with a divider shown above every
 * header except one at the top of the list.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;

public class TitleProvider extends BaseItemProvider<String, TitleProvider.ViewHolder> {

    @Override
    public int resId() {
        return R.layout.search_item_section;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    class ViewHolder extends BaseViewHolder<String> {

        TextView title;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {

            title = itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void toView(String data) {
            title.setText(data);
            // Position 0 hides the divider, and so does NO_POSITION (-1) when the position is
            // unknown; a header at position 5 shows it.
            if (getAdapterPosition() > 0) divider.setVisibility(View.VISIBLE);
            else divider.setVisibility(View.GONE);
        }
    }
}
