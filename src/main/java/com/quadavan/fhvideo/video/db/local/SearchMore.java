/*
 * Entry that offers more results for one search keyword and type.
 */
package com.quadavan.fhvideo.video.db.local;

import com.quadavan.library.BaseEntity;

public class SearchMore extends BaseEntity {
    public int type;
    public String keyword;

    public SearchMore(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public String getDesc() {
        // Type 2 gives 视频 and any other type gives 订阅号; for example, keyword cat with type 2
        // yields 更多 "cat" 视频.
        return String.format("更多 \"%s\" %s", keyword, type == 2 ? "视频" : "订阅号");
    }
}
