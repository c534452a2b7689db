/*
 * Concrete reply list that supplies the comment id, API provider, saved comment and header views
 * to ReplysFragment. onCreate reads the "commentId" argument, gets the API provider and restores
 * the comment saved in the instance state, all before the parent's onCreate; onCreateView falls
 * back to inflating the reply list layout. onViewCreated leads to onViewChanged, which binds the
 * reply-count text and sets the close and comment-row taps to closeFragment and openReplyEditor.
 * The comment is written to the saved state under "mComment", so the editor can still be requested
 * after the fragment is recreated and before its first page returns.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

 @SuppressWarnings("ResourceType")
public final class ReplysFragment_
    extends ReplysFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap limits the registration in initServices to this fragment's notifier;
        // the previous notifier is restored once onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View>T internalFindViewById(int id) {
        // Returns null before the view is created and after it is released in onDestroyView.
        return ((rootView == null)?null:(T) rootView .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent's onCreateView returns no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.comment_fragment_replys, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The parent teardown runs first; the count view is then dropped along with the root view.
        super.onDestroyView();
        this.rootView = null;
        commentCountView = null;
    }

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.initArgs();
        this.apiProvider = ApiFactory.getInstance(getActivity());
        // Restoring here, ahead of the parent's onCreate, sets comment before any page has loaded.
        this.restoreComment(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.notifier.notifyViewChanged(this);
    }

    public static ReplysFragmentBuilder builder() {
        return new ReplysFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds only the reply-count text here; the close icon and comment row are looked up just
        // to attach taps.
        this.commentCountView = hasViews.internalFindViewById(R.id.commentCntTv);
        View view_closeIv = hasViews.internalFindViewById(R.id.closeIv);
        View view_commentRl = hasViews.internalFindViewById(R.id.commentRl);
        // Listeners are attached only when the layout contains the view.
        if (view_closeIv!= null) {
            view_closeIv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplysFragment_.this.closeFragment();
                }

            }
            );
        }
        if (view_commentRl!= null) {
            view_commentRl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplysFragment_.this.openReplyEditor();
                }

            }
            );
        }
    }

    private void initArgs() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("commentId")) {
                this.commentId = args_.getLong("commentId");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable under the key restoreComment reads back; a null comment is
        // stored as null.
        outState.putSerializable("mComment", comment);
    }

    private void restoreComment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key yields null, which leaves openReplyEditor doing nothing until the
            // first page arrives.
            Object comment_ = savedInstanceState.getSerializable("mComment");
            this.comment = ((Comment) comment_);
        }
    }

    public static class ReplysFragmentBuilder
        extends FragmentBuilder<ReplysFragmentBuilder, ReplysFragment>
    {


        @Override
        public ReplysFragment build() {
            ReplysFragment_ fragment_ = new ReplysFragment_();
            // The builder's arguments are what initArgs reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the comment id under "commentId"; without it the field stays 0.
         */
        public ReplysFragmentBuilder withCommentId(long commentId) {
            args.putLong("commentId", commentId);
            return this;
        }

    }

}
