/*
 * Extends SearchVideoFragment to read the "keyword" argument into searchKeyword, provide a
 * fallback layout and call onAfterViews once the view exists. During onCreate it makes its own
 * notifier the current one, so init_ registers this fragment with it, and then restores the
 * previous one. onViewCreated fires that notifier, which calls onViewChanged and so onAfterViews,
 * which searches the preset keyword. FragmentBuilder_ creates instances with the keyword already
 * in the arguments bundle.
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

public final class SearchVideoFragment_
    extends SearchVideoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static SearchVideoFragment_ .FragmentBuilder_ builder() {
        return new SearchVideoFragment_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once the
        // superclass onCreate has run and later registrations do not land on this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The arguments are read and the listener registered before the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until a content view exists and again after onDestroyView has cleared it.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes precedence, and the search layout is inflated only when the
        // superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.video_fragment_layout_single_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes lookups return null between one view and the next.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged and so the first search, after the superclass has set up its
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            // If the key is absent, searchKeyword keeps its current value, which is null on a new
            // instance.
            if (args.containsKey("keyword")) {
                searchKeyword = args.getString("keyword");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once for each created view, so the preset keyword is searched again whenever the
        // view is recreated.
        onAfterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchVideoFragment_ .FragmentBuilder_, SearchVideoFragment>
    {


        @Override
        public SearchVideoFragment build() {
            SearchVideoFragment_ fragment_ = new SearchVideoFragment_();
            // The shared args bundle carries the keyword into the new fragment, where
            // injectArguments reads it during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SearchVideoFragment_ .FragmentBuilder_ keyword(String searchKeyword) {
            // A null keyword is still stored under the key, so injectArguments sets searchKeyword
            // to null.
            args.putString("keyword", searchKeyword);
            return this;
        }

    }

}
