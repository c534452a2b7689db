/*
 * Adds lifecycle wiring to SearchHistoryFragment. onCreate builds the preferences store from the
 * activity and registers for view callbacks under this instance's notifier. onCreateView inflates
 * the history layout when the base class returns none, and onViewCreated triggers onViewChanged,
 * which finds the RecyclerView and calls setup. The history list is saved as a Serializable and
 * read back in onCreate, but setup then replaces it with a new list loaded from the store. The
 * nested builder creates instances with any prepared arguments.
 */
package com.quadavan.fhvideo.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.video.prefs.SearchHistoryPreferences;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchHistoryFragment_ extends SearchHistoryFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the span of onCreate, so the registration in
        // initFromState lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_layout_history, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // list is released with the view and set again on the next onViewChanged; methods that
        // touch list need a live view.
        list = null;
    }

    private void initFromState(Bundle savedInstanceState) {
        // The fragment is attached by onCreate, so getActivity gives the store its context before
        // setup reads from it.
        historyStore = new SearchHistoryPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreHistory(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static SearchHistoryFragmentBuilder newBuilder() {
        return new SearchHistoryFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        // setup calls methods on list, so the lookup has to come first.
        setup();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The raw list holds Strings, Integers and Longs, all Serializable, so it can go into the
        // bundle as it is.
        bundle.putSerializable("items", history);
    }

    private void restoreHistory(Bundle bundle) {
        if (bundle != null) {
            history = (ArrayList) bundle.getSerializable("items");
        }
    }

    public static class SearchHistoryFragmentBuilder extends FragmentBuilder<SearchHistoryFragment_.SearchHistoryFragmentBuilder, SearchHistoryFragment> {

        public SearchHistoryFragment build() {
            SearchHistoryFragment_ fragment_ = new SearchHistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
