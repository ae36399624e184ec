package com.tortenix.socialapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortenix.socialapp.R;

/**
 * Keeps pages inside the WebView and shows the loading dialog while a page loads.
 */
public class AppWebViewClient extends WebViewClient {

    private Activity activity;

    public AppWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        NotificationUtils.showProgressDialog(activity, R.string.string_loading);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        NotificationUtils.dismissProgressDialog();
    }

    /**
     * Called from the host's onPause: a page still loading must not leave its dialog behind.
     */
    public void onPause() {
        NotificationUtils.dismissProgressDialog();
    }
}
