/*
 * Shows the user's collected videos in an EditListFragment and serves as both its page loader and
 * its delete handler. Pages are fetched 20 items at a time using a paging token. Deletions are
 * sent as comma-joined id batches of at most ten, with one request per batch.
 */
package com.quadavan.fhvideo.user;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.user.fragment.EditListFragment;
import com.quadavan.fhvideo.user.fragment.EditListFragment_;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.BaseListFragment;
import com.quadavan.library.net.ApiSubscriber;
import com.quadavan.library.net.response.BaseResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoCollectionActivity extends BaseActivity implements EditListFragment.OnDeleteListener, EditListFragment.PageLoader {

    ApiProvider apiProvider ;

    /**
     * Called once the layout exists. The fragment gets this activity as its loader and delete
     * listener before it replaces R.id.container.
     */
    void showCollectionList() {
        EditListFragment listFragment = EditListFragment_.builder().title(getString(R.string.mine_collect)).build();
        listFragment.setLoader(this);
        listFragment.setOnDeleteListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, listFragment)
                .commit();
    }

    @Override
    public void loadPage(String morePage, BaseListFragment.ItemsSubscriber responseSubscriber) {
        // morePage is passed through as the paging token, and the fragment's own subscriber
        // receives the items.
        Subscription s = apiProvider.getService().getCollections(morePage, 20).subscribe(responseSubscriber);
        addSubscription(s);
    }

    @Override
    public void onDelete(String videoIds) {
        // With 23 ids the batches are ids 1 to 10, 11 to 20 and 21 to 23, so three requests are
        // sent. An empty input splits into one empty id, so a single request with an empty string
        // is sent.
        String[] ids = videoIds.split(",");
        String idstr = "";
        int lastIndex = ids.length - 1;
        // 每次最多提交 10 个 id
        for (int i=0; i < ids.length; i++) {
            // No comma is added at every tenth id or at the last id, so no batch ends in a comma.
            // For example, "a,b,c" is sent as one call with "a,b,c".
            idstr += ids[i] + ((i != lastIndex && i % 10 != 9) ? "," : "");
            if (i % 10 == 9 || i == lastIndex) {
                deleteBatch(idstr);
                idstr = "";
            }
        }
    }

    public void deleteBatch(String articleIds) {
        // The request runs on the io scheduler and reports on the main thread, and the response
        // body is ignored.
        Subscription s = apiProvider.getService().deleteCollections(articleIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse data) {

                    }
                });
        addSubscription(s);
    }

}
