/*
 * Routes the multitype adapter's bind call to the holder's own bindData, which by default stores
 * the item in the public data field; subclasses supply view creation and extend bindData to fill
 * their views.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseBinder<C, V extends BaseBinder.ViewHolder> extends ItemViewBinder<C, V> {


    @Override
    protected void onBindViewHolder(@NonNull V holder, @NonNull C c) {
        holder.bindData(c);
    }


    public abstract static class ViewHolder<C> extends RecyclerView.ViewHolder {
        public C data;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(C data) {
            this.data = data;
        }

        public <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
