/*
 * Shows DiscoverItem entries by inflating the discover_item layout. The item has no fields and
 * nothing is bound, so every row looks the same.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverItemViewBinder extends ItemViewBinder<DiscoverItem, DiscoverItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverItem discoverItem) {

    }

    /**
     * Keeps no view references because binding never touches the row's views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
