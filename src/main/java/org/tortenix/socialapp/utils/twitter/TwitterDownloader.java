/*
 * Fetches statuses from the user timelines of the given names and hands them to a Callback as a
 * Twitter list. Both public methods store page, count, names and callback in fields, then either
 * call loginToTwitter or, when already logged in, run DownloadTwitterTask through onLoggedIn. The
 * task reads those fields on a background thread, so a second request before it runs replaces
 * them. The statuses travel as a Gson JSON string from doInBackground to onPostExecute, where they
 * are parsed back.
 */
package org.tortenix.socialapp.utils.twitter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import twitter4j.Paging;
import twitter4j.ResponseList;

/**
 * This class downloads the tweets from twitter.
 *
 */
public class TwitterDownloader extends TwitterWorker {

    public static final String TAG = TwitterDownloader.class.getName();
    private static final int DEFAULT_TWEET_DWONLOAD_COUNT = 20;
    private int page = 1;
    private Callback callback;
    private String[] tags;
    private int count = DEFAULT_TWEET_DWONLOAD_COUNT;

    public TwitterDownloader(Activity activity, String twitterCallbackUrl) {
        super(activity, twitterCallbackUrl);
    }

    public void downloadTwitterData(int page, String[] tags, Callback callback) {
        this.page = page;
        this.tags = tags;
        this.callback = callback;
        this.count = DEFAULT_TWEET_DWONLOAD_COUNT;

        if (!isLoggedIn()) {
            loginToTwitter();
        } else {
            onLoggedIn();
        }
    }

    public void downloadAllTwitterData(int count, String[] tags, Callback callback) {
        this.tags = tags;
        this.callback = callback;
        this.page = 1;
        // A count of zero or less falls back to 20.
        this.count = count <= 0 ? DEFAULT_TWEET_DWONLOAD_COUNT : count;

        if (!isLoggedIn()) {
            loginToTwitter();
        } else {
            onLoggedIn();
        }
    }

    @Override
    protected void onLoggedIn() {
        new DownloadTwitterTask().execute();
    }

    private class DownloadTwitterTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            String twitterData = "";
            // An empty tag array skips the network and yields "", which jsonToTwitter turns into a
            // null list for the callback.
            if (tags.length > 0) {
                twitterData = getTwitterStream(tags);
            }
            return twitterData;
        }

        @Override
        protected void onPostExecute(String twitterData) {
            Twitter twits = jsonToTwitter(twitterData);
            if (callback != null) {
                callback.onDownload(twits);
            }
        }


        private Twitter jsonToTwitter(String result) {
            Twitter twits = null;
            if(result != null && result.length() > 0) {
                try {
                    Gson gson = new Gson();
                    twits = gson.fromJson(result, Twitter.class);
                } catch (Exception ex) {
                    Log.e("Main Activity", "json to twitter", ex);
                }
            }
            return twits;
        }


        private String getTwitterStream(String[] hashTags) {
            ResponseList<twitter4j.Status> tweetResponse = null;
            try {
                twitter4j.Twitter twitter = TwitterDownloader.this.getTwitter();
                Paging paging = new Paging(page, count);
                // Every name is fetched with the same page and count, so 3 names with count 20
                // give up to 60 statuses, appended to the first response list.
                for (String twitterName : hashTags) {
                    if (tweetResponse != null) {
                        tweetResponse.addAll(twitter.getUserTimeline(twitterName, paging));
                    } else {
                        tweetResponse = twitter.getUserTimeline(twitterName, paging);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getTwiiterStream", e);
            }
            // On any failure the statuses collected so far are kept; if there are none,
            // toJson(null) gives "null", which Gson parses back to a null list.
            return new Gson().toJson(tweetResponse);
        }
    }

    public interface Callback {
        public void onDownload(Twitter twitter);
    }

}
