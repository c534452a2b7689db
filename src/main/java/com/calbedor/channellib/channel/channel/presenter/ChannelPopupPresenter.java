/*
 * Presenter that connects a host screen, a ChannelStore and a full-screen popup holding a
 * ChannelManagerView. The host loads its data with saveChannels and binds a toggle view; a click
 * posts ChannelEditEvent(true) and shows the popup, and closing it posts ChannelEditEvent(false).
 * The manager view reads sorted entities through getSubscribedEntities/getUnsubscribedEntities.
 * Those calls fill channelMap, which updateOrder needs later to map titles back to stored items,
 * so they must run before any reorder. After editing, filterSubscribed picks out the host's own
 * objects for the subscribed channels.
 */
package com.calbedor.channellib.channel.channel.presenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calbedor.channellib.R;
import com.calbedor.channellib.channel.channel.ChannelEntity;
import com.calbedor.channellib.channel.channel.ChannelManagerCallbacks;
import com.calbedor.channellib.channel.channel.ChannelManagerView;
import com.calbedor.channellib.channel.channel.model.ChannelEditEvent;
import com.calbedor.channellib.channel.channel.model.ChannelItem;
import com.calbedor.channellib.channel.channel.store.ChannelStore;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道管理页面的presenter
 * <p>
 * 在这里通过实现 {@link com.calbedor.channellib.channel.channel.ChannelManagerCallbacks}的
 * updateOrder 与dismissPopup接口实现调整频道的会展效果与收起效果
 * <p>
 * 同时也负责 刷新数据传递 给新闻频道栏
 * <p>
 * 内部划分为了两个部分：第一个部分负责两个回调接口的实现，第二个部分负责提供的公共方法，该中介者本身提供了用户数据流程会到的方法
 * 你应该只是用公共方法即可。
 */
public class ChannelPopupPresenter<T extends ChannelEntity.Channelable> implements View.OnClickListener, ChannelManagerCallbacks.DataChangeListener {

    /**
     * Starts empty; nothing appears in the popup until saveChannels has filled it.
     */
    ChannelStore store;

    private PopupWindow popupWindow = null;
    private Context context;

    private View switchView;//点击开关

    private View showView;

    private ChannelRefreshListener refreshListener;

    private ChannelManagerView managerView;

    /**
     * Keyed by title, so items with duplicate titles collapse to whichever was mapped last.
     */
    private Map<String, ChannelItem> channelMap = new HashMap<>();//为了保证name与ChannelEntity之间的对应关系

    public ChannelPopupPresenter(@NonNull Context context, @NonNull ChannelRefreshListener channelDataRefreshListenter
            , @NonNull View showView) {

        this.refreshListener = channelDataRefreshListenter;
        this.context = context;
        this.showView = showView;
        store = new ChannelStore();
    }

    /**
     * Must be called before the popup is shown, because the popup's dismiss listener makes
     * switchView visible again.
     */
    public void bindSwitchView(View switchView){
        this.switchView = switchView;
        this.switchView.setOnClickListener(this);
    }

    // region 回调实现 以及刷新操作的实现在这里


    @Override
    public void updateOrder(boolean isChanged, List<ChannelEntity> myChannels, List<ChannelEntity> otherChannels) {
        // When isChanged is false the store is left exactly as it was.
        if(isChanged) {
            ArrayList<ChannelItem> channels = new ArrayList<>();
            // The counter is shared by both loops, so positions run on without a gap: three
            // subscribed channels get 0 to 2, and the first other channel gets 3.
            int i = 0;
            for (ChannelEntity entity: myChannels) {
                ChannelItem channel = channelMap.get(entity.getTitle());

                // Titles not found in channelMap are skipped, and since setChannels replaces the
                // whole list, those channels drop out of the store.
                if(channel != null) {
                    channel.setSubscribed(1);
                    channel.setOrderId(i++);
                    channels.add(channel);
                }
            }

            for (ChannelEntity entity : otherChannels) {
                ChannelItem channel = channelMap.get(entity.getTitle());
                if(channel != null) {
                    channel.setSubscribed(0);
                    channel.setOrderId(i++);
                    channels.add(channel);
                }
            }
            store.setChannels(channels);//频道更新
        }
    }

    // endregion

    @Override
    public void dismissPopup(boolean update) {
        // Dismissing fires the OnDismissListener set in showPopup, and clearing the field makes
        // the next showPopup build a fresh popup and manager view.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if(update) {
            // The host is told to refresh only when the caller reports a change.
            refreshListener.onRefresh();//在这里刷新 (悄无声息)
        }
    }

    @Override
    public List<ChannelEntity> getSubscribedEntities() {
        return loadEntities(true);
    }

    @Override
    public List<ChannelEntity> getUnsubscribedEntities() {
        return loadEntities(false);
    }

    /**
     * 按订阅状态获取排序后的频道实体
     */
    private List<ChannelEntity> loadEntities(boolean subscribed) {
        List<ChannelEntity> items = new ArrayList<>();
        List<ChannelItem> channels;

        if(subscribed) {
            channels = store.getSubscribedChannels();
        } else {
            channels = store.getUnsubscribedChannels();
        }

        // Sorts a fresh list, not the store's own, by ascending orderId. Collections.sort is
        // stable, so items saved by saveChannels, which all keep orderId 0, stay in their saved
        // order.
        Collections.sort(channels);
        for (ChannelItem channel :channels) {
            ChannelEntity entity = channel.createChannelEntity();
            items.add(entity);
            // Records which stored item backs each title, for updateOrder to use.
            channelMap.put(entity.getTitle(), channel);//保存map对应关系
        }

        return items;
    }

    @Override
    public void onItemAction(View v, boolean update, int position) {

        dismissPopup(update);

        // A position of -1 closes the popup without the channel-change callback.
        if (position != -1) refreshListener.onChannelsChanged(update, position);
    }

    @Override
    public void onClick(View v) {

        // Posted even when showPopup ends up hiding an open popup; in that case the dismiss
        // listener follows it with a false event.
        EventBus.getDefault().post(new ChannelEditEvent(true));
        showPopup();
    }

    /**
     * Builds the popup on first use, closes it if it is already showing, and otherwise shows the
     * existing one again.
     */
    private void showPopup() {
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View contentView = inflater.inflate(R.layout.pop_subscribe_v2, null);
            // 创建PopupWindow
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable is set so that touches outside the window can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setAnimationStyle(R.style.subscribe_popwindow_anim_style);

            managerView = contentView.findViewById(R.id.cmv);
            // Registers this presenter as the data source and change listener for the manager
            // view.
            managerView.setDataChangeListenter(this);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switchView.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new ChannelEditEvent(false));
                }
            });

        }
        // 已经显示则收起
        else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // Anchored to the top of showView's window, covering it because of the MATCH_PARENT size.
        popupWindow.showAtLocation(this.showView, Gravity.TOP, 0, 0);

    }



    // ----------------公共方法 -------------

    /**
     * 保存频道列表
     * @param list 要保存的entity列表
     */
    public void saveChannels(List<T>  list){
        // Each host object is copied into a new ChannelItem. orderId is left at 0, so display
        // order comes from list order until updateOrder assigns positions.
        List<ChannelItem> channels = new ArrayList<>();
        for (T t : list){
            ChannelEntity entity = t.createChannelEntity();//生成实体

            ChannelItem item = new ChannelItem();
            item.setTitle(entity.getTitle());
            item.setFixed(entity.isFixed());
            item.setImage(entity.getImage());
            item.setSubscribed(entity.getSubscribed());
            item.setChannelId(entity.getChannelId());

            channels.add(item);
        }

        store.setChannels(channels);
    }

    /**
     * 过滤方法，返回已订阅频道对应的数据
     */
    public List<T> filterSubscribed(List<T> list){
        // For duplicate titles in the input, the last object wins.
        HashMap<String, T> allMap = new HashMap<>();
        for (T t : list){
            ChannelEntity entity = t.createChannelEntity();//生成实体

            allMap.put(entity.getTitle(), t);
        }

        List<ChannelItem> subScribedList = store.getSubscribedChannels();
        List<T> showData = new ArrayList<>();

        // Output follows the store's order of subscribed channels, not the input order, and leaves
        // out input objects whose titles are not subscribed in the store.
        for (ChannelItem channel :subScribedList){
            if (allMap.containsKey(channel.getTitle())){
                showData.add(allMap.get(channel.getTitle()));
            }
        }

        return showData;

    }

    // ----------------回调接口 -------------
    public interface ChannelRefreshListener {
        // 点选频道项后回调
        void onChannelsChanged(boolean changed, int position);
        // 频道管理关闭且有更新时回调
        void onRefresh();
    }

}
