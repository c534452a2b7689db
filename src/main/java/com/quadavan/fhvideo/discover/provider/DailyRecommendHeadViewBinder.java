/*
 * Binds the data-free DailyRecommendHead to an inflated header layout. The title TextView is
 * always set to the same fixed text, and the item itself is never read.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.DailyRecommendHead;

import me.drakeet.multitype.ItemViewBinder;

public class DailyRecommendHeadViewBinder extends ItemViewBinder<DailyRecommendHead, DailyRecommendHeadViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_daily_recommend_head, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DailyRecommendHead dailyRecommendHead) {
        // The item is ignored because the header's text does not depend on it.
        holder.bindData();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }

        public void bindData() {
            // Set on every bind, so a recycled holder always shows the same heading.
            title.setText("每日推荐");
        }
    }

}
