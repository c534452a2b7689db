/*
 * Runs a keyword search and turns the result into section rows: a header string, a wrapper holding
 * the whole group, and a SearchMore row when the group is large enough. Only the newest search is
 * kept in the searching field, and its subscriber is also in the base set, so detachView cancels
 * it.
 */
package com.quadavan.fhvideo.video.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quadavan.fhvideo.common.api.ErrorMessages;
import com.quadavan.fhvideo.video.callback.ResponseListView;
import com.quadavan.fhvideo.video.db.local.MaList;
import com.quadavan.fhvideo.video.db.local.SearchMore;
import com.quadavan.fhvideo.video.db.local.VideoList;
import com.quadavan.fhvideo.video.db.remote.SearchResult;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.ResponseItems;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SearchPresenter extends BasePresenter<ResponseListView> {

    String keyword = "";
    /**
     * Holds the latest search so the next call can cancel it.
     */
    Subscription searching;
    public SearchPresenter(Context context , ResponseListView view) {
        super(context, view);
    }

    public String getKeyword() {
        return keyword;
    }
    /**
     * A null or empty keyword is ignored. The kept keyword is passed into each SearchMore row, and
     * a search still in flight is dropped, so only the newest one's answer is shown.
     */
    public  void  search(String keyword){
        if(!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            if (searching != null) searching.unsubscribe();
            searching = apiProvider.getService().search(keyword).subscribe(newSearchSubscriber());
        }
    }
    Subscriber newSearchSubscriber(){
        Subscriber subscriber =  new BaseResponseDataSubscriber<SearchResult>() {

            @Override
            public void onDataResponse(SearchResult data) {
                handleResult(data);
            }

            @Override
            public void onEnd() {
                view.showEmpty();
            }

            public void handleResult(SearchResult searchResult){
                if (searchResult == null) {
                    view.showError(ErrorMessages.getDefault());
                } else {
                    // For 4 accounts and 16 articles the rows are "用户", MaList, SearchMore(1,
                    // keyword), "视频", VideoList, SearchMore(2, keyword). With 2 accounts and 10
                    // articles the SearchMore rows are left out. An empty group adds no header.
                    ArrayList rows = new ArrayList();

                    if(searchResult.mediaAccounts != null && !searchResult.mediaAccounts.isEmpty()){

                        rows.add("用户");
                        rows.add(new MaList(searchResult.mediaAccounts));
                        // Three or more accounts add SearchMore(1, keyword), carrying the current
                        // keyword.
                        if(searchResult.mediaAccounts.size() >= 3){
                            rows.add(new SearchMore(1,keyword));
                        }
                    }
                    if(searchResult.articles != null && !searchResult.articles.isEmpty()){
                        rows.add("视频");
                        rows.add(new VideoList(searchResult.articles));
                        // Fifteen or more articles add SearchMore(2, keyword).
                        if(searchResult.articles.size() >= 15){
                            rows.add(new SearchMore(2,keyword));
                        }
                    }
                    // All rows arrive in one response, so hasMore is always false and the
                    // more-page value is a fixed "0".
                    ResponseItems ritems = new ResponseItems() {
                        @Override
                        public List getItems() {
                            return rows;
                        }

                        @Override
                        public boolean hasMore() {
                            return false;
                        }

                        @Override
                        public String getMorePage() {
                            return "0";
                        }
                    };

                    view.showItems(ritems);
                }

            }
        };
        addSubscription(subscriber);
        return  subscriber;
    }

}
