/*
 * Pages through search results for a keyword using two independent counters, one for the
 * first-page search call and one for the more-page call. Each response merges media accounts and
 * articles into one list for the view, and each subscriber joins the base set.
 */
package com.quadavan.fhvideo.video.presenter;

import android.content.Context;

import com.quadavan.fhvideo.common.api.ErrorMessages;
import com.quadavan.fhvideo.video.callback.ResponseListView;
import com.quadavan.fhvideo.video.db.remote.SearchResult;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.ResponseItems;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SearchMorePresenter  extends BasePresenter<ResponseListView>{
    String keyword = "";
    /**
     * Both counters are read and then increased, so the first loadFirstPage asks for page 0 and
     * leaves page at 1; resetPaging puts both back to 0.
     */
    int page = 0;
    int morePage = 0 ;
    public SearchMorePresenter(Context context, ResponseListView view) {
        super(context, view);
    }

    public void resetPaging(){
        page = 0;
        morePage = 0;
    }

    public void loadFirstPage(String keyword){
        this.keyword = keyword;
        apiProvider.getService().searchPage(keyword,page++)
                .subscribe(newSearchSubscriber());
    }
    public void loadMore(String keyword){
        this.keyword = keyword;
        apiProvider.getService().searchMorePage(keyword,morePage++)
                .subscribe(newSearchSubscriber());
    }

    Subscriber newSearchSubscriber(){
        Subscriber subscriber = new BaseResponseDataSubscriber<SearchResult>(){

            @Override
            public void onDataResponse(SearchResult data) {
                handleResult(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request shows the default error message after the base handling.
                view.showError(ErrorMessages.getDefault());
            }

            // Completion shows the empty state without calling the base onCompleted.
            @Override
            public void onCompleted() {
                view.showEmpty();
            }

            public void handleResult(SearchResult searchResult) {
                if(searchResult == null){
                    view.showError(ErrorMessages.getDefault());
                }else{

                    // Media accounts come before articles; either may be missing, and if both are,
                    // the list is empty.
                    ArrayList list = new ArrayList();
                    if(searchResult.mediaAccounts != null){
                        list.addAll(searchResult.mediaAccounts);
                    }

                    if(searchResult.articles != null){
                        list.addAll(searchResult.articles);
                    }
                    final ResponseItems ritems =  new ResponseItems() {

                            @Override
                            public List getItems() {
                                return list;
                            }

                            @Override
                            public boolean hasMore() {
                                // More pages exist only when the server sets next to 1 and this
                                // page had rows. getMorePage is fixed at "0", and paging is
                                // tracked by the counters instead.
                                return searchResult.next == 1 && !getItems().isEmpty();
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
