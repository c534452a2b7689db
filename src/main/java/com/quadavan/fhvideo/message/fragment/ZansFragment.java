/*
 * Shows the received-likes list as a paged RecyclerView on BaseListFragment and renders each
 * MessageItem with MsgReplyVP. requestPage normalises the page cursor, fetches through apiProvider
 * and hands every response straight to handleResponse, with no placeholder row. initToolbar sets
 * the title and back navigation once views exist.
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
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.util.DensityUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Subscriber;

public class ZansFragment extends BaseListFragment {

    ApiProvider apiProvider;

    @Override
    protected void onAdapterCreated(MultiTypeAdapter adapter) {
        // Only MessageItem is registered, so unlike MessageFragment no Integer placeholder rows
        // can be shown.
        adapter.register(MessageItem.class, new MsgReplyVP());
    }

    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Uses the same 12 dp left and right row inset as MessageFragment.
                outRect.set(DensityUtils.dp2px(12.0F), 0, DensityUtils.dp2px(12.0F), 0);
            }
        });
        // Text shown when the list is empty.
        statefulLayout.setEmptyText("多评论多回复可以收到赞哦");
    }

    @Override
    protected void requestPage(String morePage) {
        // An empty or null cursor becomes "0", so the first request sends "0", while a cursor such
        // as "20" passes through as it is.
        morePage = TextUtils.isEmpty(morePage) ? "0" : morePage;
        Subscriber<HttpResponse<MessagePageList>> subscriber = new BaseResponseDataSubscriber<MessagePageList>() {
            @Override
            public void onDataResponse(MessagePageList messagePageList) {
                handlePageResponse(messagePageList);
            }

            public void handlePageResponse(MessagePageList messagePageList) {
                ZansFragment.this.handleResponse(messagePageList);
            }
        };
        addSubscription(subscriber);
        // Sends 2 where MessageFragment sends 1, with the same 10 and the normalised cursor.
        apiProvider.getService().listMessages(2, 10, morePage).subscribe(subscriber);
    }

    void initToolbar() {
        final TextView title = findView(R.id.custom_title_name);
        title.setText("我收到的赞");
        final Toolbar toolbar = findView(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves like the hosting activity's system back button.
                getActivity().onBackPressed();
            }
        });
    }

}
