/*
 * Hides the help spinner once a page reports 100 progress; hide keeps the dialog so the next
 * loadUrl can show it again.
 */
package com.tencent.bugly.ui.view.menu;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HelpChromeClient extends WebChromeClient {
    final HelpActivity helpActivity;

    HelpChromeClient(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            helpActivity.progressDialog.hide();
        }
        super.onProgressChanged(view, newProgress);
    }
}
