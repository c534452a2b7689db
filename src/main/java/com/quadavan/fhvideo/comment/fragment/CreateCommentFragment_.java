/*
 * Concrete comment editor that supplies the views, arguments and services its parent classes
 * expect. onCreate reads the arguments and obtains the input method manager and API provider
 * before the parent's onCreate runs; onCreateView inflates the editor layout when the parent
 * returns no view. onViewCreated then triggers onViewChanged, which looks up the views, attaches
 * the outside-tap close and submit handlers and finally calls initView. onDestroyView runs the
 * parent teardown, which hides the keyboard and saves or clears the draft, before dropping the
 * view references. Instances come from the nested builder, which carries the video id as the "aid"
 * argument.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

 @SuppressWarnings("ResourceType")
public final class CreateCommentFragment_
    extends CreateCommentFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around this block so that the registration in
        // initServices attaches this fragment to its own notifier; the previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View>T internalFindViewById(int id) {
        // Returns null until a content view exists and again after it is released in
        // onDestroyView.
        return ((contentView_ == null)?null:(T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority; the editor layout is inflated only when it
        // returns null.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.comment_activity_create_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent teardown must run first: it hides the keyboard, removes the layout listener
        // and reads the input text for the draft, all of which need these views.
        super.onDestroyView();
        this.contentView_ = null;
        inputEditText = null;
        bottomLayout = null;
        rootView = null;
        outsideView = null;
        submitView = null;
        inputDescView = null;
    }

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.initArgs();
        // Needs an attached activity, since both services are fetched from it during onCreate.
        this.inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        this.apiProvider = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment's notifier, which is where the views are bound and
        // initView is called.
        this.notifier.notifyViewChanged(this);
    }

    public static CreateCommentFragmentBuilder builder() {
        return new CreateCommentFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.inputEditText = hasViews.internalFindViewById(R.id.inputEt);
        this.bottomLayout = hasViews.internalFindViewById(R.id.bottomLl);
        this.rootView = hasViews.internalFindViewById(R.id.rootLl);
        this.outsideView = hasViews.internalFindViewById(R.id.outsideV);
        this.submitView = hasViews.internalFindViewById(R.id.submitTv);
        this.inputDescView = hasViews.internalFindViewById(R.id.inputDescTv);
        // Each listener is attached only if the layout contains that view; a tap on the outside
        // area closes the editor.
        if (outsideView!= null) {
            outsideView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCommentFragment_.this.closeFragment();
                }

            }
            );
        }
        if (submitView!= null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateCommentFragment_.this.submitComment();
                }

            }
            );
        }
        // initView runs last because it uses the views bound above and the services set up in
        // onCreate.
        initView();
    }

    private void initArgs() {
        Bundle args_ = getArguments();
        // Absent keys leave the fields untouched, so a missing aid stays 0 and replyHint stays
        // null.
        if (args_!= null) {
            if (args_.containsKey("replyHint")) {
                this.replyHint = args_.getString("replyHint");
            }
            if (args_.containsKey("aid")) {
                this.aid = args_.getLong("aid");
            }
        }
    }

    public static class CreateCommentFragmentBuilder
        extends FragmentBuilder<CreateCommentFragmentBuilder, CreateCommentFragment>
    {


        @Override
        public CreateCommentFragment build() {
            CreateCommentFragment_ fragment_ = new CreateCommentFragment_();
            // The builder's collected arguments become the fragment's arguments and are read back
            // in initArgs during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public CreateCommentFragmentBuilder withAid(long aid) {
            args.putLong("aid", aid);
            return this;
        }

    }

}
