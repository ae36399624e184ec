package com.tortenix.socialapp.FileUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.listener.RssAsyncTaskListener;
import com.tortenix.socialapp.utils.NotificationUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssItem;
import org.tortenix.socialapp.utils.org.tortenix.socialapp.utils.rss.RssReader;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a saved RSS feed off the UI thread with RssReader's parser, with the loading dialog shown
 * while it runs. Executed with the XML text; a feed that cannot be parsed gives an empty list.
 */
public class ParseXmlFileAsyncTask extends AsyncTask<String, Void, ArrayList<RssItem>> {

    private static final String TAG = ParseXmlFileAsyncTask.class.getSimpleName();
    private Context context;
    private RssAsyncTaskListener listener;

    public ParseXmlFileAsyncTask(Context context, RssAsyncTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        NotificationUtils.showProgressDialog(context, R.string.string_loading);
    }

    @Override
    protected ArrayList<RssItem> doInBackground(String... params) {
        try {
            return RssReader.parse(params[0]);
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not parse the saved feed", e);
            return new ArrayList<RssItem>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<RssItem> result) {
        NotificationUtils.dismissProgressDialog();
        listener.onTaskComplete(result);
    }
}
