/*
 * Binds Dingyuehao items into list rows for a MultiTypeAdapter. onCreateViewHolder inflates the
 * row layout and the holder caches its two text views. onBindViewHolder then copies the title and
 * shows the selected flag on the follow label.
 */
package com.quadavan.fhvideo.following.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import me.drakeet.multitype.ItemViewBinder;

public class DingyuehaoViewProvider extends ItemViewBinder<Dingyuehao, DingyuehaoViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected DingyuehaoViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.following_item_dingyuehao, parent, false);
        return new DingyuehaoViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DingyuehaoViewProvider.ViewHolder holder, @NonNull Dingyuehao dingyuehao) {
        holder.textView.setText(dingyuehao.title);
        holder.followTextView.setSelected(dingyuehao.selected);
        // The selected flag sets both the label's selected state, used for state-based styling,
        // and which of the two string resources it shows. Both must be set on every bind because
        // holders are recycled between items.
        holder.followTextView.setText(dingyuehao.selected ? holder.followTextView.getContext().getText(R.string.followed) : holder.followTextView.getContext().getText(R.string.unfollow));
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        TextView followTextView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            followTextView = itemView.findViewById(R.id.followTextView);

        }
    }
}
