/*
 * Builds BannerView's content in code: it inflates the discover_header layout into itself once,
 * then looks up viewPager, title and titleAnim and calls initPager. The constructor registers the
 * view as a listener on its own notifier, and onFinishInflate fires that notifier after inflating.
 * This way the fields are bound before initPager uses viewPager.
 */
package com.quadavan.fhvideo.discover.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quadavan.fhvideo.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerView_ extends BannerView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public BannerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view made in code, not from XML, never gets that call
     * from an inflater. The alreadyInflated_ flag keeps a second call from inflating again.
     */
    public static BannerView build(Context context) {
        BannerView_ instance = new BannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.discover_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps its own notifier in as the current one just long enough to register this view,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        titleAnim = (TextView) hasViews.internalFindViewById(R.id.titleAnim);

        initPager();
    }

}
