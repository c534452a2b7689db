/*
 * Renders a followed account as a row with its avatar, its name and a nested horizontal list of
 * its videos. Each bind gives the nested RecyclerView a fresh horizontal layout manager and a new
 * MultiTypeAdapter over the account's videoList, with VideoItemViewProvider drawing each video.
 * One decoration instance, shared by every row, spaces the videos.
 */
package com.quadavan.fhvideo.following.provider;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.library.util.DensityUtils;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class FollowingViewProvider extends ItemViewBinder<Following, FollowingViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.following_item_following, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Following following) {
        holder.avatarImageView.setImageURI(following.avatar);
        holder.nameTextView.setText(following.name);
        // A new layout manager on each bind replaces whatever the recycled row held before.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The decoration object is shared across rows, so removing it first keeps a recycled row
        // from piling up duplicate copies and doubled spacing on rebind.
        holder.recyclerView.removeItemDecoration(decoration);
        holder.recyclerView.addItemDecoration(decoration);
        // The adapter wraps the account's own list, so later edits to videoList show only after a
        // notify on this adapter or a rebind.
        MultiTypeAdapter adapter = new MultiTypeAdapter(following.videoList);
        adapter.register(VideoItem.class, new VideoItemViewProvider());
        holder.recyclerView.setAdapter(adapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView nameTextView;
        private SimpleDraweeView avatarImageView;
        private RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            recyclerView = itemView.findViewById(R.id.recyclerView);

        }
    }
    /**
     * The first item gets 5dp on the left; every view gets 3dp on the right, e.g. three videos
     * give 5|v|3 v|3 v|3.
     */
    private RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base call starts from a zeroed rect, so views other than position 0 get no left
            // inset.
            super.getItemOffsets(outRect, view, parent, state);
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.left = DensityUtils.dp2px(5.0F);
            }
            outRect.right = DensityUtils.dp2px(3.0F);
        }
    };
}
