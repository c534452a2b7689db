/*
 * Adds lifecycle wiring to SearchAllFragment. It inflates the search layout when the base class
 * returns no view, saves and restores the keyword across recreation, and, once the view exists,
 * looks up the empty TextView and creates the presenter. onCreate installs this instance's
 * notifier while the listener registers, so onViewCreated can later fire onViewChanged. The nested
 * builder creates instances with any prepared arguments.
 */
package com.quadavan.fhvideo.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchAllFragment_ extends SearchAllFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registration in initFromState goes to whichever notifier is current, so swapping it in
        // before and restoring the old one after limits registration to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initFromState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.video_fragment_layout_search, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        // View references are dropped with the view; onViewChanged looks emptyView up again for
        // the next view.
        emptyView = null;
    }

    private void initFromState(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreKeyword(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    public static SearchAllFragmentBuilder newBuilder()
    {
        return new SearchAllFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // createPresenter runs on every view creation, so a recreated view gets a new presenter
        // bound to this fragment.
        emptyView = (TextView)hasViews.internalFindViewById(R.id.empty);
        createPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Only the keyword is saved; the result rows are not.
        bundle.putString("keyword", keyword);
    }

    private void restoreKeyword(Bundle bundle)
    {
        if (bundle != null)
        {
            keyword = bundle.getString("keyword");
        }
    }

    public static class SearchAllFragmentBuilder extends FragmentBuilder<SearchAllFragment_.SearchAllFragmentBuilder, SearchAllFragment>
    {

        public SearchAllFragment build()
        {
            SearchAllFragment_ fragment_ = new SearchAllFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
