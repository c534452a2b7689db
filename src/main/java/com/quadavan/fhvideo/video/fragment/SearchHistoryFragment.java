/*
 * Keeps up to ten recent search keywords as a JSON string array in SearchHistoryPreferences and
 * shows them newest first, with a title row above and a clear row below. setup needs list to be
 * set; it builds an adapter over the shared history list, where each element's type picks the row:
 * String for a keyword, Integer for the title and Long for the clear row. addHistory writes to the
 * store and then refresh rebuilds history from it, while clearHistory empties both. Tapping a
 * keyword posts a SearchHistoryEvent on the default EventBus.
 */
package com.quadavan.fhvideo.video.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.video.event.SearchHistoryEvent;
import com.quadavan.fhvideo.video.prefs.SearchHistoryPreferences;
import com.quadavan.library.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchHistoryFragment extends BaseFragment {
    RecyclerView list;
    SearchHistoryPreferences historyStore;
    /**
     * Untyped list backing the adapter, because it mixes String keywords with the Integer title
     * marker and the Long clear marker.
     */
    ArrayList history;

    void setup() {
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Replaces any list restored from saved state; refresh then fills it from the store.
        history = new ArrayList<>(12);
        final MultiTypeAdapter adapter = new MultiTypeAdapter(history);
        adapter.register(String.class, new HistoryItemProvider());
        adapter.register(Long.class, new HistoryCleanProvider());
        adapter.register(Integer.class, new HistoryTitleProvider());
        list.setAdapter(adapter);
        refresh();
    }

    /**
     * Stored keys are oldest first, so reversing puts the newest on top before the markers are
     * added. For example, stored [a, b, c] becomes [title, c, b, a, clear]. With an empty store
     * nothing is added and the adapter is not notified.
     */
    protected void refresh() {
        history.clear();
        history.addAll(loadHistory());
        if(!history.isEmpty()) {
            Collections.reverse(history);
            // the Integer entry shows the title row, the Long entry the clear row
            history.add(0, new Integer(0));
            history.add(new Long(0));
            list.getAdapter().notifyDataSetChanged();
        }
    }

    List<String> loadHistory(){
        // getOr supplies an empty string when nothing is stored. An empty string, which
        // clearHistory also writes, makes Gson return null, and the exception Arrays.asList then
        // throws is caught. Malformed JSON is caught the same way, so both cases return an empty
        // list.
        String json = historyStore.searchKeys().getOr("");
        List<String> keys = new ArrayList<String>();
        try {
            Gson gson = new Gson();
            String[] values = gson.fromJson(json, String[].class);
            keys.addAll(Arrays.asList(values));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return keys;
    }

    /**
     * Removing before adding moves a repeated keyword to the end, the newest slot, so no keyword
     * appears twice. Only the last ten are written: with 12 keys, beginIndex is 2 and keys 2 to 11
     * are kept. Empty or null keys are ignored.
     */
    public void addHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            List<String> keys = loadHistory();
            keys.remove(key);
            keys.add(key);

            SearchHistoryPreferences.SearchHistoryEditor editor = historyStore.edit();
            final int recordLimits = 10;
            int beginIndex = keys.size() - recordLimits;
            if (beginIndex < 0) beginIndex = 0;
            List<String> data = new ArrayList<String>(keys.subList(beginIndex, keys.size()));
            try {
                Gson gson = new Gson();
                String json = gson.toJson(data);
                editor.searchKeys().put(json);
                editor.apply();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            refresh();
        }
    }

    /**
     * Writes an empty string instead of an empty array, which loadHistory reads as no keys.
     * Clearing history directly also removes the title and clear rows.
     */
    void clearHistory() {
        SearchHistoryPreferences.SearchHistoryEditor editor = historyStore.edit();
        editor.searchKeys().put("");
        editor.apply();

        history.clear();
        list.getAdapter().notifyDataSetChanged();
    }

    /**
     * A static row from the title layout; the Integer item carries no data and bind does nothing.
     */
    class HistoryTitleProvider extends BaseItemProvider {

        @Override
        protected BaseItemProvider.BaseViewHolder newInstance(View view) {
            return createHolder(view);
        }

        protected HistoryTitleViewHolder createHolder(View view) {
            return new HistoryTitleViewHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.search_item_history_title;
        }

        class HistoryTitleViewHolder extends BaseItemProvider.BaseViewHolder {

            @Override
            public void toView(Object o) {
                bind((Integer) o);
            }

            public HistoryTitleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {

            }

            public void bind(Integer data) {

            }
        }
    }

    /**
     * A row for the clear action; a tap anywhere on it calls clearHistory.
     */
    class HistoryCleanProvider extends BaseItemProvider {

        @Override
        protected BaseItemProvider.BaseViewHolder newInstance(View view) {
            return createHolder(view);
        }

        protected HistoryCleanViewHolder createHolder(View view) {
            return new HistoryCleanViewHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.search_item_history_clean;
        }

        class HistoryCleanViewHolder extends BaseItemProvider.BaseViewHolder {

            @Override
            public void toView(Object o) {
                bind((Long) o);
            }

            public HistoryCleanViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                });
            }

            public void bind(Long data) {

            }
        }
    }

    class HistoryItemProvider extends BaseItemProvider {

        @Override
        protected BaseItemProvider.BaseViewHolder newInstance(View view) {
            return createHolder(view);
        }

        protected HistoryItemViewHolder createHolder(View view) {
            return new HistoryItemViewHolder(view);
        }

        @Override
        public int resId() {
            return R.layout.search_item_history;
        }

        class HistoryItemViewHolder extends BaseItemProvider.BaseViewHolder {
            TextView textView;

            @Override
            public void toView(Object o) {
                bind((String) o);
            }

            public HistoryItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView() {
                textView = (TextView) findView(R.id.text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the tapped keyword, read from itemValue at click time, on the
                        // default EventBus.
                        EventBus.getDefault().post(new SearchHistoryEvent((String) itemValue));
                    }
                });
            }

            public void bind(String data) {
                textView.setText(data);
            }
        }
    }
}
