/*
 * Fills one video list row from a MainVideoItem: the cover image, title, author head and nick,
 * play count and an optional dislike button. toView runs for each item the row shows, so every
 * branch either sets or clears its view, and a reused row does not keep the last item's state.
 */
package com.quadavan.fhvideo.discover.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.support.dialog.DislikeDialog;
import com.quadavan.fhvideo.video.support.provider.VideoViewHolder;
import com.quadavan.library.util.CountFormatter;

public class VideoItemHolder extends VideoViewHolder {

    VideoItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void toView(MainVideoItem data) {

        // Fixes the cover at 1.78 width to height, about 16:9, whatever image loads.
        cover.setAspectRatio(1.78f);

        String url = data.cover;
        if (!TextUtils.isEmpty(url)) {
            // A URL ending in gif, in any letter case, gets a controller that plays the animation
            // as soon as it loads. Other URLs load as a still image.
            if (url.toLowerCase().endsWith("gif")) {
                Uri uri = Uri.parse(url);
                DraweeController draweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setAutoPlayAnimations(true)
                                .build();
                cover.setController(draweeController);
            } else {
                cover.setImageURI(url);
            }
        } else {
            // Clearing the controller drops the image a reused row was showing when this item has
            // no cover.
            cover.setController(null);
        }

        StringBuilder titleBuff = new StringBuilder();
        // Appending + "" turns a null title into the text "null" rather than failing.
        titleBuff.append(data.title + "");
        // Only dislikable items get one spacer character after the title. The same check shows the
        // dislike button below.
        if (data.canDislike()) {
            titleBuff.append("　");
        }
        title.setText(titleBuff.toString());

        // With no user, the head and nick views are cleared, so a recycled holder shows no other
        // author.
        if(data.user != null){
            head.setImageURI(data.user.head + "");
            nick.setText(data.user.nick + "");
            View.OnClickListener accountClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads data.user.id at tap time, from the item bound when the
                    // listener was made.
                    AuthorCreationActivity_.intentBuilder(v.getContext()).setTargetUid(data.user.id).start();
                }
            };
            head.setOnClickListener(accountClick);
            nick.setOnClickListener(accountClick);
        } else {
            head.setImageURI((String) null);
            nick.setText("");
            head.setOnClickListener(null);
            nick.setOnClickListener(null);
        }

        read.setText(CountFormatter.format(data.playCount));

        if (data.canDislike()) {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at tap time, so the dialog gets the row's
                    // current position rather than the one it had at bind.
                    new DislikeDialog(v.getContext()).showDislike(itemValue.id, itemValue.title, getAdapterPosition());
                }
            });
        } else {
            del.setVisibility(View.GONE);
        }
    }

}
