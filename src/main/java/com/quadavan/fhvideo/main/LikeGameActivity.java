/*
 * Screen where the user picks liked games and submits them. initViews sets up a four-column grid
 * backed by gameItems, then loadChannels fetches the channels. Game channels become grid tiles
 * under a title string. Recommended channels go into recommendItems, which the grid never shows
 * but which start selected and are counted on submit. Tapping a tile toggles its isSelected flag
 * and refreshes the submit highlight through updateSubmitState. submitSelection sends the selected
 * ids and, on success, stores the uid, posts a RefreshEvent and calls finish. Back presses only
 * show a toast.
 */
package com.quadavan.fhvideo.main;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiProvider;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.main.pref.SelectGamePrefs;
import com.quadavan.fhvideo.user.event.RefreshEvent;
import com.quadavan.fhvideo.video.db.remote.ChannelList;
import com.quadavan.library.BaseActivity;
import com.quadavan.library.net.response.BaseResponseDataSubscriber;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.util.CollectionUtil;
import com.quadavan.library.util.DensityUtils;
import com.quadavan.library.util.ToastUtil;
import com.quadavan.library.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;

import rx.Subscriber;

import de.greenrobot.event.EventBus;

public class LikeGameActivity extends BaseActivity {

    /**
     * Set by LikeGameActivity_ before the content view is attached, so it is ready when initViews
     * starts loading.
     */
    ApiProvider apiProvider;

    RecyclerView gameRecyclerView;
    TextView submitView;
    SelectGamePrefs selectGamePrefs;

    /**
     * Adapter backing list, where String entries are section titles and ChannelList.Channel
     * entries are game tiles. It is a raw type so both kinds share one list.
     */
    List gameItems;
    /**
     * Recommended channels kept outside the adapter: they are not displayed, they are
     * pre-selected, and they are merged with gameItems on submit.
     */
    List recommendItems;

    void initViews(){
        gameItems = new ArrayList();
        recommendItems = new ArrayList();

        // Four spans stacked vertically. GAP_HANDLING_NONE stops the layout manager from moving
        // items to fill gaps, so tiles keep adapter order.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        gameRecyclerView.setLayoutManager(layoutManager);
        gameRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 2dp on every side gives 4dp between neighbouring tiles and 2dp at the grid
                // edges.
                int offset = DensityUtils.dp2px(2.0F);
                outRect.top = offset;
                outRect.bottom = offset;
                outRect.right = offset;
                outRect.left = offset;
            }
        });

        // The adapter holds the gameItems reference, so loadChannels mutates that list in place
        // rather than replacing it.
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(gameItems);
        multiTypeAdapter.register(ChannelList.Channel.class, new GameViewProvider());
        multiTypeAdapter.register(String.class, new TitleViewProvider());

        gameRecyclerView.setAdapter(multiTypeAdapter);

        loadChannels();
    }


    void loadChannels(){
        showProgressDialog("请稍后..");
        Subscriber<HttpResponse<ChannelList>> subscriber;
        addSubscription(subscriber = new BaseResponseDataSubscriber<ChannelList>(){

            @Override
            public void onDataResponse(ChannelList o) {
                // Clearing first makes a repeat load replace rather than append. The title string
                // is added only when a game list came back, and null channels are skipped.
                gameItems.clear();
                if (o.game != null) {
                    gameItems.add("游戏");
                    for (ChannelList.Channel c : o.game) {
                        if (c != null) {
                            // Marks the channel as a grid tile; updateSubmitState counts only
                            // selected channels carrying this mark.
                            c._isGameType = 1;
                            gameItems.add(c);
                        }
                    }
                }
                // recommendItems is cleared only inside this branch, so an empty or missing rec
                // list leaves earlier recommendations in place.
                if (!CollectionUtil.isEmpty(o.rec)) {
                    recommendItems.clear();
                    for (ChannelList.Channel c : o.rec) {
                        if (c != null) {
                            c._isGameType = 0;
                            // Each recommendation starts selected and the submit button is
                            // highlighted, since submit includes them even though they are not
                            // shown.
                            c.isSelected = true;
                            recommendItems.add(c);
                        }
                    }
                    submitView.setSelected(true);
                }
                // Goes through the override in LikeGameActivity_, so the adapter refresh runs on
                // the main thread whichever thread delivers the response.
                notifyDataChanged();
            }

            @Override
            public void onEnd(){
                dismissProgressDialog();
            }

        });
        ApiService service = apiProvider.getService();
        service.getChannelList().subscribe(subscriber);
    }

    @UiThread
    void notifyDataChanged(){
        gameRecyclerView.getAdapter().notifyDataSetChanged();
    }

    void submitSelection(){
        JSONArray jsonArray = new JSONArray();

        boolean hasGame = false;

        // Merges the shown and hidden channels. Title strings drop out at the instanceof check.
        List list = new ArrayList<>();
        list.addAll(gameItems);
        list.addAll(recommendItems);
        for(Object obj : list){
            if(obj instanceof ChannelList.Channel) {
                ChannelList.Channel c = (ChannelList.Channel) obj;
                // Ids go into the array in list order, games before recommendations. For example,
                // selected games 3 and 7 plus a recommended 9 are sent in the order 3, 7, 9.
                if (c.isSelected) {
                    hasGame = true;
                    jsonArray.put(c.id);
                }
            }
        }
        // With nothing selected no request is made and only a toast is shown.
        if(!hasGame){
            ToastUtil.show("请选择游戏");
        }else{
            showProgressDialog("请稍后..");
            Subscriber<HttpResponse<String>> subscriber = new BaseResponseDataSubscriber<String>(){

                @Override
                public void onDataResponse(String o) {
                    // On success the current uid is saved to selectedUid, RefreshEvent is
                    // broadcast on the default EventBus, and the screen finishes.
                    selectGamePrefs.edit().selectedUid().put(UserUtil.getUid(FhvideoApplication.context)).apply();
                    EventBus.getDefault().post(new RefreshEvent());
                    finish();
                }

                @Override
                public void onEnd(){
                    dismissProgressDialog();
                }
            };
            addSubscription(subscriber);
            ApiService service = apiProvider.getService();
            service.saveLikeGames(jsonArray.toString()).subscribe(subscriber);
        }
    }

    /**
     * Highlights submit whenever recommendations exist, since submit always has them to send.
     * Otherwise it highlights only when some grid channel of game type is selected.
     */
    void updateSubmitState(){
        if(!CollectionUtil.isEmpty(recommendItems)){
            submitView.setSelected(true);
        }else {
            boolean hasGame = false;
            for (Object obj : gameItems) {
                if (obj instanceof ChannelList.Channel) {
                    ChannelList.Channel c = (ChannelList.Channel) obj;
                    if (c.isSelected && c._isGameType == 1) {
                        hasGame = true;
                    }
                }
            }
            submitView.setSelected(hasGame);
        }
    }

    /**
     * super is never called, so back does not close the screen; the finish call in
     * submitSelection's success handler is what closes it.
     */
    @Override
    public void onBackPressed() {
        ToastUtil.show("请选择游戏");
    }

    /**
     * Provider for section title rows; it overrides holder creation to force full span.
     */
    class TitleViewProvider extends BaseItemProvider{

        @Override
        protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
            return createHolder(inflater, group);
        }

        @Override
        protected TitleViewHolder newInstance(View view) {
            return createHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.fhvideo_layout_item_like_game_title;
        }

        protected TitleViewHolder createHolder(View root){
            return new TitleViewHolder(root);
        }

        // Title rows span the full width of the staggered grid
        protected TitleViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent){
            TitleViewHolder holder = (TitleViewHolder) super.onCreateViewHolder(inflater, parent);
            // Params already of the staggered type are changed in place. Any other type is wrapped
            // in new staggered params copied from it, so the layout's width and height survive.
            if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp.setFullSpan(true);
            }else{
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());
                lp.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
            }
            return holder;
        }

        class TitleViewHolder extends BaseViewHolder{

            TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void toView(Object o) {
                bindTitle((String) o);
            }

            @Override
            public void initView() {
                titleView = (TextView) findView(R.id.text);
            }

            public void bindTitle(String data) {
                titleView.setText(data);
            }
        }

    }

    /**
     * Provider for the selectable game tiles. Selection lives on the Channel objects themselves,
     * so it survives view recycling and is read back on submit.
     */
    class GameViewProvider extends BaseItemProvider {

        @Override
        protected GameViewHolder newInstance(View root) {
            return new GameViewHolder(root);
        }

        @Override
        public int resId() {
            return R.layout.fhvideo_layout_item_like_game;
        }

        class GameViewHolder extends BaseItemProvider.BaseViewHolder{

            TextView nameView;
            SimpleDraweeView imageView;
            ImageView backgroundView;

            public GameViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void toView(Object o) {
                bindData((ChannelList.Channel) o);
            }

            @Override
            public void initView() {
                nameView = (TextView) findView(R.id.name);
                imageView = (SimpleDraweeView) findView(R.id.image);
                backgroundView = (ImageView) findView(R.id.imageBg);
                // The listener is set once per holder and reads itemValue at click time, so it
                // toggles the channel held when tapped, then redraws only this tile.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChannelList.Channel) itemValue).isSelected = !((ChannelList.Channel) itemValue).isSelected;
                        updateSelection((ChannelList.Channel) itemValue);
                    }
                });
            }

            void updateSelection(ChannelList.Channel data){
                // Both views take the selected state for styling. updateSubmitState then rescans
                // all of gameItems, so each toggle and each bind costs a full pass.
                backgroundView.setSelected(data.isSelected);
                nameView.setSelected(data.isSelected);
                updateSubmitState();
            }

            public void bindData(ChannelList.Channel data) {
                // Applying selection on bind resets visuals left over from the holder's previous
                // channel, and it also re-runs updateSubmitState.
                updateSelection(data);
                imageView.setImageURI(data.icon);
                nameView.setText(data.name);
            }
        }
    }

}
