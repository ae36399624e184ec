/*
 * Handles each start intent on the IntentService's worker thread. It reads the channel id and
 * optional page token from the intent, has YoutubeUtil build the request URL, downloads the JSON
 * answer and lets Gson turn it into a YoutubeDataModel. Progress goes back through the
 * ResultReceiver carried in the intent: RUNNING first, then FINISHED with the model, or ERROR.
 */
package com.tortenix.socialapp.videos;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.tortenix.socialapp.utils.DownloadException;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.Utils;
import com.tortenix.socialapp.videos.youtube.YoutubeDataModel;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one page of a YouTube channel's videos per intent and reports to the caller's
 * ResultReceiver: RUNNING when started, FINISHED with the page under INTENT_DATA, or ERROR.
 */
public class YoutubeVideosService extends IntentService {

    private static String TAG = YoutubeVideosService.class.getSimpleName();

    public YoutubeVideosService() {
        super(YoutubeVideosService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Callers must put the receiver in the intent, because it is used here before the try
        // block begins.
        ResultReceiver receiver = intent.getParcelableExtra(GenericConstants.INTENT_RECEIVER_DATA);
        receiver.send(GenericConstants.SERVICE_STATUS_RUNNING, Bundle.EMPTY);

        String channelId = intent.getStringExtra(GenericConstants.INTENT_DATA);
        // Null for the first page.
        String nextPage = intent.getStringExtra("nextPage");
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(YoutubeUtil.getVideoUrl(channelId, nextPage)).openConnection();
            // Any status other than 200 goes to the catch below as a DownloadException, so the
            // caller gets ERROR and never an empty page.
            if (urlConnection.getResponseCode() != 200) {
                throw new DownloadException("HTTP " + urlConnection.getResponseCode());
            }
            String response = Utils.convertInputStreamToString(urlConnection.getInputStream());
            Bundle bundle = new Bundle();
            // The model can go into the Bundle with putSerializable because it and every class it
            // holds implement Serializable.
            bundle.putSerializable(GenericConstants.INTENT_DATA, new Gson().fromJson(response, YoutubeDataModel.class));
            receiver.send(GenericConstants.SERVICE_STATUS_FINISHED, bundle);
        } catch (Exception e) {
            Log.e(TAG, "onHandleIntent", e);
            receiver.send(GenericConstants.SERVICE_STATUS_ERROR, Bundle.EMPTY);
        }
    }
}
