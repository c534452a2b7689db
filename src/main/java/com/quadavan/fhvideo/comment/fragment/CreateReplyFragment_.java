/*
 * Concrete reply editor that provides the views, arguments and services used by
 * CreateReplyFragment and its base sheet. onCreate reads the reply hint, user id, comment id and
 * video id from the arguments and obtains the input method manager and API provider before the
 * parent's onCreate. It shares the comment editor's layout, inflated only when the parent's
 * onCreateView returns no view. onViewCreated leads to onViewChanged, which binds the views, makes
 * an outside tap close the sheet and the submit view call submitReply, then runs initView.
 * Teardown saves or clears the draft through the parent before the view fields are set to null.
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
public final class CreateReplyFragment_
    extends CreateReplyFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in only around initServices makes the registration there land on
        // this fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View>T internalFindViewById(int id) {
        // Returns null while no content view exists, including after onDestroyView.
        return ((contentView_ == null)?null:(T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it provides one; otherwise the comment editor layout is
        // inflated.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.comment_activity_create_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent chain reads the input text for the draft and removes the layout listener, so
        // it must finish before these fields are nulled.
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
        // getActivity must be non-null here, because both services are fetched from the activity
        // during onCreate.
        this.inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        this.apiProvider = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through this fragment's notifier once the view exists.
        this.notifier.notifyViewChanged(this);
    }

    public static CreateReplyFragmentBuilder builder() {
        return new CreateReplyFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.inputEditText = hasViews.internalFindViewById(R.id.inputEt);
        this.bottomLayout = hasViews.internalFindViewById(R.id.bottomLl);
        this.rootView = hasViews.internalFindViewById(R.id.rootLl);
        this.outsideView = hasViews.internalFindViewById(R.id.outsideV);
        this.submitView = hasViews.internalFindViewById(R.id.submitTv);
        this.inputDescView = hasViews.internalFindViewById(R.id.inputDescTv);
        // Listeners are attached only to views present in the layout; a tap outside the input area
        // closes the editor.
        if (outsideView!= null) {
            outsideView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReplyFragment_.this.closeFragment();
                }

            }
            );
        }
        if (submitView!= null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateReplyFragment_.this.submitReply();
                }

            }
            );
        }
        // Called last, once the views are bound and the services from onCreate are in place.
        initView();
    }

    private void initArgs() {
        Bundle args_ = getArguments();
        // Only keys that are present are copied; without a replyUserId argument the field stays 0
        // and drafts are keyed by the comment.
        if (args_!= null) {
            if (args_.containsKey("replyHint")) {
                this.replyHint = args_.getString("replyHint");
            }
            if (args_.containsKey("replyUserId")) {
                this.replyUserId = args_.getLong("replyUserId");
            }
            if (args_.containsKey("commentId")) {
                this.commentId = args_.getLong("commentId");
            }
            if (args_.containsKey("aid")) {
                this.aid = args_.getLong("aid");
            }
        }
    }

    public static class CreateReplyFragmentBuilder
        extends FragmentBuilder<CreateReplyFragmentBuilder, CreateReplyFragment>
    {


        @Override
        public CreateReplyFragment build() {
            CreateReplyFragment_ fragment_ = new CreateReplyFragment_();
            // The arguments set through the with- methods are read back by initArgs when the
            // fragment is created.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each with- method stores one argument under the same key initArgs reads and returns the
         * builder for chaining.
         */
        public CreateReplyFragmentBuilder withReplyHint(String replyHint) {
            args.putString("replyHint", replyHint);
            return this;
        }

        public CreateReplyFragmentBuilder withReplyUserId(long replyUserId) {
            args.putLong("replyUserId", replyUserId);
            return this;
        }

        public CreateReplyFragmentBuilder withCommentId(long commentId) {
            args.putLong("commentId", commentId);
            return this;
        }

        public CreateReplyFragmentBuilder withAid(long aid) {
            args.putLong("aid", aid);
            return this;
        }

    }

}
