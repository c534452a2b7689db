package com.quadavan.fhvideo.common.api;

import com.quadavan.library.net.response.ResponseItems;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list or screen shows when the server answered without data.
 */
public class ErrorMessages {

    public static String getDefault() {
        return "加载失败，请稍后重试";
    }

    /** A last page without items, so the list shows its empty state. */
    public static ResponseItems errorItems() {
        return new ResponseItems() {
            private final List items = new ArrayList();

            @Override
            public List getItems() {
                return items;
            }

            @Override
            public boolean hasMore() {
                return false;
            }

            @Override
            public String getMorePage() {
                return null;
            }
        };
    }
}
