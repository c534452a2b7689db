/*
 * Binds the subscription block: a fixed title and a nested horizontal grid of SubscriptionItem
 * cells driven by its own MultiTypeAdapter. Each bind copies the items into the holder's reused
 * list, adjusts the grid's row count to the item count and attaches a fresh adapter over that
 * list.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.DiscoverSubscription;
import com.quadavan.fhvideo.discover.bean.SubscriptionItem;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

public class SubscriptionViewBinder extends ItemViewBinder<DiscoverSubscription, SubscriptionViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_subscription, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverSubscription discoverSubscription) {
        holder.bindData(discoverSubscription);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        RecyclerView recyclerView;
        /**
         * Reused across binds, and cleared and refilled each time so the adapter never shows a
         * previous block's items.
         */
        ArrayList<Object> list = new ArrayList<>();


        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // In a horizontal GridLayoutManager the span count is the number of rows, here three,
            // filled column by column.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setFocusableInTouchMode(false);
        }

        public void bindData(final DiscoverSubscription discoverSubscription) {
            list.clear();
            // discoverSubscription.list must be non-null and non-empty. A null list fails addAll,
            // and an empty one would give the grid below a span count of zero, which
            // GridLayoutManager rejects.
            list.addAll(discoverSubscription.list);
            // With fewer than three items the row count shrinks to the item count, so no empty
            // rows are reserved; with three or more it is three again.
            if (list.size() < 3) {
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), list.size(), LinearLayoutManager.HORIZONTAL, false));
            } else {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(3);
            }
            title.setText("最热订阅号");

            // The adapter wraps the holder's own list, so its contents are exactly what the clear
            // and addAll above left.
            MultiTypeAdapter adapter = new MultiTypeAdapter(list);
            adapter.register(SubscriptionItem.class, new SubscriptionItemViewBinder());
            recyclerView.setAdapter(adapter);

        }

    }

}
