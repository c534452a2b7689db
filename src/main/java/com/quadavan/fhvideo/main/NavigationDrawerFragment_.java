package com.quadavan.fhvideo.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadavan.fhvideo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerFragment_ extends NavigationDrawerFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fhvideo_fragment_drawer, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        portrait = null;
        nickname = null;
        uid = null;
        headBackground = null;
        redDot = null;
    }

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NavigationDrawerFragmentBuilder newBuilder() {
        return new NavigationDrawerFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        portrait = (SimpleDraweeView) hasViews.internalFindViewById(R.id.portrait);
        nickname = (TextView) hasViews.internalFindViewById(R.id.nickname);
        uid = (TextView) hasViews.internalFindViewById(R.id.uid);
        headBackground = (ImageView) hasViews.internalFindViewById(R.id.headBackground);
        redDot = (ImageView) hasViews.internalFindViewById(R.id.pointIv);
        View view_download = hasViews.internalFindViewById(R.id.download);
        View view_favorVideo = hasViews.internalFindViewById(R.id.favorVideo);
        View view_feedback = hasViews.internalFindViewById(R.id.feedback);
        View view_setting = hasViews.internalFindViewById(R.id.setting);
        View view_msgLl = hasViews.internalFindViewById(R.id.msgLl);
        if (view_download != null) {
            view_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.openDownloads();
                }
            });
        }
        if (nickname != null) {
            nickname.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.openAuthorCreation();
                }
            });
        }
        if (portrait != null) {
            portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.onAvatarClick();
                }
            });
        }
        if (view_favorVideo != null) {
            view_favorVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.openFavorites();
                }
            });
        }
        if (view_feedback != null) {
            view_feedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.openFeedback();
                }
            });
        }
        if (view_setting != null) {
            view_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.openSettings();
                }
            });
        }
        if (view_msgLl != null) {
            view_msgLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NavigationDrawerFragment_.this.openMessages();
                }
            });
        }
        refresh();
    }

    public static class NavigationDrawerFragmentBuilder extends FragmentBuilder<NavigationDrawerFragmentBuilder, NavigationDrawerFragment> {

        @Override
        public NavigationDrawerFragment build() {
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
