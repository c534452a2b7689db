package com.github.priratix.recycleritemdecoration;

import android.content.Context;

/**
 * Creates the {@link RecyclerItemDecoration.Builder}.
 */
public class ItemDecorations {

    /**
     * Returns a new builder on each call, so nothing is shared between callers.
     */
    public static RecyclerItemDecoration.Builder builder(Context context) {
        return new RecyclerItemDecoration.Builder(context);
    }
}
