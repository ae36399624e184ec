/*
 * Web view screen for one video that keeps all of WebViewActivity's behavior and only reports its
 * own Twitter and LinkedIn OAuth callback URLs, built from the inherited schemes plus the host
 * videocallback.
 */
package com.tortenix.socialapp.videos;

import android.os.Bundle;

import com.tortenix.socialapp.webview.WebViewActivity;

public class VideoActivity extends WebViewActivity {

    public String OAUTH_CALLBACK_HOST_TWITTER = "videocallback";
    public String OAUTH_CALLBACK_HOST_LINKEDIN = "videocallback";
    public String OAUTH_CALLBACK_URL_TWITTER = OAUTH_CALLBACK_SCHEME_TWITTER + "://" + OAUTH_CALLBACK_HOST_TWITTER;
    public String OAUTH_CALLBACK_URL_LINKEDIN = OAUTH_CALLBACK_SCHEME_LINKEDIN + "://" + OAUTH_CALLBACK_HOST_LINKEDIN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getLinkedInCallBack() {
        return OAUTH_CALLBACK_URL_LINKEDIN;
    }

    @Override
    public String getTwitterCallBack() {
        return OAUTH_CALLBACK_URL_TWITTER;
    }

}
