/*
 * Binds the featured first video of a selection: a cover image at a fixed aspect ratio, its title,
 * and a cover click that opens VideoDetailActivity_ for that video. The binder unwraps
 * EntertainmentOne to its MainVideoItem before the holder binds it.
 */
package com.quadavan.fhvideo.discover.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.discover.bean.EntertainmentOne;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import me.drakeet.multitype.ItemViewBinder;

public class EntertainmentOneViewBinder extends ItemViewBinder<EntertainmentOne, EntertainmentOneViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_entertainment_one, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EntertainmentOne item) {
        holder.bindData(item.videoItem);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView coverTitle;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            // Height follows width / 1.78, so a 360 px wide cover is about 202 px tall whatever
            // the image size. It is set once here because the ratio is the same for every bound
            // video.
            cover.setAspectRatio(1.78f);
            coverTitle = itemView.findViewById(R.id.coverTitle);
        }

        public void bindData(final MainVideoItem item) {
            cover.setImageURI(item.cover);
            coverTitle.setText(item.title);
            // The listener is set per bind so the click always refers to the item this recycled
            // holder now shows.
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes both the id and the whole item to the detail screen, then calls
                    // MobclickAgent.onEvent with "video_click_play".
                    VideoDetailActivity_.intent(itemView.getContext()).aid(item.id).mainVideoItem(item).start();
                    MobclickAgent.onEvent(BaseApplication.appContext, "video_click_play");

                }
            });
        }
    }

}
