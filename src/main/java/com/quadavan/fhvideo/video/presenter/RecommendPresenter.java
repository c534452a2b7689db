/*
 * Manages the recommended video feed: fresh items from the server are shown at the top and stored
 * in the local video database, stored items are reloaded on start, and a feed request fills an
 * empty database from the bottom. Database work runs inside ObservableHelper-created observables
 * whose subscribers join the base set, and errors there are printed rather than passed on.
 * Constructing the presenter also starts a clear of the database, and detachView drops the
 * database helper after the base cleanup.
 */
package com.quadavan.fhvideo.video.presenter;

import android.content.Context;

import com.quadavan.fhvideo.common.util.ObservableHelper;
import com.quadavan.fhvideo.video.callback.VideoListView;
import com.quadavan.fhvideo.video.db.VideoDbUtils;
import com.quadavan.fhvideo.video.db.remote.RecommendVideoList;
import com.quadavan.fhvideo.video.db.remote.VRecommendVideo;
import com.quadavan.fhvideo.video.event.RefreshLastSaveTimeLineEvent;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.NothingSubscriberBase;
import com.quadavan.library.net.response.ResponseItems;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecommendPresenter extends BasePresenter<VideoListView> {


    /**
     * Created from the context in the constructor and set to null on detach, so database calls
     * cannot run after detachView.
     */
    VideoDbUtils videoDb;
    public RecommendPresenter(Context context,VideoListView view) {
        super(context, view);
        videoDb = new VideoDbUtils(context);
        // Each new presenter asks the database helper to try clearing stored videos before any
        // load is made.
        clearCache();
    }

    public void loadRecommend(){
        Subscriber subscriber = new BaseResponseDataSubscriber<RecommendVideoList>(){
            @Override
            public void onDataResponse( RecommendVideoList data) {
                handleData(data);
            }

            // Both the normal end and an anomaly response show the empty state, guarded because
            // the view may already be detached.
            @Override
            public void onEnd() {
                if(view != null){
                    view.showEmpty();
                }
            }

            @Override
            public void onAnomalyCompleted(HttpResponse t) {
                super.onAnomalyCompleted(t);
                if(view != null){
                    view.showEmpty();
                }
            }

            public void handleData(final RecommendVideoList data) {
                if (view == null) {
                    return;
                }

                // A null or empty item list reports that there are no more recommendations and
                // stores nothing.
                if(data.getItems() == null || data.getItems().isEmpty()){
                    view.showError("没有更多推荐");
                    return;
                }

                view.showError(String.format("饭盒推荐引擎有%d个更新",data.articles.size()));

                // The rows passed to the view are a copy of the items with one empty string
                // appended as a trailer, so 5 new videos give 6 rows; paging values come straight
                // from the response.
                ResponseItems responseItems = new ResponseItems() {
                    @Override
                    public List getItems() {
                        ArrayList mList = new ArrayList();
                        mList.addAll(data.getItems());
                        mList.add("");//补一个空白的数据
                        return mList;
                    }

                    @Override
                    public boolean hasMore() {
                        return data.hasMore();
                    }

                    @Override
                    public String getMorePage() {
                        return data.getMorePage();
                    }
                };
                view.showItems(responseItems);
                // Only the real items go to the database, without the trailing blank row.
                insertTop(data.getItems());
            }
        };
        addSubscription(subscriber);
        apiProvider.getService().getRecommend()
                .subscribe(subscriber);

    }

    public void clearCache(){
        Subscriber subscriber = new NothingSubscriberBase();
        addSubscription(subscriber);
        ObservableHelper.create(new Observable.OnSubscribe<Boolean>(){
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                videoDb.tryClear();
            }
        }).subscribe(subscriber);
    }

    /**
     * Shows stored videos when the database has any; otherwise it only hides the loading state. A
     * failure while counting is printed and leaves the view as it was.
     */
    public void loadLocalOrRemote() {
        try {
            int cnt = videoDb.getCount();
            if(cnt > 0){
                loadLocal();
            }else{
                view.hideLoading();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
    public void loadLocal() {
        Subscriber subscriber = new NothingSubscriberBase<List<VRecommendVideo>>(){
            @Override
            public void onNext(List<VRecommendVideo> data) {
               showLocal(data);
            }

            // An empty or unreadable database falls back to a server feed request; otherwise the
            // stored videos are wrapped in a RecommendVideoList and appended.
            public void showLocal(List<VRecommendVideo> data) {

                if(data == null || data.isEmpty()){
                    refreshRecommend();
                    return;
                }

                RecommendVideoList list = new RecommendVideoList();
                list.articles = data;
                view.appendItems(list);
            }
        };
        addSubscription(subscriber);
        ObservableHelper.create(new Observable.OnSubscribe<List<VRecommendVideo>>(){
            @Override
            public void call(Subscriber<? super List<VRecommendVideo>> subscriber) {
                List<VRecommendVideo> list = null;
                try {
                    list = videoDb.getVideos();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // A read failure still emits, but with null, which showLocal treats as empty.
                subscriber.onNext(list);
            }
        }).subscribe(subscriber);
    }

    public void insertTop(final List<VRecommendVideo> list) {

        Subscriber subscriber = new NothingSubscriberBase();
        addSubscription(subscriber);

        ObservableHelper.create(new Observable.OnSubscribe<Boolean>(){

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    videoDb.addTop(list);
                    // After the rows are stored at the top, the last item's order value is posted
                    // on the default EventBus. An empty list throws here; the exception is caught,
                    // so true is still emitted.
                    de.greenrobot.event.EventBus.getDefault().post(new RefreshLastSaveTimeLineEvent(list.get(list.size() - 1)._dbOrderVal));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                subscriber.onNext(true);
            }
        }).subscribe(subscriber);

    }

    public void appendBottom(final List<VRecommendVideo> list) {
        Subscriber subscriber = new NothingSubscriberBase();
        addSubscription(subscriber);

        ObservableHelper.create(new Observable.OnSubscribe<Boolean>(){

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    videoDb.addBottom(list);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                subscriber.onNext(true);
            }
        }).subscribe(subscriber);
    }


    /**
     * Removes the row from local storage only; dislikeVideo adds the server call.
     */
    public void deleteVideo(final long vid) {
        Subscriber subscriber = new NothingSubscriberBase();
        addSubscription(subscriber);

        ObservableHelper.create(new Observable.OnSubscribe<Boolean>(){

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    videoDb.deleteItem(vid);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                subscriber.onNext(true);
            }
        }).subscribe(subscriber);
    }

    /**
     * The local row is deleted first, then the dislike for the same id and type is sent to the
     * server.
     */
    public void dislikeVideo(long vid, int type) {

        deleteVideo(vid);
        apiProvider.getService().dislike(vid,type)
            .subscribe(new NothingSubscriberBase());

    }

    public void refreshRecommend(){
        Subscriber subscriber = new BaseResponseDataSubscriber<RecommendVideoList>() {

            @Override
            public void onDataResponse(RecommendVideoList data) {
                handleRefresh(data);
            }

            // When the request ends, or an anomaly response arrives, the loading state is shown
            // again if the view is still attached.
            @Override
            public void onEnd() {
                if(view != null){
                    view.showLoading();
                }
            }

            @Override
            public void onAnomalyCompleted(HttpResponse t) {
                super.onAnomalyCompleted(t);
                if(view != null){
                    view.showLoading();
                }
            }

            public void handleRefresh(RecommendVideoList t){
                if(view == null){
                    return;
                }
                // Feed articles are appended to the view and stored at the bottom of the database;
                // a missing article list only shows loading.
                if(t.articles != null){
                    view.appendItems(t);
                    appendBottom(t.articles);
                }else{
                    view.showLoading();
                }
            }

        };
        apiProvider.getService()
            .getRecommendFeed()
            .subscribe(subscriber);
    }

    @Override
    public void detachView() {
        super.detachView();
        videoDb = null;
    }
}
