package com.quadavan.fhvideo.user.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.fhvideo.R;

import org.androidannotations.api.c.c;

public final class EditListFragment_ extends EditListFragment implements org.androidannotations.api.c.a, org.androidannotations.api.c.b {

    private View rootView;
    private final c helper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initFromBundle runs before super.onCreate so title is set before the parent's onCreate.
        c previousNotifier = c.a(helper);
        this.initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
    }

    @Override
    public <T extends View> T a(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The own layout is inflated only when the parent supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_edit_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are dropped with the view; they stay null until the next binding.
        rootView = null;
        toolbar = null;
        titleView = null;
        actionLayout = null;
        selectAllView = null;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.c.b) this);
        initArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.a((org.androidannotations.api.c.a) this);
    }

    public static EditListFragment_.EditListFragmentBuilder builder() {
        return new EditListFragment_.EditListFragmentBuilder();
    }

    /**
     * Binds views and click handlers. setupToolbar runs last because it needs toolbar and
     * titleView.
     */
    @Override
    public void a(org.androidannotations.api.c.a hasViews) {
        toolbar = ((Toolbar) hasViews.a(R.id.toolbar));
        titleView = ((TextView) hasViews.a(R.id.custom_title_name));
        actionLayout = ((RelativeLayout) hasViews.a(R.id.actionLayout));
        selectAllView = ((TextView) hasViews.a(R.id.selectAllTextView));
        View view_deleteTextView = hasViews.a(R.id.deleteTextView);
        // Handlers are attached only if the layout contains these views.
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
        setupToolbar();
    }

    /**
     * Title stays null when no "title" argument was given.
     */
    private void initArguments() {
        Bundle args_ = getArguments();
        if ((args_!= null)&&args_.containsKey("title")) {
            title = args_.getString("title");
        }
    }

    public static class EditListFragmentBuilder
        extends org.androidannotations.api.a.c<EditListFragment_.EditListFragmentBuilder, EditListFragment>
    {


        /**
         * These arguments are what initArguments reads during onCreate.
         */
        public EditListFragment a() {
            EditListFragment_ fragment_ = new EditListFragment_();
            fragment_.setArguments(a);
            return fragment_;
        }

        public EditListFragment_.EditListFragmentBuilder title(String title) {
            a.putString("title", title);
            return this;
        }

    }

}
