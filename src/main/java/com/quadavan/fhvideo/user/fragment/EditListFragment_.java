/*
 * AndroidAnnotations subclass of EditListFragment. It reads title from the arguments, inflates
 * user_fragment_edit_list, binds the toolbar, title, action layout and select-all views, and wires
 * the select-all and delete clicks. It registers itself for view-change callbacks during onCreate;
 * after onViewCreated, onViewChanged finds the views in rootView and then calls setupToolbar,
 * which depends on them. Destroying the view clears those references.
 */
package com.quadavan.fhvideo.user.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditListFragment_ extends EditListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while creation runs, so the registration in
        // initFromBundle goes to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, so lookups before creation or after destruction yield
        // null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_edit_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // View fields are dropped along with the view, so the next onViewChanged binds fresh ones.
        toolbar = null;
        titleView = null;
        actionLayout = null;
        selectAllView = null;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        // Registering while this fragment's notifier is current is what lets notifyViewChanged in
        // onViewCreated reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base view setup, so the list views exist before setupToolbar touches
        // statefulLayout.
        notifier.notifyViewChanged(this);
    }

    public static EditListFragment_.EditListFragmentBuilder builder() {
        return new EditListFragment_.EditListFragmentBuilder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        actionLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.actionLayout));
        selectAllView = ((TextView) hasViews.internalFindViewById(R.id.selectAllTextView));
        View view_deleteTextView = hasViews.internalFindViewById(R.id.deleteTextView);
        // Views the layout lacks are skipped, so click handlers attach only to views that are
        // found.
        if (selectAllView!= null) {
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditListFragment_.this.toggleSelectAll(((TextView) view));
                }
            });
        }
        if (view_deleteTextView!= null) {
            view_deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditListFragment_.this.confirmDelete();
                }
            });
        }
        // Called last because setupToolbar uses the toolbar and titleView bound just above.
        setupToolbar();
    }

    private void initArguments() {
        Bundle args_ = getArguments();
        // title stays null when no title argument was given.
        if ((args_!= null)&&args_.containsKey("title")) {
            title = args_.getString("title");
        }
    }

    public static class EditListFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<EditListFragment_.EditListFragmentBuilder, EditListFragment>
    {


        /**
         * Returns the subclass, so argument reading and view binding happen for fragments made
         * here.
         */
        public EditListFragment build() {
            EditListFragment_ fragment_ = new EditListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public EditListFragment_.EditListFragmentBuilder title(String title) {
            args.putString("title", title);
            return this;
        }

    }

}
