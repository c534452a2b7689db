package com.github.priratix.recycleritemdecoration;

import android.content.Context;

/**
 * Creates the {@link b.a} builder.
 */
public class a {

    /**
     * Returns a new b.a on each call, so nothing is shared between callers.
     */
    public static b.a a(Context context) {
        return new b.a(context);
    }
}
