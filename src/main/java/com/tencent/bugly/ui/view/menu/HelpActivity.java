/*
 * Shows help pages in a WebView behind a spinner dialog. Every load, including links clicked
 * inside the page, goes through loadUrl, which shows the dialog, and HelpChromeClient hides it at
 * full progress. Back steps through page history before closing the screen.
 */
package com.tencent.bugly.ui.view.menu;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.bugly.R;
import com.tencent.bugly.ui.BaseActivity;
import com.tencent.bugly.util2.SettingsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bug_post_webview)
public class HelpActivity extends BaseActivity {
    @ViewById
    WebView webView;
    ProgressDialog progressDialog;

    /**
     * Runs once views are bound; the dialog must be built before the first loadUrl, which shows
     * it.
     */
    @AfterViews
    void initWebView() {
        setTitle(R.string.settings_help);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.setWebChromeClient(new HelpChromeClient(this));
        progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Panel);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据载入中，请稍候！");
        // Loads the address returned by SettingsUtil.serverUrl.
        loadUrl(webView, SettingsUtil.serverUrl(this, "http://help-center.example/api/help/"));
    }

    public void loadUrl(WebView view, String url) {
        progressDialog.show();
        view.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks also cover a destroy that happens before initWebView ran.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back with history goes one page back, and back without history finishes the screen. Both
        // cases consume the key, while other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
