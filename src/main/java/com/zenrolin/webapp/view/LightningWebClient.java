package com.zenrolin.webapp.view;

import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https links in the tab.
 */
public class LightningWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false lets the WebView load http and https itself. true stops it loading any other
        // scheme, such as mailto:.
        return !URLUtil.isNetworkUrl(url);
    }
}
