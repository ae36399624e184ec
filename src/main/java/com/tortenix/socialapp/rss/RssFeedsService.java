/*
 * Downloads an RSS feed on the IntentService worker thread and reports the outcome to the caller's
 * ResultReceiver. onHandleIntent reads the receiver, the feed URL and the offline folder and file
 * name from the intent extras, then passes them to RssReader.saveFileToCache. It sends
 * SERVICE_STATUS_FINISHED with the item list in the bundle, or SERVICE_STATUS_ERROR with an empty
 * bundle.
 */
package com.tortenix.socialapp.rss;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.tortenix.socialapp.utils.GenericConstants;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssItem;
import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssReader;

/**
 * To download rss feed contents for a particular URL.
 */
public class RssFeedsService extends IntentService {

    private static final String TAG = RssFeedsService.class.getName();

    public RssFeedsService() {
        super(RssFeedsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver extra must be present, because every outcome below is reported through it.
        ResultReceiver receiver = intent.getParcelableExtra(GenericConstants.INTENT_RECEIVER_DATA);

        String url  = intent.getStringExtra(GenericConstants.INTENT_DATA);
        String offlineFilePath = intent.getStringExtra(GenericConstants.INTENT_OFFLINE_FILEPATH);
        String offlineFileName = intent.getStringExtra(GenericConstants.INTENT_OFFLINE_FILENAME);


        Bundle bundle = new Bundle();

        ArrayList<RssItem> rssItems;
        try {
            // A malformed URL string raises MalformedURLException, which is an IOException, so it
            // reaches the error branch below just as a failed download does.
            rssItems = RssReader.saveFileToCache(this,new URL(url),offlineFilePath,offlineFileName);
            if (rssItems != null) {
                // put the feed items into the bundle
                bundle.putParcelableArrayList(GenericConstants.INTENT_PARCELABLE_ARRAY_LIST, rssItems);
                receiver.send(GenericConstants.SERVICE_STATUS_FINISHED, bundle);
            } else {
                // A null list from the reader counts as a failure and is reported with an empty
                // bundle.
                receiver.send(GenericConstants.SERVICE_STATUS_ERROR, bundle);
            }
        } catch (IOException e) {
            Log.e(TAG,"onHandle",e);
            receiver.send(GenericConstants.SERVICE_STATUS_ERROR, bundle);
        }
    }
}
