/*
 * Wraps another RecyclerView adapter so fixed header and footer views sit around its rows. Each
 * view type, id, bind and lifecycle call goes either to the fixed views or to the wrapped adapter,
 * with the header count subtracted. An observer on the wrapped adapter passes its change
 * notifications back out with that count added. Header and footer holders have their own holder
 * class, which is how bind and lifecycle calls tell them apart and keep them from the wrapped
 * adapter. Span lookups built here make fixed views fill a grid row.
 */
package com.quadavan.library.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.library.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, then the rows of the wrapped adapter, then footer views. Changes the wrapped
 * adapter reports are passed on shifted by the header count; positions handed to the wrapped
 * adapter and to the click listener are its own, without headers.
 */
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types run upward from Integer.MIN_VALUE by header index, and footer types run
     * upward from Integer.MIN_VALUE / 2 by footer index, so onCreateViewHolder can map a type back
     * to its view. The wrapped adapter's own types must stay out of these ranges.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private RecyclerView clickParent;
    private OnItemClickListener onItemClickListener;

    public WrapAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // This observer is registered once for the wrapper's lifetime. Each callback adds the
        // header count at the moment it runs, so with 2 headers an insert at wrapped position 0 is
        // announced at position 2.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only reports moves of one item.
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The new header is the last one, directly before the wrapped rows, so its position is the
        // new header count minus one.
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooterView(View view) {
        footers.add(view);
        // This runs after the add, so getItemCount already includes the new footer, which is the
        // last row.
        notifyItemInserted(getItemCount() - 1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Taps on the wrapped adapter's rows; a row's own click listener, set when it binds, wins.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        clickParent = recyclerView;
        onItemClickListener = listener;
        // Rebinds every row so that rows bound before the listener was set get it too.
        notifyDataSetChanged();
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    private boolean isFooter(int position) {
        return position >= headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Each header gets its own type, so each header view gets a holder of its own.
            return TYPE_HEADER + position;
        }
        if (isFooter(position)) {
            // Adds the footer index to the footer base: with 2 headers, 5 rows and 1 footer,
            // position 7 gives footer index 0.
            return TYPE_FOOTER + position - headers.size() - adapter.getItemCount();
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeader(position) || isFooter(position)) {
            return RecyclerView.NO_ID;
        }
        return adapter.getItemId(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType: the type minus the base is the header or footer index.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new FixedViewHolder(footers.get(viewType - TYPE_FOOTER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fixed views need no binding. Wrapped rows get the click listener first, then the wrapped
        // adapter's bind at their own position.
        if (!(holder instanceof FixedViewHolder)) {
            bindClick(holder);
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof FixedViewHolder)) {
            bindClick(holder);
            adapter.onBindViewHolder(holder, position - headers.size(), payloads);
        }
    }

    private void bindClick(final RecyclerView.ViewHolder holder) {
        if (onItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so rows that shifted after
                // binding report where they are now. NO_POSITION, as for a row being removed, is
                // ignored.
                int position = holder.getAdapterPosition();
                // Holders bound while a listener was set keep their View listener after it is
                // cleared, so this null check is what silences them.
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    int innerPosition = position - headers.size();
                    onItemClickListener.onItemClick(clickParent, v, innerPosition, adapter.getItemId(innerPosition), holder);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Lifecycle calls for fixed views stop here; the wrapped adapter only sees holders it
        // created.
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Headers and footers take the whole row; every other row takes one span.
     */
    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup(int spanCount) {
        return wrapSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup(), spanCount);
    }

    /**
     * Headers and footers take the whole row; the wrapped adapter's rows keep the spans lookup
     * gives them at their own positions.
     */
    public GridLayoutManager.SpanSizeLookup wrapSpanSizeLookup(final GridLayoutManager.SpanSizeLookup lookup, final int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer checks come first because the wrapped lookup only knows its
                // own positions. With spanCount 3, a header returns 3.
                if (isHeader(position) || isFooter(position)) {
                    return spanCount;
                }
                return lookup.getSpanSize(position - headers.size());
            }
        };
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
