/*
 * One page of video comments exposed through ResponseItems, with an int timeline as the cursor.
 */
package com.quadavan.fhvideo.comment.db.remote;

import com.quadavan.library.BaseEntity;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;

import java.util.List;

public class VideoCommentPage extends BaseEntity implements ResponseItems {
    public List<VideoComment> filmComments;//影点列表

    public int timeline; //下一个游标
    public int next;


    @Override
    public List getItems() {
        return filmComments;
    }

    @Override
    public boolean hasMore() {
        // More pages exist only when this page is non-empty and next equals 1.
        return !CollectionUtil.isEmpty(filmComments) && next == 1;
    }

    @Override
    public String getMorePage() {
        // The cursor is sent back as a decimal string, so timeline 42 gives "42".
        return String.valueOf(timeline);
    }
}
