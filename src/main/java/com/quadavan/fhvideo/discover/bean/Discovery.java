/*
 * Holds the discover page's banners, media accounts, daily recommendations and entertainment
 * selections as Serializable lists. getEntertainmentList flattens the selections into one
 * mixed-type list for a multi-type adapter. In that list each non-empty selection becomes a
 * header, then a featured first video, then its remaining plain videos.
 */
package com.quadavan.fhvideo.discover.bean;

import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class Discovery implements Serializable  {

    public ArrayList<DiscoverBanner> banners;

    public ArrayList<SubscriptionItem> mediaAccounts;

    public ArrayList<MainVideoItem> dailyRecommendation;

    public ArrayList<EntertainmentSelection> selections;

    /**
     * Null or empty selection lists are skipped, so no header appears without videos. Example:
     * selection A with three videos and selection B with none give [head A, one(A0), A1, A2]. A
     * null selections field yields an empty list.
     */
    public ArrayList<Object> getEntertainmentList() {
        ArrayList<Object> list = new ArrayList<>();
        if (selections != null) {
            for (EntertainmentSelection selection : selections) {
                if (selection.list!=null && selection.list.size() > 0) {
                    EntertainmentHead head = new EntertainmentHead(selection);
                    list.add(head);
                    for (int i = 0; i < selection.list.size(); i++) {
                        MainVideoItem item = selection.list.get(i);
                        if (i == 0) {
                            EntertainmentOne one = new EntertainmentOne(item);
                            list.add(one);
                        } else {
                            list.add(item);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 娱乐精选
     */
    public static class EntertainmentSelection extends BaseEntity {
        public long channelId;
        public String name;
        public int timeline;
        public String icon;
        public int next;
        public ArrayList<MainVideoItem> list;
    }
}
