/*
 * Binds a selection header: it shows the title and makes the title open SelectedListActivity_ with
 * that title and the selection's channel id. Both the title text and the click listener are set on
 * each bind.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.SelectedListActivity_;
import com.quadavan.fhvideo.discover.bean.EntertainmentHead;

import me.drakeet.multitype.ItemViewBinder;

public class EntertainmentHeadViewBinder extends ItemViewBinder<EntertainmentHead, EntertainmentHeadViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_entertainment_head, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EntertainmentHead entertainmentHead) {
        holder.bindData(entertainmentHead);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;


        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }

        /**
         * The listener is replaced on every bind, so a recycled holder opens the list for the head
         * it now shows, not an earlier one.
         */
        public void bindData(final EntertainmentHead entertainmentHead) {
            // Captured once so the shown text and the text passed to the list screen are the same
            // value.
            final String titleName = entertainmentHead.title;
            title.setText(titleName);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectedListActivity_.intentBuilder(v.getContext()).withTitleName(titleName).withChannelId(entertainmentHead.channelId).start();

                }
            });
        }

    }

}
