/*
 * Shows one comment with its replies in a paged list and lets the user ask for a reply editor on
 * it. The adapter maps each item class to a view provider, and loadReplies feeds it: the first
 * page adds the comment and a section title ahead of the replies, or an empty-state item when
 * there are none, and later pages append replies. Opening the editor and reacting to new or
 * deleted items go through EventBus: a CreateReplyEvent is posted for the editor, and
 * AddReplyEvent or DeleteItemEvent trigger a refresh, the former also scrolling to the last item
 * once the reload arrives. The comment from the first page is kept in comment and is required
 * before the editor can be requested.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.comment.db.remote.Reply;
import com.quadavan.fhvideo.comment.db.remote.ReplyPageList;
import com.quadavan.fhvideo.comment.event.AddReplyEvent;
import com.quadavan.fhvideo.comment.event.CreateReplyEvent;
import com.quadavan.fhvideo.comment.event.DeleteItemEvent;
import com.quadavan.fhvideo.comment.support.provider.CommentDetailVP;
import com.quadavan.fhvideo.comment.support.provider.ReplyTitleVP;
import com.quadavan.fhvideo.comment.support.provider.ReplyVP;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.api.EmptyItem;
import com.quadavan.fhvideo.common.api.EmptyStateVP;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.CollectionUtil;
import com.quadavan.library.util.CountFormatter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import de.greenrobot.event.EventBus;

@SuppressWarnings("ResourceType")
public class ReplysFragment extends BaseListFragment {

    long commentId;

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
    }

    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        // Items are told apart by class, so any String in the list is drawn as the section title.
        adapter.register(String.class, new ReplyTitleVP());
        adapter.register(Comment.class, new CommentDetailVP());
        adapter.register(Reply.class, new ReplyVP<>());
        adapter.register(EmptyItem.class, new EmptyStateVP());
    }

    ApiProvider apiProvider;

    @Override
    protected void requestPage(final String morePage) {
        loadReplies(morePage);
    }

    Comment comment;

    TextView commentCountView;

    void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    void openReplyEditor() {
        // Does nothing until the first page has supplied the comment or it was restored from saved
        // state.
        if (comment == null)
            return;
        String replyHint = "";
        if (comment.user != null)
            replyHint = String.format("回复%s:", String.valueOf(comment.user.nick));
        // Carries the video id copied into _bId, the comment id, 0 and the hint; whoever handles
        // this event opens the editor.
        EventBus.getDefault().post(new CreateReplyEvent(comment._bId, comment.id, 0, replyHint));
    }

    boolean scrollToBottom;

    public void onEventMainThread(AddReplyEvent event) {
        // The flag is consumed by the next page response, which scrolls to the last item.
        scrollToBottom = true;
        refresh();
    }

    public void onEventMainThread(DeleteItemEvent event) {
        refresh();
    }

    void loadReplies(final String morePage){
        BaseResponseDataSubscriber<ReplyPageList> subscriber = new BaseResponseDataSubscriber<ReplyPageList>() {
            @Override
            public void onDataResponse(ReplyPageList data) {
                onPageResponse(data);
            }

            public void onPageResponse(ReplyPageList page) {
                // The first page starts with the comment itself and a section title
                if (TextUtils.isEmpty(morePage) && page != null && page.comment != null) {
                    // Kept for openReplyEditor and for saving instance state.
                    comment = page.comment;
                    // The reply count header is taken from the comment on the first page only.
                    commentCountView.setText(String.valueOf(comment.replyCount));
                    handleResponse(new ResponseItems() {
                        @Override
                        public List getItems() {
                            List list = new ArrayList();
                            // The comment's bid is copied into _bId, the same field filled on each
                            // reply below and read when requesting the editor.
                            comment._bId = comment.bid;
                            list.add(comment);
                            list.add("全部回复");
                            return list;
                        }

                        // The header batch reports no more pages; the reply page passed to
                        // handleResponse right after it supplies its own hasMore and next-page
                        // value.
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

                if (page != null && !CollectionUtil.isEmpty(page.getItems())) {
                    // Each Reply is tagged with the parent comment's bid in _bId before the page
                    // is handed to the list.
                    for (Object item : page.getItems()) {
                        if (item instanceof Reply) {
                            ((Reply) item)._bId = page.comment.bid;
                        }
                    }
                    handleResponse(page);
                } else {
                    // With no replies the first page shows an empty-state item, while an empty
                    // later page is still passed to handleResponse as is.
                    if (TextUtils.isEmpty(morePage))
                        handleResponse(new EmptyItem(R.mipmap.base_empty, "来都来了，不回复一下么"));
                    else handleResponse(page);
                }
                if (scrollToBottom) {
                    // Reset before scrolling so later pages do not jump again.
                    scrollToBottom = false;
                    // Jumps to the last adapter position, counting the header and any empty-state
                    // item.
                    recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            }
        };
        addSubscription(subscriber);
        // Passes the comment id, 200 and the parsed page marker; an empty marker is the first
        // request, which is when the header rows are added.
        apiProvider.getService()
                .getReplyList(commentId, 200, CountFormatter.parse(morePage))
                .subscribe(subscriber);
    }
}
