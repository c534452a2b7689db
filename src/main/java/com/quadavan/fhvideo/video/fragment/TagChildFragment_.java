/*
 * Extends TagChildFragment to read tagId and title from the fragment arguments, get the
 * ApiProvider from ApiFactory and provide a fallback layout. Both steps happen in init_ during
 * onCreate, before the superclass onCreate runs, while this fragment's notifier is made current
 * and then replaced by the previous one. onViewCreated fires the notifier after the superclass has
 * set up its views.
 */
package com.quadavan.fhvideo.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagChildFragment_
    extends TagChildFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after the superclass onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and requestManager are set before the superclass onCreate, so they are ready
        // before any page request.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The channel layout is inflated only when the superclass provides no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.video_fragment_index_child, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups return null once the view is gone.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectArguments();
        // Uses the activity as the context, so it depends on the fragment being attached during
        // onCreate.
        requestManager = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("tagId")) {
                // Without this key tagId stays 0, which turns off caching in requestPage.
                tagId = args.getLong("tagId");
            }
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
        }
    }

}
