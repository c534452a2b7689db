/*
 * Builds its whole layout in code: a header row with a title, an edit toggle and a close button,
 * then one scroll area holding two four-column grids. The subscribed and unsubscribed grids read
 * straight from the view's two lists, which setDataChangeListenter fills from the listener. Each
 * tap or drag changes those lists first, then notifies the matching adapter, then reportOrder
 * hands copies of both lists to the listener. The editMode flag is read by item binding, taps, the
 * long press and the drag callback, so it must change only through setEditMode, which also rebinds
 * the subscribed grid.
 */
package com.calbedor.channellib.channel.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the subscribed channels above the unsubscribed ones. A tap on an unsubscribed channel
 * subscribes it. In edit mode (the edit button, or a long press on a subscribed channel) a tap
 * on a subscribed, non-fixed channel unsubscribes it and a drag moves it. Outside edit mode a
 * tap on a subscribed channel picks it. Every change goes to the listener's updateOrder at once.
 */
public class ChannelManagerView extends LinearLayout {
    /**
     * Columns per grid; newList uses it for both grids.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * Adapter positions index straight into these two lists, so each change to a list must be
     * followed by the matching notify call before the grid lays out again.
     */
    private final List<ChannelEntity> myChannels = new ArrayList<>();
    /**
     * The listener's lists are copied into these, but the ChannelEntity objects are shared, so
     * setSubscribed calls here change the caller's entities too.
     */
    private final List<ChannelEntity> otherChannels = new ArrayList<>();
    /**
     * Null until setDataChangeListenter runs; the close button, reportOrder and plain picks check
     * for null, so without a listener the view still edits but reports nothing.
     */
    private ChannelManagerCallbacks.DataChangeListener listener;
    private boolean editMode;
    /** True once the channels changed since the listener was set. */
    private boolean changed;

    private TextView editButton;
    private ChannelAdapter myAdapter;
    private ChannelAdapter otherAdapter;
    /**
     * Kept so onLongClick can start drags itself, because MoveCallback turns off the helper's own
     * long-press drag.
     */
    private ItemTouchHelper touchHelper;

    public ChannelManagerView(Context context) {
        this(context, null);
    }

    public ChannelManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(12), dp(8), dp(12), dp(8));
        TextView title = newText("我的频道", 15, Color.BLACK);
        // Zero width with weight 1 lets the title take the free space and pushes the edit and
        // close buttons to the right end.
        header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        editButton = newText("编辑", 14, Color.RED);
        editButton.setPadding(dp(8), dp(4), dp(8), dp(4));
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setEditMode rebinds the subscribed grid, so the delete marks appear or vanish
                // with the toggle.
                setEditMode(!editMode);
            }
        });
        header.addView(editButton);
        TextView closeButton = newText("×", 22, Color.DKGRAY);
        closeButton.setPadding(dp(8), 0, dp(4), 0);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes changed so the host knows whether to reload channels after the view
                    // closes.
                    listener.dismissPopup(changed);
                }
            }
        });
        header.addView(closeButton);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(dp(8), 0, dp(8), dp(8));

        myAdapter = new ChannelAdapter(true);
        RecyclerView myList = newList(context, myAdapter);
        content.addView(myList);
        touchHelper = new ItemTouchHelper(new MoveCallback());
        // Only the subscribed grid gets the touch helper, so nothing can be dragged within the
        // unsubscribed grid or between the two grids.
        touchHelper.attachToRecyclerView(myList);

        TextView otherTitle = newText("点击添加频道", 15, Color.BLACK);
        otherTitle.setPadding(dp(4), dp(16), dp(4), dp(8));
        content.addView(otherTitle);

        otherAdapter = new ChannelAdapter(false);
        content.addView(newList(context, otherAdapter));

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 gives the scroll area all the height below the header.
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Loads both channel lists from the listener; changes are reported back to it.
     */
    public void setDataChangeListenter(ChannelManagerCallbacks.DataChangeListener listener) {
        this.listener = listener;
        // The lists are cleared first, so calling this again replaces the channels instead of
        // appending them; the listener must not be null, since its getters are called at once.
        myChannels.clear();
        otherChannels.clear();
        myChannels.addAll(listener.getSubscribedEntities());
        otherChannels.addAll(listener.getUnsubscribedEntities());
        // Reset so dismissPopup and onItemAction report only edits made after this load.
        changed = false;
        myAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editButton.setText(editMode ? "完成" : "编辑");
        // Only the subscribed grid is rebound, because the unsubscribed grid's binding does not
        // depend on editMode.
        myAdapter.notifyDataSetChanged();
    }

    private void onChannelClick(View v, boolean mine, int position) {
        if (!mine) {
            // Subscribing: a channel at other position 2 with five subscribed channels is removed
            // there and added at index 5, the end of myChannels.
            ChannelEntity entity = otherChannels.remove(position);
            entity.setSubscribed(1);
            myChannels.add(entity);
            otherAdapter.notifyItemRemoved(position);
            // size() - 1 is the index the add just used, 5 in the example above.
            myAdapter.notifyItemInserted(myChannels.size() - 1);
            reportOrder();
        } else if (editMode) {
            ChannelEntity entity = myChannels.get(position);
            // Taps on fixed channels in edit mode do nothing and report nothing.
            if (!entity.isFixed()) {
                myChannels.remove(position);
                entity.setSubscribed(0);
                // Unsubscribed channels go to the front of the other grid, not the end.
                otherChannels.add(0, entity);
                myAdapter.notifyItemRemoved(position);
                otherAdapter.notifyItemInserted(0);
                reportOrder();
            }
        } else if (listener != null) {
            listener.onItemAction(v, changed, position);
        }
    }

    private void reportOrder() {
        changed = true;
        if (listener != null) {
            // isChanged is always true from here; fresh ArrayLists are passed, so the listener may
            // keep or change them without touching the lists the adapters read.
            listener.updateOrder(true, new ArrayList<>(myChannels), new ArrayList<>(otherChannels));
        }
    }

    private RecyclerView newList(Context context, ChannelAdapter adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // Nested scrolling is off so scrolling is left to the outer ScrollView.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        return list;
    }

    private TextView newText(String text, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        // Rounds half up by adding 0.5 before the cast: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, so
        // 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One class serves both grids; mine picks the backing list and how items are drawn.
     */
    private class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {
        private final boolean mine;

        ChannelAdapter(boolean mine) {
            this.mine = mine;
        }

        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder keeps its adapter so a click knows which grid it came from.
            return new ChannelHolder(parent.getContext(), this);
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            ChannelEntity entity = (mine ? myChannels : otherChannels).get(position);
            // Unsubscribed channels get a "+ " prefix, since tapping them adds them.
            holder.titleView.setText(mine ? entity.getTitle() : "+ " + entity.getTitle());
            holder.titleView.setTextColor(mine && entity.isFixed() ? Color.GRAY : Color.DKGRAY);
            // The delete mark shows only on subscribed, non-fixed channels in edit mode, the same
            // cases in which a tap unsubscribes.
            holder.deleteMark.setVisibility(mine && editMode && !entity.isFixed() ? VISIBLE : GONE);
        }

        @Override
        public int getItemCount() {
            return mine ? myChannels.size() : otherChannels.size();
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener {
        final ChannelAdapter adapter;
        final TextView titleView;
        final TextView deleteMark;

        ChannelHolder(Context context, ChannelAdapter adapter) {
            super(new FrameLayout(context));
            this.adapter = adapter;
            FrameLayout root = (FrameLayout) itemView;
            // RecyclerView.LayoutParams are needed because the root is a direct child of the
            // RecyclerView.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            root.setPadding(dp(4), dp(4), dp(4), dp(4));

            titleView = newText("", 14, Color.DKGRAY);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF2F2F2);
            background.setCornerRadius(dp(4));
            titleView.setBackgroundDrawable(background);
            root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            deleteMark = newText("×", 12, Color.GRAY);
            root.addView(deleteMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

            // The title and delete mark have no click listeners of their own, so a tap anywhere on
            // the cell lands here.
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the item is being removed or moved and layout has
            // not caught up; such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                onChannelClick(v, adapter.mine, position);
            }
        }

        /**
         * A long press on a subscribed, non-fixed channel turns on edit mode and starts a drag.
         */
        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // adapter.mine is checked first, so myChannels is never indexed with a position from
            // the other grid; returning false leaves the long press unconsumed.
            if (!adapter.mine || position == RecyclerView.NO_POSITION || myChannels.get(position).isFixed()) {
                return false;
            }
            if (!editMode) {
                // Edit mode must be on before startDrag, because getMovementFlags returns 0
                // outside it and the drag would not start.
                setEditMode(true);
            }
            touchHelper.startDrag(this);
            return true;
        }
    }

    /**
     * Drags among the subscribed channels in edit mode; fixed channels neither move nor give up
     * their place.
     */
    private class MoveCallback extends ItemTouchHelper.Callback {
        /**
         * Set by every onMove step and cleared in clearView, so one drag over several places sends
         * a single reportOrder.
         */
        private boolean moved;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            if (!editMode || position == RecyclerView.NO_POSITION || myChannels.get(position).isFixed()) {
                return 0;
            }
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Swipe flags are 0, so items can only be dragged, never swiped away, which is why
            // onSwiped does nothing.
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only from onLongClick, which also turns on edit mode.
            return false;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            int position = target.getAdapterPosition();
            // With a fixed channel at 0, a channel dragged from 3 toward the front stops at 1.
            return position != RecyclerView.NO_POSITION && !myChannels.get(position).isFixed();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Moving from 1 to 3 in [A, B, C, D]: removing B gives [A, C, D], and adding at 3
            // gives [A, C, D, B], matching notifyItemMoved(1, 3).
            myChannels.add(to, myChannels.remove(from));
            myAdapter.notifyItemMoved(from, to);
            moved = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * Reports the new order once the drag ends.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The super call restores the dragged view's look before the order is reported.
            super.clearView(recyclerView, viewHolder);
            if (moved) {
                moved = false;
                reportOrder();
            }
        }
    }
}
