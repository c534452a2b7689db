/*
 * Shows the message list as a paged RecyclerView built on BaseListFragment. The adapter maps
 * MessageItem rows to MsgReplyVP and a bare Integer placeholder to MsgZanVP. requestPage fetches a
 * page through apiProvider. On the first page, when the response has a positive zanCount, it hands
 * that placeholder to handleResponse ahead of the page itself. initToolbar sets the title and back
 * navigation, and it needs the view to exist because it looks views up.
 */
package com.quadavan.fhvideo.message.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.message.db.remote.MessageItem;
import com.quadavan.fhvideo.message.db.remote.MessagePageList;
import com.quadavan.fhvideo.message.support.provider.MsgReplyVP;
import com.quadavan.fhvideo.message.support.provider.MsgZanVP;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.ResponseItems;
import com.quadavan.library.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscriber;

public class MessageFragment extends BaseListFragment {

    /**
     * Must be set before requestPage runs, because requestPage dereferences it without a null
     * check.
     */
    ApiProvider apiProvider;

    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        adapter.register(MessageItem.class, new MsgReplyVP());
        // Integer rows are the likes summary placeholder built in requestPage, and any Integer
        // item renders through MsgZanVP.
        adapter.register(Integer.class, new MsgZanVP());
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Insets every row by 12 dp on the left and right, with none on top or bottom.
                outRect.set(DensityUtils.dp2px(12.0F), 0, DensityUtils.dp2px(12.0F), 0);
            }
        });
        statefulLayout.setEmptyText("报告，还没收到新的消息");
    }

    @Override
    protected void requestPage(String morePage) {
        Subscriber<HttpResponse<MessagePageList>> subscriber = new BaseResponseDataSubscriber<MessagePageList>() {
            @Override
            public void onDataResponse(MessagePageList messagePageList) {
                handlePageResponse(messagePageList);
            }

            public void handlePageResponse(MessagePageList messagePageList) {
                // On the first page, a single placeholder item shows the likes summary row
                if (TextUtils.isEmpty(morePage) && messagePageList.zanCount > 0) {
                    // The placeholder goes in before the real page, so its single item 0 is handed
                    // over first, and it reports no further pages.
                    MessageFragment.this.handleResponse(new ResponseItems() {
                        @Override
                        public List getItems() {
                            List list = new ArrayList<>();
                            list.add(0);
                            return list;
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
                // Runs on every page, whether or not the placeholder was added.
                MessageFragment.this.handleResponse(messagePageList);
            }
        };
        addSubscription(subscriber);
        // Passes morePage unchanged, so the first request may send an empty or null cursor;
        // ZansFragment substitutes "0" and sends 2 in place of 1.
        apiProvider.getService().listMessages(1, 10, morePage).subscribe(subscriber);
    }

    void initToolbar() {
        final TextView title = findView(R.id.custom_title_name);
        title.setText("消息");
        final Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
}
