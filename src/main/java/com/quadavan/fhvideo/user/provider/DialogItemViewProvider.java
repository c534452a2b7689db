/*
 * Binds DialogItem values to rows of a multitype RecyclerView list. Each row inflates
 * user_item_dialog_item and shows the item's value as its only text.
 */
package com.quadavan.fhvideo.user.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import me.drakeet.multitype.ItemViewBinder;

public class DialogItemViewProvider extends ItemViewBinder<DialogItem, DialogItemViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.user_item_dialog_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DialogItem dialogItem) {
        holder.textView.setText(dialogItem.value);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast requires the layout's root view to be a TextView; any other root throws
            // ClassCastException when the holder is created.
            textView = (TextView) itemView;
        }
    }

}
