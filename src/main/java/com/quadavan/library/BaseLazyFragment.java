/*
 * Delays the first loadData until the fragment both has a view and is visible to the user, and
 * runs it only once. markLoaded lets a subclass claim that load itself.
 */
package com.quadavan.library;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class BaseLazyFragment extends BaseFragment {
    private boolean viewCreated;
    private boolean dataLoaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint that comes before onViewCreated loads nothing here;
        // BaseListFragment.initList covers that case.
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    public void markLoaded() {
        dataLoaded = true;
    }

    public boolean isLoaded() {
        return dataLoaded;
    }

    protected abstract void loadData();
}
