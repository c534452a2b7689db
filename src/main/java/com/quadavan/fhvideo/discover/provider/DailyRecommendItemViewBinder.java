/*
 * Binds a MainVideoItem to a daily-recommendation row showing the cover, the author avatar and
 * nick, and the title. The play count is compacted by getPlayCount into a short string with a 千 or
 * 万 unit.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;

import me.drakeet.multitype.ItemViewBinder;

public class DailyRecommendItemViewBinder extends ItemViewBinder<MainVideoItem, DailyRecommendItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.discover_daily_recommend_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainVideoItem dailyRecommendItem) {
        holder.bindData(dailyRecommendItem);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView cover;
        ImageView delete;
        TextView watch;
        SimpleDraweeView avatar;
        TextView nick;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            delete = itemView.findViewById(R.id.delete);
            watch = itemView.findViewById(R.id.watch);
            avatar = itemView.findViewById(R.id.avatar);
            nick = itemView.findViewById(R.id.nick);
            title = itemView.findViewById(R.id.title);
        }

        /**
         * item.user must be non-null, since both avatar and nick read from it without a check.
         */
        void bindData(MainVideoItem item) {
            avatar.setImageURI(item.user.head);
            watch.setText(getPlayCount(item.playCount));
            cover.setImageURI(item.cover);
            nick.setText(item.user.nick);
            title.setText(item.title);
        }

        /**
         * Counts above 10000 show in ten-thousands with one decimal: 12345 / 1000 = 12.345, which
         * rounds to 12, and / 10 gives "1.2万". Counts from 1001 to 10000 use whole thousands, so
         * 1500 gives "1千" and 10000 gives "10千". Counts up to 1000 show the raw number.
         */
        public String getPlayCount(int playCount) {
            String text = "";
            if (playCount > 10000) {
                float count = playCount / 1000f;
                float tenThousands = Math.round(count) / 10f;
                text = tenThousands + "万";
            } else if (playCount > 1000) {
                // playCount / 1000 is integer division, so the fraction is dropped before the
                // float conversion.
                float count = playCount / 1000;
                int thousands = (int) count;
                text = thousands + "千";
            } else {
                text = playCount + "";
            }
            return text;
        }
    }

}
