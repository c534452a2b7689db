/*
 * Lists downloaded videos on two tabs, completed and unfinished, each backed by a list that its
 * adapter renders in place. setupViews creates the adapters, attaches the pager and tabs, then
 * loadVideos fills both lists from the download database, and refreshEmptyState switches each page
 * between its empty and content states. The edit menu item toggles an edit mode. It shows the
 * action bar, marks the current page's binder as editing, and locks paging and tabs, so selection
 * and deletion apply only to the page on screen. Deleting removes each selected item from its
 * list, its database row, its download task and its file. The pager adapter also gets completion
 * and delete callbacks from the item binders and moves or drops items.
 */
package com.quadavan.fhvideo.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.user.provider.DownloadItemViewBinder;
import com.quadavan.fhvideo.user.view.NoScrollViewPager;
import com.quadavan.fhvideo.video.db.DownloadDbUtils;
import com.quadavan.fhvideo.video.db.local.DownloadVideo;
import com.quadavan.fhvideo.video.support.download.DownloadManager;
import com.quadavan.library.activity.ToolbarBaseActivity;
import com.quadavan.library.util.ToastUtil;
import com.quadavan.library.widget.StatefulLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.androidannotations.annotations.UiThread;

public class DownloadActivity extends ToolbarBaseActivity {

    /**
     * Tab order fixes page index: 0 is completed and 1 is unfinished. Every getCurrentItem() == 0
     * check depends on this order.
     */
    private String[] tabTitles = {"已下载", "下载中"};
    TabLayout tabLayout;
    NoScrollViewPager viewPager;
    RelativeLayout actionLayout;
    TextView selectAllTextView;
    MultiTypeAdapter completedAdapter, unfinishedAdapter;
    DownloadItemViewBinder completedBinder, unfinishedBinder;
    StatefulLayout completedLayout, unfinishedLayout;

    /**
     * The adapters are built over these exact list objects, so the lists are changed in place with
     * clear and addAll and are never reassigned.
     */
    List<DownloadVideo> completedVideos = new ArrayList<>();
    List<DownloadVideo> unfinishedVideos = new ArrayList<>();

    void setupViews() {
        setToolbarTitle("我的缓存");
        // Both adapters must exist before the pager instantiates its pages, because
        // instantiateItem registers binders on them.
        completedAdapter = new MultiTypeAdapter(completedVideos);
        unfinishedAdapter = new MultiTypeAdapter(unfinishedVideos);
        viewPager.setAdapter(new DownloadPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        loadVideos();
    }

    @Override
    protected int getMenuRes() {
        return R.menu.download_menu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The action bar's visibility doubles as the edit-mode flag, so the same menu item
            // enters and leaves edit mode.
            if (!actionLayout.isShown()) {
                enterEditMode();
            } else {
                exitEditMode();
            }
            return true;
        }

        return super.onMenuItemClick(item);
    }

    public void setTabsClickable(boolean clickable){
        // Relies on the TabLayout's first child being the strip that holds one view per tab.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if(tabView != null)
                tabView.setClickable(clickable);
        }
    }

    /**
     * All translate values below are fractions of the action bar's own size.
     */
    int pivotType = Animation.RELATIVE_TO_SELF;

    public void enterEditMode() {

        AnimationSet set = new AnimationSet(true);
        // Slides the bar up from 0.8 of its height below into place while it fades in over 350 ms.
        // exitEditMode plays the reverse.
        TranslateAnimation animation = new TranslateAnimation(
                pivotType, 0, pivotType, 0, pivotType, 0.8f, pivotType, 0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        set.setDuration(350);// animation time
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        actionLayout.startAnimation(set);
        actionLayout.setVisibility(View.VISIBLE);
        // Only the visible page's binder switches to editing. This holds because the pager and
        // tabs are locked until edit mode ends.
        if (viewPager.getCurrentItem() == 0) {
            if (completedAdapter != null && completedBinder != null) {
                completedBinder.editing = true;
                completedAdapter.notifyDataSetChanged();
            }
        } else {
            if (unfinishedAdapter != null && unfinishedBinder != null) {
                unfinishedBinder.editing = true;
                unfinishedAdapter.notifyDataSetChanged();
            }
        }
        viewPager.setCanScroll(false);
        setTabsClickable(false);
        // The edit item reads cancel while editing, and exitEditMode sets it back to edit.
        toolbar.getMenu().findItem(R.id.action_edit).setTitle(getString(R.string.cancel));
    }

    public void exitEditMode() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(
                pivotType, 0, pivotType, 0, pivotType, 0f, pivotType, 0.8f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        set.setDuration(350);// animation time
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        actionLayout.startAnimation(set);
        actionLayout.setVisibility(View.GONE);
        // Clears selection on the page still on screen, then resets the select-all flag and label
        // so the next edit session starts with nothing selected.
        setAllSelected(false);
        allSelected = false;
        selectAllTextView.setText("全选");
        if (viewPager.getCurrentItem() == 0) {
            if (completedAdapter != null && completedBinder != null) {
                completedBinder.editing = false;
                completedAdapter.notifyDataSetChanged();
            }
        } else {
            if (unfinishedAdapter != null && unfinishedBinder != null) {
                unfinishedBinder.editing = false;
                unfinishedAdapter.notifyDataSetChanged();
            }
        }
        viewPager.setCanScroll(true);
        setTabsClickable(true);
        toolbar.getMenu().findItem(R.id.action_edit).setTitle(getString(R.string.edit));
    }

    /**
     * Select-all toggle state. One flag serves both pages because the page can't change during
     * edit mode, and exitEditMode resets it.
     */
    boolean allSelected;

    /**
     * Example: with allSelected false, one tap sets it true, relabels the text to cancel-all and
     * marks every item on the current page selected before redrawing that page.
     */
    void toggleSelectAll(final TextView textView) {
        allSelected = !allSelected;
        textView.setText(allSelected ? "取消全选" : "全选");
        setAllSelected(allSelected);
        if (viewPager.getCurrentItem() == 0) {
            completedAdapter.notifyDataSetChanged();
        } else {
            unfinishedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes only the current page's list. An empty list leaves nothing to mark.
     */
    public void setAllSelected(boolean selected) {
        List<DownloadVideo> videos;
        if (viewPager.getCurrentItem() == 0) {
            videos = completedVideos;
        } else {
            videos = unfinishedVideos;
        }

        for (int i = 0; i < videos.size(); i++) {
            DownloadVideo video = videos.get(i);
            video.selected = selected;
        }
    }

    void deleteSelected() {
        if (!hasSelected()) {
            ToastUtil.show("你还没选哦");
        } else {
            confirmDelete();
        }
    }

    /**
     * Returns at the first selected item found and false for an empty list. The check gates the
     * confirmation dialog.
     */
    public boolean hasSelected() {
        List<DownloadVideo> videos;
        if (viewPager.getCurrentItem() == 0) {
            videos = completedVideos;
        } else {
            videos = unfinishedVideos;
        }

        for (int i = videos.size() - 1; i >= 0; i--) {
            DownloadVideo video = videos.get(i);
            if (video.selected) {
                return true;
            }
        }

        return false;
    }

    /**
     * The completed page asks to delete caches and the unfinished page asks to cancel tasks. Both
     * confirm into deleteVideos with that page's own list, adapter and layout, and the negative
     * button just closes the dialog.
     */
    public void confirmDelete() {
        if (viewPager.getCurrentItem() == 0) {
            new AlertDialog.Builder(DownloadActivity.this)
                    .setMessage("是否删除选中的缓存")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteVideos(completedVideos, completedAdapter, completedLayout);
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(DownloadActivity.this)
                    .setMessage("是否取消选中的任务")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteVideos(unfinishedVideos, unfinishedAdapter, unfinishedLayout);
                        }
                    }).show();
        }
    }

    /**
     * Walks backward so removing index i doesn't shift the indices still to visit. Example: for
     * [a, b, c] with a and c selected, i=2 removes c, i=1 keeps b, and i=0 removes a, leaving [b].
     */
    private void deleteVideos(List<DownloadVideo> videos, MultiTypeAdapter adapter, StatefulLayout statefulLayout) {
        DownloadDbUtils dbUtil = new DownloadDbUtils(this);
        for (int i = videos.size() - 1; i > -1; i--) {
            final DownloadVideo video = videos.get(i);
            if (video.selected) {
                // Reports removal at index i while i is still that item's position in the list.
                adapter.notifyItemRemoved(i);
                videos.remove(video);
                //删除数据库中记录
                dbUtil.delete(video);
                //暂停下载停止
                FileDownloader.getImpl().clear(FileDownloadUtils.generateId(video.url, video.filePath), video.filePath);
                //删除视频文件
                File fileVideo = new File(video.filePath);
                // File.delete returns false when nothing exists at filePath, so the same path with
                // a ".temp" suffix is deleted instead.
                if (!fileVideo.delete()) {
                    File temp = new File(video.filePath + ".temp");
                    temp.delete();
                }
            }
        }

        // A page is switched to empty only once its list is emptied. Otherwise it keeps showing
        // content.
        if (videos.isEmpty()) {
            statefulLayout.showEmpty();
        }
        // Leaving edit mode here also clears the selection flags and restores paging, tabs and the
        // menu title.
        exitEditMode();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.clearListeners();
    }

    /**
     * In DownloadActivity_ this runs on a background thread, and its refreshEmptyState call is
     * posted to the main thread.
     */
    void loadVideos() {
        DownloadDbUtils dbUtils = new DownloadDbUtils(this);
        List<DownloadVideo> tempList = dbUtils.queryAllComplete();
        // A null or empty query result leaves the current list contents as they are, rather than
        // clearing them.
        if (tempList != null && !tempList.isEmpty()) {
            completedVideos.clear();
            completedVideos.addAll(tempList);
        }
        tempList = dbUtils.queryAllNoComplete();
        if (tempList != null && !tempList.isEmpty()) {
            unfinishedVideos.clear();
            unfinishedVideos.addAll(tempList);
        }
        refreshEmptyState();
    }

    @UiThread
    void refreshEmptyState() {
        if (completedLayout != null) {
            if (completedVideos == null || completedVideos.isEmpty()) {
                completedLayout.showEmpty();
            } else {
                completedLayout.showContent();
                completedAdapter.notifyDataSetChanged();
            }
        }
        if (unfinishedLayout != null) {
            if (unfinishedVideos == null || unfinishedVideos.isEmpty()) {
                unfinishedLayout.showEmpty();
            } else {
                unfinishedLayout.showContent();
                unfinishedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates each page on demand and ties it to its list, adapter, layout and binder. It also
     * handles completion and delete callbacks from the binders.
     */
    private class DownloadPagerAdapter extends PagerAdapter implements DownloadItemViewBinder.CompleteListener, DownloadItemViewBinder.DeleteListener {


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added by hand. The returned view is the key that
            // isViewFromObject compares against.
            View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.download_list_layout, null);
            final StatefulLayout statefulLayout = contentView.findViewById(R.id.statefulLayout);
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            container.addView(contentView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            if (position == 0) {
                completedLayout = statefulLayout;
                completedLayout.setEmptyText("没有已缓存视频");
                // showLoading is replaced right away by showEmpty or showContent below, based on
                // the list's contents at this moment.
                completedLayout.showLoading();
                // The completed binder gets null as its first constructor argument, while the
                // unfinished binder gets this adapter for both arguments.
                completedBinder = new DownloadItemViewBinder(null, this);
                recyclerView.setAdapter(completedAdapter);
                completedAdapter.register(DownloadVideo.class, completedBinder);
                if (completedVideos == null || completedVideos.isEmpty()) {
                    statefulLayout.showEmpty();
                } else {
                    statefulLayout.showContent();
                }
            } else {
                unfinishedLayout = statefulLayout;
                unfinishedLayout.setEmptyText("当前没有缓存任务");
                unfinishedLayout.showLoading();
                unfinishedBinder = new DownloadItemViewBinder(this, this);
                unfinishedAdapter.register(DownloadVideo.class, unfinishedBinder);
                recyclerView.setAdapter(unfinishedAdapter);
                if (unfinishedVideos == null || unfinishedVideos.isEmpty()) {
                    statefulLayout.showEmpty();
                } else {
                    statefulLayout.showContent();
                }
            }
            return contentView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void onComplete(String filePath) {
            Iterator<DownloadVideo> iterator = unfinishedVideos.iterator();
            DownloadVideo video;
            while (iterator.hasNext()) {
                video = iterator.next();
                if (video.filePath.equals(filePath)) {
                    completedVideos.add(video);
                    iterator.remove();
                }
            }
            if (completedVideos == null || completedVideos.isEmpty()) {
                completedLayout.showEmpty();
            } else {
                completedLayout.showContent();
            }
            if (unfinishedVideos == null || unfinishedVideos.isEmpty()) {
                unfinishedLayout.showEmpty();
            } else {
                unfinishedLayout.showContent();
            }
            completedAdapter.notifyDataSetChanged();
            unfinishedAdapter.notifyDataSetChanged();
            ToastUtil.show("下载成功");
        }

        @Override
        public void onDelete(String filePath) {
            Iterator<DownloadVideo> iterator = unfinishedVideos.iterator();
            DownloadVideo video;
            while (iterator.hasNext()) {
                video = iterator.next();
                if (video.filePath.equals(filePath)) {
                    iterator.remove();
                    unfinishedAdapter.notifyDataSetChanged();
                    return;
                }
            }

            iterator = completedVideos.iterator();
            while (iterator.hasNext()) {
                video = iterator.next();
                if (video.filePath.equals(filePath)) {
                    iterator.remove();
                    completedAdapter.notifyDataSetChanged();
                    ToastUtil.show("已删除");
                    return;
                }
            }
        }
    }
}
