package com.quadavan.library.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tap on a list row; position is the row's position in the wrapped adapter, without headers.
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView parent, View view, int position, long id, RecyclerView.ViewHolder holder);
}
