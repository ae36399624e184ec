/*
 * Fetches a careers JSON feed in the background and reports progress to the caller through a
 * ResultReceiver passed in the starting intent. onHandleIntent reads the URL and the offline file
 * path and name extras, sends a running status, then calls downloadData. downloadData performs a
 * GET, hands the raw response to FileWriteAsyncTask for an offline copy and parses it with Gson
 * into a CareersFeed. The parsed feed goes back as a parcelable with the finished status, and any
 * exception becomes an error status carrying its text.
 */
package com.tortenix.socialapp.careers;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tortenix.socialapp.FileUtils.FileWriteAsyncTask;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.DownloadException;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CareersService extends IntentService {

    private static String TAG = CareersService.class.getSimpleName();

    public CareersService() {
        super(CareersService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ResultReceiver receiver = intent.getParcelableExtra(GenericConstants.INTENT_RECEIVER_DATA);
        // The running status is sent before the URL is checked, so the caller receives it even
        // when the intent has no URL. In that case no further status follows.
        receiver.send(GenericConstants.SERVICE_STATUS_RUNNING, Bundle.EMPTY);

        String url = intent.getStringExtra(GenericConstants.INTENT_DATA);
        String offlineFilePath = intent.getStringExtra(GenericConstants.INTENT_OFFLINE_FILEPATH);
        String offlineFileName = intent.getStringExtra(GenericConstants.INTENT_OFFLINE_FILENAME);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            try {
                CareersFeed carrersData = downloadData(url, offlineFilePath, offlineFileName);
                // A null parse result sends no finished status, leaving the caller with only the
                // running status.
                if (carrersData != null) {
                    bundle.putParcelable(GenericConstants.INTENT_PARCELABLE, carrersData);
                    receiver.send(GenericConstants.SERVICE_STATUS_FINISHED, bundle);
                }
            } catch (Exception e) {
                // e.toString() gives the exception class name plus its message, for example the
                // failed_to_fetch_data text for a rejected response code.
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(GenericConstants.SERVICE_STATUS_ERROR, bundle);
            }
        }
        // IntentService stops itself once no intent is queued, so queued downloads still run.
        Log.d(TAG, "Service Stopping!");
    }

    /**
     * Returns the parsed feed or null. It throws IOException for a malformed URL or a network
     * failure, and DownloadException for any status other than 200, so 201 or 204 also count as
     * failures.
     */
    private CareersFeed downloadData(String requestUrl,String offlineFilePath,String offlineFileName) throws IOException, DownloadException {
        URL url = new URL(requestUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();

        //Check the connect if not established send error
        if (urlConnection.getResponseCode() != 200) {
            urlConnection.disconnect();
            throw new DownloadException(getString(R.string.failed_to_fetch_data));
        }

        InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
        String response = Utils.convertInputStreamToString(inputStream);

        //Asynchronously save response data in file
        new FileWriteAsyncTask(CareersService.this, response, false).execute(offlineFilePath, offlineFileName);

        Gson gson = new Gson();
        // The offline write is started before parsing, so the raw text is handed to it even when
        // this parse throws.
        CareersFeed parsedCarrers = gson.fromJson(response, CareersFeed.class);

        return parsedCarrers;
    }
}
