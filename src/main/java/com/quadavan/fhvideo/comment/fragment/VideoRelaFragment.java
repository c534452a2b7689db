/*
 * Shows a video's related videos followed by its comments in one list, and scrolls to the comments
 * on request. A first-page request (empty cursor) fetches related videos and appends at most six.
 * It then chains into the comment page with cursor "0"; later cursors fetch further comment pages
 * of ten. The first comment page, or an empty-state item when there are no comments, gets the
 * title string at its head and records that row's index in commentStartPosition.
 * pendingCommentScroll comes from the toComment argument or from comment events that trigger a
 * refresh, and makes that first comment page scroll the title row to the top once.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.comment.db.remote.CommentPageList;
import com.quadavan.fhvideo.comment.event.AddCommentEvent;
import com.quadavan.fhvideo.comment.event.AddReplyEvent;
import com.quadavan.fhvideo.comment.event.DeleteItemEvent;
import com.quadavan.fhvideo.comment.event.ZanEvent;
import com.quadavan.fhvideo.comment.support.provider.CommentTitleVP;
import com.quadavan.fhvideo.comment.support.provider.CommentVP;
import com.quadavan.fhvideo.comment.support.provider.RelaVideoVP;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.api.EmptyItem;
import com.quadavan.fhvideo.common.api.EmptyStateVP;
import com.quadavan.fhvideo.user.event.ShareEvent;
import com.quadavan.fhvideo.video.db.remote.MainVideoItem;
import com.quadavan.fhvideo.video.db.remote.MainVideoList;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.androidannotations.api.UiThreadExecutor;

import rx.Subscriber;

public class VideoRelaFragment extends BaseListFragment {
    /**
     * Id of the video whose related videos and comments are loaded; it is also stamped onto each
     * loaded comment as _bId.
     */
    long videoId;

    ApiProvider serviceHolder;

    /**
     * When true, the next first comment page scrolls the list to the comments; scrollToComments
     * clears it, so each request scrolls once.
     */
    boolean pendingCommentScroll;

    /**
     * Index of the comment title row, taken as the list size just before that row is appended; it
     * stays 0 until a first comment page arrives.
     */
    int commentStartPosition = 0;

    /**
     * Runs once the view exists, because the scroll listener needs recyclerView.
     */
    void afterViews() {
        addScrollListener();
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
    }

    @Override
    protected int getRefreshMode() {
        return 0;
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter mAdapter) {
        // Each item class maps to its own row type: the String placed before the comments is the
        // title row, and EmptyItem shows when there are no comments.
        mAdapter.register(String.class, new CommentTitleVP());
        mAdapter.register(Comment.class, new CommentVP());
        mAdapter.register(MainVideoItem.class, new RelaVideoVP());
        mAdapter.register(EmptyItem.class, new EmptyStateVP());
    }

    @Override
    protected void requestPage(String morePage) {
        // An empty cursor means a fresh first page, which starts with related videos; any other
        // cursor continues the comments.
        if (TextUtils.isEmpty(morePage)) {
            loadRelaVideos();
        } else {
            loadComments(morePage);
        }
    }

    void loadRelaVideos() {
        Subscriber<HttpResponse<MainVideoList>> subscriber = new BaseResponseDataSubscriber<MainVideoList>() {
            @Override
            public void onDataResponse(MainVideoList data) {
                showRelaVideos(data);
            }

            void showRelaVideos(MainVideoList data) {
                // An empty list is handed on too: on a refresh that clears the old rows, so the
                // comments below see the list start afresh and add their title row.
                if (data != null && data.getItems() != null) {
                    List items = new ArrayList<>();
                    // Keeps at most six videos: with ten returned, indices 0 to 5 are kept; with
                    // three, all three are kept.
                    for (int i=0; i<6 && i<data.getItems().size(); i++) {
                        items.add(data.getItems().get(i));
                    }
                    // Wraps the trimmed list so that it reports no further pages of its own and
                    // carries the cursor "0".
                    handleResponse(new ResponseItems() {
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
                            return "0";
                        }
                    });
                }
                // The first comment page is requested whether or not the video data was usable, so
                // comments still load when related videos are missing.
                loadComments("0");
            }
        };
        addSubscription(subscriber);
        serviceHolder.getService().getRelaVideos(videoId).subscribe(subscriber);
    }

    void loadComments(String morePage) {
        Subscriber<HttpResponse<CommentPageList>> subscriber = new BaseResponseDataSubscriber<CommentPageList>() {
            @Override
            public void onDataResponse(CommentPageList data) {
                showComments(data);
            }

            void showComments(CommentPageList data) {
                if (data != null && !CollectionUtil.isEmpty(data.getItems())) {
                    // Each comment is tagged with the video id so a reply started from its row
                    // carries it; the cast expects the page to hold only Comment objects before
                    // the title string is added.
                    for (Object item : data.getItems()) {
                        ((Comment) item)._bId = videoId;
                    }
                    // the first comment page follows the related videos and gets the title row
                    if (items.size() < 1 || items.get(items.size() - 1) instanceof MainVideoItem) {
                        // Recorded before the title is inserted, so it is the title row's index:
                        // with six videos shown it is 6.
                        commentStartPosition = items.size();
                        data.getItems().add(0, "评论");
                        handleResponse(data);
                        scheduleCommentScroll();
                    } else {
                        handleResponse(data);
                    }
                } else if (items.size() < 1 || items.get(items.size() - 1) instanceof MainVideoItem) {
                    commentStartPosition = items.size();
                    // When the first page has no comments, an empty-state item with the title
                    // string at its head takes the comments' place and still triggers the scroll.
                    EmptyItem emptyContent = new EmptyItem(R.mipmap.base_empty, "沙发在等你，来发评论吧");
                    emptyContent.getItems().add(0, "评论");
                    handleResponse(emptyContent);
                    scheduleCommentScroll();
                } else {
                    // A later page with no comments is passed on unchanged and gets no title or
                    // empty-state row.
                    handleResponse(data);
                }
            }
        };
        addSubscription(subscriber);
        // Requests ten comments per page, starting at the given cursor.
        serviceHolder.getService().getComments(videoId, 10, morePage).subscribe(subscriber);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * Set when the target row was off screen, so that the next scroll callback finishes aligning
     * it.
     */
    boolean pendingItemScroll;

    /**
     * Adapter index that scrollToItem is aiming at; the scroll listener reads it.
     */
    int targetPosition;

    void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingItemScroll) {
                    pendingItemScroll = false;
                    // Converts the adapter index to an index among the attached children; if it is
                    // out of range, the row is not laid out and the alignment is dropped.
                    int pos = targetPosition - ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
                    if (pos >= 0 && pos < recyclerView.getChildCount()) {
                        View child = recyclerView.getChildAt(pos);
                        int top = child.getTop();
                        // Scrolling by the child's top offset brings that row's top edge to the
                        // top of the list.
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    public void scrollToComments() {
        pendingCommentScroll = false;
        scrollToItem(commentStartPosition);
    }

    /**
     * Runs 10 ms later on the UI thread rather than at once, which gives the list time to lay out
     * the rows just handed over before positions are measured.
     */
    private void scheduleCommentScroll() {
        if (pendingCommentScroll) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    scrollToComments();
                }
            }, 10L);
        }
    }

    /**
     * Aligns a row with the list top in one of three ways. At or above the first visible row,
     * scrollToPosition is enough. When the row is visible, the list scrolls by its top offset:
     * with first visible 2, last 8 and index 5, child 3 is used. Below the screen,
     * scrollToPosition only brings the row into view, so pendingItemScroll lets the scroll
     * listener finish the job.
     */
    public void scrollToItem(int index) {
        targetPosition = index;
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        try {
            if (index <= firstVisibleItem) {
                recyclerView.scrollToPosition(index);
            } else if (index <= lastVisibleItem) {
                View child = recyclerView.getChildAt(index - firstVisibleItem);
                int top = child.getTop();
                recyclerView.scrollBy(0, top);
            } else {
                recyclerView.scrollToPosition(index);
                pendingItemScroll = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(AddCommentEvent event) {
        // A new comment changes the list, so it is reloaded from the first page and then scrolled
        // back to the comments.
        pendingCommentScroll = true;
        refresh();
    }

    public void onEventMainThread(AddReplyEvent event) {
        pendingCommentScroll = true;
        refresh();
    }

    public void onEventMainThread(ShareEvent event) {
    }

    /**
     * A deletion reloads the list and scrolls back to the comments, in the same way as a new
     * comment.
     */
    public void onEventMainThread(DeleteItemEvent event) {
        pendingCommentScroll = true;
        refresh();
    }

    /**
     * Updates only the rows currently attached: the first holder whose comment id matches toggles
     * its like state through onZan, and off-screen rows are left unchanged.
     */
    public void onEventMainThread(ZanEvent event) {
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        for (int i=0; i<layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            if (vh instanceof CommentVP.ViewHolder) {
                Comment item = (Comment)((CommentVP.ViewHolder)vh).itemValue;
                if (item.id == event.commentId) {
                    ((CommentVP.ViewHolder)vh).onZan();
                    break;
                }
            }
        }
    }
}
