/*
 * Routes every link through HelpActivity.loadUrl so the spinner shows, returning true so the
 * WebView skips its own load.
 */
package com.tencent.bugly.ui.view.menu;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
    final HelpActivity helpActivity;

    HelpWebViewClient(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        helpActivity.loadUrl(view, url);
        return true;
    }
}
