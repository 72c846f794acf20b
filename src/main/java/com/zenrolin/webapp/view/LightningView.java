/*
 * Builds one tab's WebView and wires three listeners to it: LightningWebClient decides which links
 * stay in the view, LightningDownloadListener receives downloads, and the inner chrome client
 * reports each page title to the activity's history and caches each favicon off the main thread.
 * JavaScript is on in every tab; incognito only disables the cache and saving form data. With a
 * null url the view stays blank until loadUrl is called.
 */
package com.zenrolin.webapp.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenrolin.webapp.activity.BrowserActivity;
import com.zenrolin.webapp.download.LightningDownloadListener;

/**
 * One tab: a WebView that keeps its links, reports page titles to the screen's history and
 * hands page downloads to the download service.
 */
public class LightningView {

    private final WebView mWebView;
    private final BrowserActivity mActivity;

    public LightningView(BrowserActivity activity, @Nullable String url, boolean isIncognito) {
        mActivity = activity;
        mWebView = new WebView(activity);
        mWebView.setWebViewClient(new LightningWebClient());
        mWebView.setWebChromeClient(new LightningChromeClient());
        mWebView.setDownloadListener(new LightningDownloadListener(activity, mWebView));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (isIncognito) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSaveFormData(false);
        }
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Nullable
    public String getUrl() {
        return mWebView.getUrl();
    }

    public String getTitle() {
        String title = mWebView.getTitle();
        // Falls back to the url when the title is null or empty; if the url is null too,
        // String.valueOf yields the four-character text null.
        return title == null || title.isEmpty() ? String.valueOf(getUrl()) : title;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    private class LightningChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Pages with no url yet are skipped, so no history row is written for them.
            if (view.getUrl() != null) {
                mActivity.updateHistory(title, view.getUrl());
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (view.getUrl() != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(
                        new IconCacheTask(Uri.parse(view.getUrl()), icon, mActivity.getApplication()));
            }
        }
    }
}
