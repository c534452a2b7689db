/*
 * Binds VideoItem records into cover-and-title tiles for the nested video lists. It loads the
 * cover URI into a Fresco drawee and writes a compacted play count.
 */
package com.quadavan.fhvideo.following.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;

import me.drakeet.multitype.ItemViewBinder;

public class VideoItemViewProvider extends ItemViewBinder<VideoItem, VideoItemViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.following_video_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoItem videoItem) {
        holder.coverImageView.setImageURI(videoItem.cover);
        String times;
        // Counts above 9999 are shown in units of ten thousand with one decimal and the suffix.
        // For example, 12345 becomes 1.2 plus the suffix, while 9999 stays as 9999.
        if(videoItem.playTimes > 9999){
            // Dividing by 10000f forces float math. The format call uses the default locale, so
            // the decimal separator can differ between devices.
            times = String.format("%.1f",videoItem.playTimes / 10000f) + "万";
        }else{
            times = "" +videoItem.playTimes;
        }

        holder.playTimesTextView.setText(times);
        holder.titleTextView.setText(videoItem.title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView coverImageView;
        private TextView playTimesTextView;
        private TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            playTimesTextView = itemView.findViewById(R.id.playTimesTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);

        }
    }
}
