/*
 * Wires MomentFragment's fields before use. In onCreate it swaps in its own view-change notifier
 * while initFragment reads the tagId and title arguments and gets an ApiProvider, then restores
 * the previous notifier. onCreateView keeps the root view, inflating the moment layout when the
 * parent returns none. onViewCreated fires the notifier so onViewChanged can find bottomLayout
 * through internalFindViewById. onDestroyView drops both references.
 */
package com.quadavan.fhvideo.follow;

import android.os.Bundle;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

public final class MomentFragment_
    extends MomentFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initFragment goes to whichever notifier is current, so the swap makes
        // this fragment listen on its own notifier; the old one is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Fallback when the parent class supplies no view of its own.
            rootView = inflater.inflate(R.layout.fanhe_fragment_moment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the destroyed view hierarchy is not held.
        rootView = null;
        bottomLayout = null;
    }

    private void initFragment(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        apiProvider = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        bottomLayout = hasViews.internalFindViewById(R.id.bottomLl);
    }

    /**
     * Only keys present in the arguments overwrite tagId and title; missing keys keep the current
     * values.
     */
    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("tagId")) {
                tagId = (args_.getLong("tagId"));
            }
            if (args_.containsKey("title")) {
                title = (args_.getString("title"));
            }
        }
    }

}
