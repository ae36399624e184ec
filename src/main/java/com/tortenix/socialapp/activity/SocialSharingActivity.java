package com.tortenix.socialapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.NotificationUtils;

/**
 * Base activity for screens that share content to social networks.
 */
public class SocialSharingActivity extends AppCompatActivity {

    public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    /**
     * Sends the text and the URL to the Google+ app as one ACTION_SEND of the given MIME type.
     */
    public void shareViaGooglePlus(String type, String text, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        shareIntent.setPackage(GOOGLE_PLUS_PACKAGE);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            NotificationUtils.showToast(this, R.string.google_plus_not_installed);
        }
    }
}
