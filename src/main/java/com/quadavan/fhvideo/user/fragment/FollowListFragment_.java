/*
 * Extends FollowListFragment by wiring argument parsing, the api instance, a fallback layout and
 * view-change notification into the fragment lifecycle. onCreate reads targetUid from the
 * arguments and sets api before the parent's creation runs. The root view is kept from
 * onCreateView until onDestroyView, and internalFindViewById searches it. After the view exists,
 * the notifier lets registered listeners find their views. Builder creates instances whose
 * arguments carry targetUid.
 */
package com.quadavan.fhvideo.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowListFragment_
    extends FollowListFragment
    implements HasViews
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is set to this instance's notifier while the parent's onCreate
        // runs, then the previous one is restored, so registrations made during creation go to
        // this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Runs before super.onCreate so the parent's creation code can already read targetUid and
        // api.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView, so lookups return null
        // then instead of throwing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; fragment_list is inflated only as a
        // fallback, with attachToRoot false.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference keeps later lookups from reaching the destroyed view hierarchy.
        rootView = null;
    }

    private void initState(Bundle savedInstanceState) {
        initArguments();
        api = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so listeners can resolve their views through
        // internalFindViewById.
        viewNotifier.notifyViewChanged(this);
    }

    public static FollowListFragment_ .Builder builder() {
        return new FollowListFragment_ .Builder();
    }

    private void initArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // With no arguments or no key, targetUid keeps its field default.
            if (args_.containsKey("targetUid")) {
                this.targetUid = args_.getLong("targetUid");
            }
        }
    }

    public static class Builder
        extends FragmentBuilder<FollowListFragment_ .Builder, FollowListFragment >
    {


        /**
         * Each call makes a new instance that carries the arguments collected so far by the
         * setters.
         */
        public FollowListFragment  build() {
            FollowListFragment_ fragment_ = new FollowListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FollowListFragment_ .Builder setTargetUid(long targetUid) {
            args.putLong("targetUid", targetUid);
            return this;
        }

    }

}
