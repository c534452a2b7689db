// Stand-in for MultiType's ItemViewProvider, which the served MultiType 3.4.4 no longer has: the
// older name of ItemViewBinder, kept so the following/provider classes can extend it.
package me.drakeet.multitype;

import android.support.v7.widget.RecyclerView;

/**
 * Same contract as {@link ItemViewBinder}: onCreateViewHolder(LayoutInflater, ViewGroup) and
 * onBindViewHolder(VH, T).
 */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
}
