/*
 * HotFragment subclass that wires arguments, the API client and view lookup into the fragment
 * lifecycle. The Builder stores tagId and title in the argument bundle and creates this class.
 * onCreate copies those arguments into fields and sets requestManager before the parent runs.
 * onCreateView records the root view so internalFindViewById can search it, and onDestroyView
 * clears it.
 */
package com.quadavan.fhvideo.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HotFragment_ extends HotFragment
        implements org.androidannotations.api.view.HasViews {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Installs this fragment's notifier while the parent onCreate runs, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Runs before super.onCreate so that tagId, title and requestManager are set before the
        // parent uses them.
        initFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is null then.
        return (T) (rootView == null? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise video_fragment_index_child is
        // inflated without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_fragment_index_child, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes internalFindViewById return null until a new view is
        // created.
        rootView = null;
    }

    private void initFragment(final Bundle savedInstanceState) {
        restoreArguments();
        // Needs getActivity, so it only works once the fragment is attached.
        requestManager = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent has set up its views, so listeners see a fully set up view.
        notifier.notifyViewChanged(this);
    }

    public static HotFragment_.Builder builder() {
        return new HotFragment_.Builder();
    }

    private void restoreArguments() {
        // Each key is copied only if present, so a missing key leaves the field's current value.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("tagId")) {
                tagId = args_.getLong("tagId");
            }
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
        }
    }

    /**
     * Builds a HotFragment_ with the collected arguments, so restoreArguments can read them in
     * onCreate.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<HotFragment_.Builder, HotFragment> {
        @Override
        public HotFragment build() {
            HotFragment_ fragment_ = new HotFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public HotFragment_.Builder withTagId(long tagId) {
            args.putLong("tagId", tagId);
            return this;
        }

        public HotFragment_.Builder withTitle(String title) {
            args.putString("title", title);
            return this;
        }
    }
}
