/*
 * Downloads presentation XML for one account on IntentService's worker thread, saves the raw
 * response for offline use and reports the parsed SlideShow list to the caller's ResultReceiver.
 * The intent must carry the receiver, the offline path and file name, and the account value under
 * INTENT_DATA, as PresentationsFragment.startService supplies them.
 */
package com.tortenix.socialapp.presentations;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.tortenix.socialapp.FileUtils.FileWriteAsyncTask;
import com.tortenix.socialapp.utils.GenericConstants;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class PresentationsService extends IntentService {

	private static final String TAG = PresentationsService.class.getName();

	public PresentationsService() {
		super(PresentationsService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(GenericConstants.INTENT_RECEIVER_DATA);
		String offlineFilePath = intent.getStringExtra(GenericConstants.INTENT_OFFLINE_FILEPATH);
		String offlineFileName = intent.getStringExtra(GenericConstants.INTENT_OFFLINE_FILENAME);
		String username = intent.getStringExtra(GenericConstants.INTENT_DATA);
		// Seconds since the epoch; this one reading is appended to PresentationsUtil.API_SECRET
		// for the hash and also passed to getUrl, so the hash and the URL carry the same time.
		long timeStamp = System.currentTimeMillis() / 1000;
		Bundle bundle = new Bundle();
		try {
			PresentationsUtil presentationsUtil = new PresentationsUtil();
			String hash = presentationsUtil.encryptPassword(PresentationsUtil.API_SECRET + String.valueOf(timeStamp));
			String url = presentationsUtil.getUrl(username, hash, timeStamp);

			String response = presentationsUtil.getXmlFromUrl(url);
			// A non-empty response is first written to the offline file that the fragment reads
			// when offline, then parsed and sent as FINISHED; an empty one sends ERROR with an
			// empty bundle.
			if (!TextUtils.isEmpty(response)) {
				new FileWriteAsyncTask(this, response, false).execute(new String[] { offlineFilePath, offlineFileName });
				Document data = presentationsUtil.getDomElement(response);
				ArrayList<SlideShow> slideShows = presentationsUtil.ParsePresentationData(data);
				bundle.putSerializable(GenericConstants.INTENT_DATA, slideShows);
				receiver.send(GenericConstants.SERVICE_STATUS_FINISHED, bundle);
			} else {
				receiver.send(GenericConstants.SERVICE_STATUS_ERROR, bundle);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
