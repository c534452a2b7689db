package com.quadavan.fhvideo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quadavan.library.activity.ToolbarBaseActivity;

import java.net.URISyntaxException;

/**
 * Web page screen whose generated subclass, WebViewActivity_, sets url and the views, then calls
 * initWebView. initWebView installs the clients, exposes the "lolbox" bridge and sets WebSettings
 * before loading url. The back key walks WebView history before closing the screen. The bridge's
 * toUri starts an intent parsed from a URI string, but only when the current page's host is
 * hiyd.com or one of its subdomains.
 */
public class WebViewActivity extends ToolbarBaseActivity {
    WebView webView;
    ProgressBar progressBar;

    String url;

    /**
     * Must run after webView, progressBar and url are set; the subclass calls it from
     * onViewChanged.
     */
    void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is loaded in this same WebView, and returning true stops it
                // being handed to another app. This overload is called only on API 24 and later.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toolbar shows the page's title once loading finishes.
                setToolbarTitle(webView.getTitle());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progressBar != null) {
                    // WebView reports progress from 0 to 100, scaled here by 1000; for example, 40
                    // sets 40000.
                    progressBar.setProgress(progress * 1000);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Page scripts see AppJavascriptInterface under the name lolbox and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new AppJavascriptInterface(), "lolbox");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        // Plugin state is set only above API 7.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setAllowFileAccess(true);
        webView.loadUrl(url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through WebView history and consumes the key. With no history left, it
        // finishes and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context ctx, String url){
        // The generated builder stores url under the extra key that WebViewActivity_ reads back.
        WebViewActivity_.createIntentBuilder(ctx).withUrl(url).start();
    }

    private boolean isHiydUrl(){
        // The check requires host to be exactly hiyd.com or end in .hiyd.com, so "m.hiyd.com"
        // passes and "xhiyd.com" fails. A URL with no host throws inside the try and yields false.
        if (!TextUtils.isEmpty(webView.getUrl())){
            try {
                Uri uri =  Uri.parse(webView.getUrl());
                String host = uri.getHost();
                if (host.equals("hiyd.com") || host.endsWith(".hiyd.com")){
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    final class AppJavascriptInterface {
        @JavascriptInterface
        public void getShareInfo(String imgUrl,String desc) {
        }

        @JavascriptInterface
        public void toUri(final String uri){
            // Bridge methods are called on a WebView background thread, so the work is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's URL is read here, on the UI thread that owns the WebView.
                    if (isHiydUrl()) {
                        try {
                            // The intent is parsed from the URI string, then marked BROWSABLE and
                            // stripped of its component and selector. This means only activities
                            // that accept browsable implicit intents can receive it.
                            Intent intent = Intent.parseUri(uri, 0);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }
}
