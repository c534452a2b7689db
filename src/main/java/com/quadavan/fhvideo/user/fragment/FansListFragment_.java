/*
 * AndroidAnnotations subclass of FansListFragment. Before the superclass onCreate runs, it reads
 * targetUid from the arguments and sets api. It inflates fragment_list when the superclass gives
 * no view and notifies view listeners after onViewCreated. Its builder sets targetUid, and
 * setTargetUid is an alias for the same call.
 */
package com.quadavan.fhvideo.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FansListFragment_ extends FansListFragment implements org.androidannotations.api.view.HasViews {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only during creation, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no view exists yet or it has been destroyed.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fallback layout used only when the superclass returns null.
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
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
        // requestPage calls api, so it is set here, before super.onCreate, to be ready from the
        // base class's creation onward.
        api = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static FansListFragment_.FansListFragmentBuilder builder() {
        return new FansListFragment_.FansListFragmentBuilder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        // targetUid stays 0 when the argument is missing.
        if ((args_!= null)&&args_.containsKey("targetUid")) {
            targetUid = args_.getLong("targetUid");
        }
    }

    public static class FansListFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<FansListFragment_.FansListFragmentBuilder, FansListFragment>
    {


        public FansListFragment build() {
            FansListFragment_ fragment_ = new FansListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FansListFragment_.FansListFragmentBuilder targetUid(long targetUid) {
            args.putLong("targetUid", targetUid);
            return this;
        }

        /**
         * Same as targetUid; it puts the same "targetUid" key.
         */
        public FansListFragment_.FansListFragmentBuilder setTargetUid(long targetUid) {
            return targetUid(targetUid);
        }

    }

}
