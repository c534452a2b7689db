/*
 * Adds lifecycle wiring to SearchMAccountFragment. onCreate reads the keyword from the fragment
 * arguments and registers for view callbacks under this instance's notifier. onViewCreated then
 * leads to onViewChanged, which calls reloadFirstPage to search that keyword. The builder's
 * setKeyword supplies the keyword before build. The single-search layout is inflated only when the
 * base class returns no view.
 */
package com.quadavan.fhvideo.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchMAccountFragment_ extends SearchMAccountFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in and back out limits the registration in initFromState to this
        // instance.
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
            rootView = inflater.inflate(R.layout.video_fragment_layout_single_search, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void initFromState(Bundle savedInstanceState) {
        // Reading the arguments in onCreate puts the keyword in place before the view exists; a
        // missing key leaves keyword unchanged.
        restoreKeyword();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static SearchMAccountFragmentBuilder newBuilder() {
        return new SearchMAccountFragmentBuilder();
    }

    private void restoreKeyword() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("keyword")) {
                keyword = arguments.getString("keyword");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every view creation, so a recreated view searches again. search starts a refresh
        // only if the presenter exists and no refresh is running.
        reloadFirstPage();
    }

    public static class SearchMAccountFragmentBuilder extends FragmentBuilder<SearchMAccountFragment_.SearchMAccountFragmentBuilder, SearchMAccountFragment> {

        public SearchMAccountFragment build() {
            SearchMAccountFragment_ fragment_ = new SearchMAccountFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored under "keyword", the same key restoreKeyword reads back.
         */
        public SearchMAccountFragment_.SearchMAccountFragmentBuilder setKeyword(String keyword) {
            args.putString("keyword", keyword);
            return this;
        }
    }

}
