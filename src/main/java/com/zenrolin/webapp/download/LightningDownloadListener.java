package com.zenrolin.webapp.download;

import android.app.Activity;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.zenrolin.webapp.app.PWApplication;

import java.io.File;

/**
 * Hands a download that a page offers to the download service, with the page's cached favicon.
 */
public class LightningDownloadListener implements DownloadListener {

    private final Activity mActivity;
    private final WebView mWebView;

    public LightningDownloadListener(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // Android derives the name from Content-Disposition, the URL and the mime type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        PWApplication.getInstance().downLoadServiceKK.startDownload(url, fileName, pageIcon());
    }

    /**
     * The favicon file that IconCacheTask keeps for the page's host, or "" when there is none.
     */
    private String pageIcon() {
        String page = mWebView.getUrl();
        // No page yet, or a URL without a host such as about:blank, gives no icon.
        String host = page == null ? null : Uri.parse(page).getHost();
        if (host == null) {
            return "";
        }
        // The cache file is named by the host's String.hashCode: a host hashing to 12345 gives
        // "12345.png", and a negative hash gives "-12345.png".
        File icon = new File(mActivity.getApplication().getCacheDir(), host.hashCode() + ".png");
        return icon.exists() ? icon.getAbsolutePath() : "";
    }
}
