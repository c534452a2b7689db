/*
 * Wires FollowIntroFragment to its layout and arguments. onCreate reads tagId and title from the
 * arguments and sets requestManager before the superclass runs; once the view exists,
 * onViewChanged looks up the bottom bar views, hooks the show-videos click and calls
 * initFollowState. onDestroyView drops every view reference, and FragmentBuilder_ creates
 * instances carrying an argument bundle.
 */
package com.quadavan.fhvideo.follow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowIntroFragment_
        extends FollowIntroFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ registers this as listener, so
        // onViewCreated later reaches onViewChanged; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins; follow_fragment_intro is inflated only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.follow_fragment_intro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        bottomLayout = null;
        followCountText = null;
        showVideosText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        requestManager = ApiFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has set up its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FollowIntroFragment_.FragmentBuilder_ newBuilder() {
        return new FollowIntroFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bottomLayout = hasViews.internalFindViewById(R.id.bottomLl);
        followCountText = ((TextView) hasViews.internalFindViewById(R.id.followCntTv));
        showVideosText = ((TextView) hasViews.internalFindViewById(R.id.showVideosTv));
        if (showVideosText!= null) {
            showVideosText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onShowVideosClicked();
                }

            });
        }
        // Runs on every view creation, so a recreated view starts with an empty followed set and a
        // hidden bar.
        initFollowState();
    }

    private void injectExtras_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each argument is copied only when present, so a missing tagId or title keeps
            // whatever the field held.
            if (args_.containsKey("tagId")) {
                tagId = args_.getLong("tagId");
            }
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
        }
    }

    public static class FragmentBuilder_
                extends FragmentBuilder<FollowIntroFragment_.FragmentBuilder_, FollowIntroFragment>
    {


        @Override
        public FollowIntroFragment build() {
            // Builds the concrete subclass, so the injection above takes effect for fragments made
            // by the builder.
            FollowIntroFragment_ fragment_ = new FollowIntroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
