package com.quadavan.library.net.response;

import java.util.List;

/**
 * One page of a list: its items, whether another page follows, and the key that fetches it.
 */
public interface ResponseItems<T> {

    List<T> getItems();

    boolean hasMore();

    String getMorePage();
}
