/*
 * Subclass that supplies DiscoverFragment's API client, layout and view fields, and starts
 * initViews once the views exist. During onCreate it swaps in its own OnViewChangedNotifier, so
 * the registration in injectFields_ lands on this fragment, and then restores the previous one.
 * onCreateView inflates discover_main_activity, onViewCreated fires the notifier, and
 * onViewChanged looks up the views and calls initViews. onDestroyView lets the parent tear down
 * first and then drops the view references.
 */
package com.quadavan.fhvideo.discover;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverFragment_
    extends DiscoverFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored a root view, and again after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; the fixed layout is inflated only when the parent
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_main_activity, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The looked-up views are cleared after the parent's teardown; the next onViewCreated
        // looks them up again and reruns initViews.
        super.onDestroyView();
        rootView = null;
        refreshLayout = null;
        recyclerView = null;
        emptyTextView = null;
        titleView = null;
    }

    private void injectFields_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the client exists for the parent's creation and for every
        // later load.
        apiClient = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiscoverFragment_.FragmentBuilder newBuilder() {
        return new DiscoverFragment_.FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        emptyTextView = ((TextView) hasViews.internalFindViewById(R.id.emptyTextView));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        // initViews runs only after these views are assigned, because it uses titleView,
        // refreshLayout and recyclerView directly.
        initViews();
    }

    public static class FragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<DiscoverFragment_.FragmentBuilder, DiscoverFragment>
    {


        @Override
        public DiscoverFragment build() {
            // Returns this subclass with the builder's accumulated arguments attached.
            DiscoverFragment_ fragment_ = new DiscoverFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
