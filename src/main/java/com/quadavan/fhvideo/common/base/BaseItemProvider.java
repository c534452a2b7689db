package com.quadavan.fhvideo.common.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A list item binder that inflates the layout resId() names, wraps it with newInstance and hands
 * each bound item to the holder's toView, keeping it in itemValue for the holder's listeners.
 */
public abstract class BaseItemProvider<T, VH extends BaseItemProvider.BaseViewHolder<T>> extends ItemViewBinder<T, VH> {

    /** Layout of one item. */
    public abstract int resId();

    protected abstract VH newInstance(View root);

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newInstance(inflater.inflate(resId(), parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        holder.itemValue = item;
        holder.toView(item);
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        /** The item bound last. */
        public T itemValue;

        public BaseViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        /** Finds the views and sets the listeners, once per holder. */
        public abstract void initView();

        public abstract void toView(T data);

        public <V extends View> V findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
