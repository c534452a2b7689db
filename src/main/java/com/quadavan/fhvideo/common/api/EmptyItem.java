package com.quadavan.fhvideo.common.api;

import com.quadavan.library.net.response.ResponseItems;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that holds only the empty-state row: a picture and a text. Callers may put further rows
 * into getItems() before handing it on.
 */
public class EmptyItem implements ResponseItems {

    public int drawableRes;
    public String text;
    private final List<Object> items = new ArrayList<Object>();

    public EmptyItem(int drawableRes, String text) {
        this.drawableRes = drawableRes;
        this.text = text;
        items.add(this);
    }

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
}
