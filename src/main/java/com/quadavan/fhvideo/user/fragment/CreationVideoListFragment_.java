/*
 * AndroidAnnotations subclass that fills in what CreationVideoListFragment declares. Before the
 * superclass onCreate runs, it reads tagId, title and targetUid from the arguments Bundle and sets
 * requestManager. It inflates a fallback layout when the superclass returns no view, and it
 * notifies view-change listeners once the view exists. The nested builder creates it with its
 * arguments.
 */
package com.quadavan.fhvideo.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 作者共创视频列表
 */
public final class CreationVideoListFragment_
    extends CreationVideoListFragment
    implements org.androidannotations.api.view.HasViews
{

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while the superclass onCreate runs, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because views are looked up
        // inside rootView.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // When the superclass returns null, this layout is inflated instead, without attaching
            // it to container.
            rootView = inflater.inflate(R.layout.user_layout_author_creation_child, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        readArguments();
        // Set before super.onCreate, so requestVideos can use it from the base class's creation
        // onward.
        requestManager = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static CreationVideoListFragment_.CreationVideoListFragmentBuilder builder() {
        return new CreationVideoListFragment_.CreationVideoListFragmentBuilder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is optional, and a missing key leaves its field unchanged; for example,
            // targetUid stays 0 when it is absent.
            if (args_.containsKey("tagId")) {
                tagId = args_.getLong("tagId");
            }
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("targetUid")) {
                targetUid = args_.getLong("targetUid");
            }
        }
    }

    public static class CreationVideoListFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<CreationVideoListFragment_.CreationVideoListFragmentBuilder, CreationVideoListFragment>
    {


        /**
         * This builder only has a setter for targetUid; tagId and title are read if present in
         * args, but nothing here puts them.
         */
        public CreationVideoListFragment build() {
            CreationVideoListFragment_ fragment_ = new CreationVideoListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CreationVideoListFragment_.CreationVideoListFragmentBuilder targetUid(long targetUid) {
            args.putLong("targetUid", targetUid);
            return this;
        }

    }

}
