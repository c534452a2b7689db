/*
 * Applies a follow or unfollow event to the video items bound to a RecyclerView's attached rows,
 * setting followType on each item whose author id equals the event's user id.
 */
package com.quadavan.fhvideo.video.support.download;

import android.support.v7.widget.RecyclerView;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.fhvideo.video.support.provider.VideoItemViewBinder;

public class FollowHelper {
    public static void updateFollowState(RecyclerView recyclerView, FollowEvent event){
        // Only child views currently attached are visited; items in the adapter without an
        // attached row are left unchanged.
        for (int i = 0 ; i < recyclerView.getChildCount() ; i ++){
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if(holder instanceof VideoItemViewBinder.ViewHolder){
                MainVideoItem item = ((VideoItemViewBinder.ViewHolder)holder).data;
                if(event.user!=null && item!=null && item.user!=null)
                    if(event.user.id==item.user.id){
                        // 1 for followed, 0 for not followed.
                        item.followType = event.isFollow?1:0;
                    }
            }

        }
    }
}
