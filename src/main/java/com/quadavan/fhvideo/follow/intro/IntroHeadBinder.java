/*
 * Renders the static header row of the follow list from follow_item_intro_head; the holder binds
 * no data, so the empty string the fragment inserts only marks where the header goes.
 */
package com.quadavan.fhvideo.follow.intro;

import android.view.View;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;

public class IntroHeadBinder extends BaseItemProvider {

    class IntroHeadHolder extends BaseViewHolder {

        public IntroHeadHolder(View itemView) {
            super(itemView);
        }

        /**
         * The string is ignored.
         */
        public void bindData(String data) {

        }

        @Override
        public void initView() {

        }

        @Override
        public void toView(Object item) {
            bindData((String)item);
        }
    }

    @Override
    protected BaseViewHolder newInstance(View root) {
        return new IntroHeadHolder(root);
    }

    @Override
    public int resId() {
        return R.layout.follow_item_intro_head;
    }
}
