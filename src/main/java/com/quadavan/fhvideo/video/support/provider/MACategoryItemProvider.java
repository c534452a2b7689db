/*
 * Renders a category row of search results: a title, a four-column grid of the category's media
 * accounts, and an expand toggle. How many accounts show comes from the category's max field,
 * which the toggle rewrites on the model itself, so rebinding the same category keeps its expanded
 * or collapsed state. Grid cells are bound by MAItemViewProvider, whose tag on each cell lets a
 * tap open that account's creation screen.
 */
package com.quadavan.fhvideo.video.support.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.base.BaseItemProvider;
import com.quadavan.fhvideo.user.AuthorCreationActivity_;
import com.quadavan.fhvideo.video.db.remote.MediaAccount;
import com.quadavan.fhvideo.video.db.remote.MediaAccountCategory;
import com.quadavan.library.recyclerview.OnItemClickListener;
import com.quadavan.library.recyclerview.adapter.WrapAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MACategoryItemProvider extends BaseItemProvider<MediaAccountCategory, MACategoryItemProvider.ViewHolder> {

    @Override
    public int resId() {
        return R.layout.search_item_ma_category;
    }

    @Override
    protected ViewHolder newInstance(View root) {
        return new ViewHolder(root);
    }

    class ViewHolder extends BaseViewHolder<MediaAccountCategory> {
        TextView title;
        View expanded_menu;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            title = itemView.findViewById(R.id.title);
            expanded_menu = itemView.findViewById(R.id.expanded_menu);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Four columns, so the collapsed limit of 8 fills two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public void toView(final MediaAccountCategory data) {
            title.setText(data.name);
            // The toggle appears only with more than 8 accounts; with exactly 8 or a null list
            // everything already fits and it is hidden.
            expanded_menu.setVisibility(data.mediaAccounts != null && data.mediaAccounts.size() > 8 ? View.VISIBLE : View.GONE);
            // Activated marks the expanded state: any max other than 8, such as 100 after
            // expanding, shows as activated.
            expanded_menu.setActivated(data.max != 8);
            // A fresh adapter is built on every bind, so the grid always shows this category's
            // list, its first data.max accounts; a null list shows none.
            final List<MediaAccount> accounts = data.mediaAccounts != null ? data.mediaAccounts : new ArrayList<MediaAccount>();
            // Math.min keeps the end index in range: max 8 over 20 accounts shows the first 8, and
            // max 100 over 20 shows all 20.
            final MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(accounts.subList(0, Math.min(data.max, accounts.size())));
            multiTypeAdapter.register(MediaAccount.class, new MAItemViewProvider());
            WrapAdapter wrapAdapter = new WrapAdapter(multiTypeAdapter);
            recyclerView.setAdapter(wrapAdapter);
            wrapAdapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id, RecyclerView.ViewHolder viewHolder) {
                    // Only a cell carrying the MediaAccount tag set by MAItemViewProvider starts
                    // the author screen.
                    if (view != null && view.getTag() != null) {
                        MediaAccount mediaAccount = (MediaAccount) view.getTag();
                        AuthorCreationActivity_.intentBuilder(view.getContext())
                                .setTargetUid(mediaAccount.id)
                                .start();
                    }

                }
            });
            // toggles between showing 8 accounts and (up to) all of them
            expanded_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Activated means expanded, so a tap collapses to 8; otherwise it expands to
                    // at most 100.
                    boolean isActivated = view.isActivated();
                    if (isActivated) data.max = 8;
                    else data.max = 100;
                    view.setActivated(!isActivated);
                    // The adapter captured in this bind gets a new sublist of the same accounts,
                    // and the wrapping adapter is notified so the grid redraws.
                    multiTypeAdapter.setItems(accounts.subList(0, Math.min(data.max, accounts.size())));
                    wrapAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
