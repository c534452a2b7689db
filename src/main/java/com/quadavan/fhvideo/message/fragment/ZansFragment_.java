/*
 * Extends ZansFragment with the same notifier wiring as MessageFragment_. onCreate installs
 * viewNotifier while apiProvider is fetched and the fragment registers itself, then restores the
 * previous notifier. onViewCreated fires the notifier, so onViewChanged runs initToolbar. It
 * inflates msg_fragment, the same layout as the message list.
 */
package com.quadavan.fhvideo.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZansFragment_
        extends ZansFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Assigns apiProvider before the parent's onCreate runs, while viewNotifier is the current
        // notifier.
        initFromSavedState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        // Unchecked cast: the caller's expected type decides T, so a mismatch surfaces as a
        // ClassCastException at the call site.
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.msg_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that internalFindViewById returns null until a new view is created.
        rootView = null;
    }

    private void initFromSavedState(Bundle savedInstanceState) {
        apiProvider = ApiFactory.getInstance(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's setup so that initToolbar finds views in the new rootView.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initToolbar();
    }

}
