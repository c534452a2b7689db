/*
 * List fragment for editing History entries. It displays them through HistoryViewProvider, gets
 * pages from a host-supplied PageLoader, and lets the user toggle an edit mode from the toolbar
 * menu. In edit mode an action bar slides in, row taps toggle selection, and select-all flips
 * every item's selected flag. A confirmed delete removes the selected items locally and passes
 * their ids to an OnDeleteListener as a comma-separated string. Without a loader no page is
 * requested, and without a listener deletes go unreported. EditListFragment_ assigns the view
 * fields before setupToolbar runs.
 */
package com.quadavan.fhvideo.user.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.provider.History;
import com.quadavan.fhvideo.user.provider.HistoryResponse;
import com.quadavan.fhvideo.user.provider.HistoryViewProvider;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.recyclerview.adapter.WrapAdapter;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public class EditListFragment extends BaseListFragment implements Toolbar.OnMenuItemClickListener {

    Toolbar toolbar;
    TextView titleView;
    RelativeLayout actionLayout;
    TextView selectAllView;
    HistoryViewProvider historyProvider;
    String title;
    boolean allSelected;
    /**
     * Animation offsets below are fractions of the action layout's own size; for example, 0.8f
     * means 80% of its height.
     */
    int animType = Animation.RELATIVE_TO_SELF;
    private PageLoader loader;
    private EditListFragment.OnDeleteListener deleteListener;

    public EditListFragment() {
    }

    /**
     * Needs toolbar, titleView and statefulLayout to be non-null. The navigation button finishes
     * the host activity, and the empty state shows a custom view with its own text.
     */
    void setupToolbar() {
        titleView.setText(title);
        toolbar.inflateMenu(R.menu.user_edit_list);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        View view = LayoutInflater.from(statefulLayout.getContext()).inflate(R.layout.fanhe_layout_creation_empty, statefulLayout, false);
        statefulLayout.setEmptyText("点击星星可以收藏哦");
        statefulLayout.setEmptyView(view);
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        // Draws the divider drawable between rows.
        recyclerView.addItemDecoration(com.github.priratix.recycleritemdecoration.ItemDecorations.builder(recyclerView.getContext()).divider(0, R.drawable.divider).build());
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        // Kept in a field because its editing flag decides what a row tap does, and showEditMode
        // and hideEditMode flip that flag.
        historyProvider = new HistoryViewProvider();
        adapter.register(History.class, historyProvider);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the adapter is a WrapAdapter; any other adapter type throws ClassCastException
        // here.
        WrapAdapter wrapAdapter = (WrapAdapter) recyclerView.getAdapter();
        wrapAdapter.setOnItemClickListener(recyclerView, new com.quadavan.library.recyclerview.OnItemClickListener() {
            @Override
            public void
            onItemClick(RecyclerView parent, View view, int position, long id, RecyclerView.ViewHolder viewHolder) {
                // In edit mode, a tap only toggles that row's selection through its ViewHolder.
                if (historyProvider.editing) {
                    ((HistoryViewProvider.ViewHolder) viewHolder).onSelect();
                } else

                    {
                    try {
                        // Builds a list with the tapped entry first and the other History items
                        // after it in order. Any failure, such as a non-History item at this
                        // position, is caught and printed.
                        History history = (History) items.get(position);

                        ArrayList<MainVideoItem> videoItems = new ArrayList<>();
                        for (Object obj : items) {
                            if (obj instanceof History) {
                                if (history.id == ((History) obj).id) {
                                    videoItems.add(0, (History) obj);
                                } else {
                                    videoItems.add((History) obj);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void requestPage(String page) {
        // With no loader set, the page request is dropped.
        if (loader != null) {
            loader.loadPage(page, new BaseListFragment.ItemsSubscriber<HistoryResponse>());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // The menu item's current title holds the mode. If it reads Edit, the item
                // switches to Cancel, disables pull-to-refresh and enters edit mode; any other
                // title leaves edit mode and restores both.
                if (item.getTitle().equals(getString(R.string.edit))) {
                    item.setTitle(getString(R.string.cancel));
                    refreshLayout.setEnabled(false);
                    showEditMode();
                } else {
                    item.setTitle(getString(R.string.edit));
                    refreshLayout.setEnabled(true);
                    hideEditMode();
                }
                break;
            default:
                // Menu ids other than the edit action are reported as unhandled.
                return false;
        }
        return true;
    }

    public void showEditMode() {
        // Slides up from 80% of its own height below its resting position while fading from 0 to
        // 1, over 350 ms.
        TranslateAnimation animationIn = new TranslateAnimation(animType, 0, animType, 0, animType, 0.8f, animType, 0);
        AnimationSet animationInSet = new AnimationSet(true);
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0f, 1.0f);
        animationInSet.setDuration(350);
        animationInSet.addAnimation(animationIn);
        animationInSet.addAnimation(alphaAnimationIn);
        actionLayout.startAnimation(animationInSet);
        // Made visible as the animation starts, so it shows during the slide and stays shown
        // afterwards.
        actionLayout.setVisibility(View.VISIBLE);
        historyProvider.editing = true;
        // Rows re-bind so they reflect the new editing flag.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void hideEditMode() {
        // Mirrors showEditMode, sliding down by 80% of its height while fading out over 350 ms.
        TranslateAnimation animationOut = new TranslateAnimation(animType, 0, animType, 0, animType, 0, animType, 0.8f);
        AnimationSet animationOutSet = new AnimationSet(true);
        AlphaAnimation alphaAnimationout = new AlphaAnimation(1.0f, 0f);
        animationOutSet.setDuration(350);
        animationOutSet.addAnimation(animationOut);
        animationOutSet.addAnimation(alphaAnimationout);
        actionLayout.startAnimation(animationOutSet);
        actionLayout.setVisibility(View.GONE);
        historyProvider.editing = false;
        // Leaving edit mode clears every selection and resets the select-all label, so the next
        // edit session starts with nothing selected.
        allSelected = false;
        setAllSelected(false);
        selectAllView.setText("全选");
        recyclerView.getAdapter().notifyDataSetChanged();
        // Re-checks the empty state, since a delete may have emptied the list.
        if (items.isEmpty()) {
            statefulLayout.showEmpty();
        } else {
            statefulLayout.showContent();
        }
    }

    public void setAllSelected(boolean selected) {
        // Casts every item to History, so the list must hold only History objects.
        for (int i = 0; i < items.size(); i++) {
            History fav = (History) items.get(i);
            fav.selected = selected;
        }
    }

    void toggleSelectAll(TextView selectTextView) {
        // Flips the shared flag and applies it to every item. For example, starting from false,
        // the first tap selects all and switches the label to the cancel text.
        allSelected = !allSelected;
        selectTextView.setText(allSelected ? "取消全选" : "全选");
        setAllSelected(allSelected);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    void confirmDelete() {
        // With nothing selected, only a toast appears and no dialog opens.
        if (!hasSelection()) {
            Toast.makeText(getContext(), "你还没选哦", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要删除选中的条目么")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After deleting, resets the menu title to Edit and re-enables refresh, so
                        // the toolbar matches the non-edit state that hideEditMode sets.
                        deleteSelected();
                        toolbar.getMenu().findItem(R.id.action_edit).setTitle(getString(R.string.edit));
                        refreshLayout.setEnabled(true);
                        hideEditMode();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    public boolean hasSelection() {
        // Scans from the end and returns at the first selected item; an empty list gives false.
        for (int i = items.size() - 1; i >= 0; i--) {
            History fav = (History) items.get(i);
            if (fav.selected) {
                return true;
            }
        }
        return false;
    }

    public void deleteSelected() {
        String selected = "";

        // Walks backward so removals don't shift indices still to be visited. Ids are therefore
        // joined in reverse list order; for example, selected ids 3 at position 1 and 7 at
        // position 4 give "7,3".
        for (int i = items.size() - 1; i > -1; i--) {
            History fav = (History) items.get(i);
            if (fav.selected) {
                selected += (selected.isEmpty() ? "" : ",") + fav.id;
                recyclerView.getAdapter().notifyItemRemoved(i);
                items.remove(fav);
            }
        }

        // The listener is called even if the id string is empty, which happens when nothing was
        // selected.
        if (deleteListener != null) {
            deleteListener.onDelete(selected);
        }
    }

    public void setLoader(PageLoader listener) {
        this.loader = listener;
    }

    public void setOnDeleteListener(EditListFragment.OnDeleteListener onDeleteListener) {
        this.deleteListener = onDeleteListener;
    }

    /**
     * Page source supplied by the host; it must deliver results to the given subscriber so the
     * base list handles them.
     */
    public interface PageLoader {
        void loadPage(String page, BaseListFragment.ItemsSubscriber<HistoryResponse> subscriber);
    }

    public interface OnDeleteListener {
        /**
         * Receives the removed items' ids joined by commas.
         */
        void onDelete(String ids);
    }

}
