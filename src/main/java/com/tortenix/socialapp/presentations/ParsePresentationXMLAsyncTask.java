/*
 * Parses presentation XML text off the main thread into a list of SlideShow objects and shows a
 * loading dialog while it runs. The caller passes the XML as the first execute argument.
 * doInBackground builds a DOM with PresentationsUtil and converts it. onPostExecute closes the
 * dialog and hands the list to the PresentationAsyncTaskListener.
 */
package com.tortenix.socialapp.presentations;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.NotificationUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class ParsePresentationXMLAsyncTask extends AsyncTask<String, Void, ArrayList<SlideShow>> {

	private Context context;
	private PresentationAsyncTaskListener asyncTaskListener;

	public ParsePresentationXMLAsyncTask(Context context, PresentationAsyncTaskListener listener) {
		this.context = context;
		this.asyncTaskListener = listener;
	}

	@Override
	protected ArrayList<SlideShow> doInBackground(String... params) {

		ArrayList<SlideShow> slideShows = new ArrayList<SlideShow>();
		PresentationsUtil presentationsUtil = new PresentationsUtil();
		// Empty or null input skips parsing, so the listener receives an empty list.
		if (!TextUtils.isEmpty(params[0])) {
			Document data = presentationsUtil.getDomElement(params[0]);
			slideShows = presentationsUtil.ParsePresentationData(data);
			return slideShows;
		}
		return slideShows;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		NotificationUtils.showProgressDialog(context, context.getResources().getString(R.string.string_loading));
	}

	@Override
	protected void onPostExecute(ArrayList<SlideShow> result) {
		NotificationUtils.dismissProgressDialog();
		super.onPostExecute(result);
		asyncTaskListener.onTaskComplete(result);
	}

}
