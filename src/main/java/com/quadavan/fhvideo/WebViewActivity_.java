package com.quadavan.fhvideo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and extras for WebViewActivity. During onCreate it registers itself with its own
 * notifier and copies the "url" extra into url. The later setContentView triggers onViewChanged,
 * which binds the toolbar, title, WebView and progress bar and then runs initToolbar and
 * initWebView, so the page loads once the views exist. WebViewIntentBuilder carries url as an
 * extra and picks what launches the activity.
 */
public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewNotifier must be current while init registers this listener; the previous notifier
        // is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // initWebView is reached from here, after init has already injected url.
        setContentView(R.layout.activity_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so url is in place before any view binding uses
        // it.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static WebViewActivity_.WebViewIntentBuilder createIntentBuilder(Context context) {
        return new WebViewActivity_.WebViewIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.custom_title_name));
        // webView and progressBar are assigned before initWebView, which uses both.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        initToolbar();
        // This runs last because it needs webView, progressBar and url all set.
        initWebView();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras or a "url" key, url keeps its previous value, which is null the first
        // time.
        if (extras_!= null) {
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras makes url follow the new intent, but the page already loaded is not
        // reloaded here.
        injectExtras();
    }

    public static class WebViewIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<WebViewActivity_.WebViewIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public WebViewIntentBuilder(Context context) {
            super(context, WebViewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment, platform fragment, Activity
            // context, and otherwise a plain start that ignores requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public WebViewActivity_.WebViewIntentBuilder withUrl(String url) {
            // The key "url" must match the one injectExtras reads.
            return super.extra("url", url);
        }

    }

}
