/*
 * Wires VideoRelaFragment into the fragment lifecycle. onCreate reads the aid and toComment
 * arguments, fetches the ApiProvider and registers for view-change notice; onViewCreated then
 * fires that notice, which reaches onViewChanged and then afterViews. FragmentBuilder_ writes the
 * same two argument keys that readArguments reads, so a fragment built through builder() arrives
 * with both values set.
 */
package com.quadavan.fhvideo.comment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.common.api.ApiFactory;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoRelaFragment_ extends VideoRelaFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed for the duration of init_ so that the
        // registration made there lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {

        // Returns null before the view is created and after onDestroyView clears it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the fragment_list layout when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        readArguments();
        serviceHolder = ApiFactory.getInstance(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VideoRelaFragment_.FragmentBuilder_ builder() {
        return new VideoRelaFragment_.FragmentBuilder_();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Missing arguments leave videoId at 0 and pendingCommentScroll false.
        if (args!= null) {
            if (args.containsKey("aid")) {
                videoId = args.getLong("aid");
            }
            if (args.containsKey("toComment")) {
                pendingCommentScroll = args.getBoolean("toComment");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // Reached after onViewCreated, when recyclerView is available to afterViews.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VideoRelaFragment_.FragmentBuilder_, VideoRelaFragment>
    {

        /**
         * The builder's args bundle becomes the fragment's arguments, which are read back in
         * onCreate.
         */
        public VideoRelaFragment build() {
            VideoRelaFragment_ fragment = new VideoRelaFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public VideoRelaFragment_.FragmentBuilder_ setAid(long aid) {
            args.putLong("aid", aid);
            return this;
        }

        public VideoRelaFragment_.FragmentBuilder_ setToComment(boolean toComment) {
            args.putBoolean("toComment", toComment);
            return this;
        }

    }

}
