/*
 * Sends one write action on a tweet (new status, retweet, reply, favourite or unfavourite) for the
 * logged-in account. Each public method records the operation code and its arguments in shared
 * fields, then operate either calls loginToTwitter or calls onLoggedIn, which launches
 * TwitterStatusWorker. The worker shows a progress dialog, builds a twitter4j client from the
 * consumer key, secret and access token, and performs the stored operation off the main thread. It
 * reports errors through publishProgress and success through a toast in onPostExecute. Because all
 * requests share the fields, a new call made before the worker runs changes what it sends.
 */
package org.tortenix.socialapp.utils.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tortenix.socialapp.utils.NotificationUtils;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * This class post the tweet to twitter.
 *
 */
public class TwitterPostUtils extends TwitterWorker {
    public static final String TAG = TwitterPostUtils.class.getName();

    private static final int SEND_TWEET = 1;
    private static final int RE_TWEET = 2;
    private static final int FAVOURITE_TWEET = 3;
    private static final int REPLY_TWEET = 4;
    private static final int UN_FAVOURITE_TWEET = 5;

    /**
     * Holds one of the five codes above; doInBackground and onPostExecute both switch on it, so a
     * change while a worker runs alters both the request and the success message.
     */
    private int operation;
    private String message;
    private long tweetId;
    private String accountName;

    public TwitterPostUtils(Activity activity, String twitterCallbackUrl) {
        super(activity, twitterCallbackUrl);
    }

    public void updateTwitterStatus(String updatedStatus) {
        this.operation = SEND_TWEET;
        this.message = updatedStatus;

        operate();
    }

    /**
     * Shared by every action; the fields must be set before this call, since the worker reads
     * them.
     */
    private void operate() {
        if (!isLoggedIn()) {
            loginToTwitter();
        } else {
            onLoggedIn();
        }
    }


    public void reTweet(Long tweetId) {
        this.operation = RE_TWEET;
        this.tweetId = tweetId;

        operate();
    }

    public void replyTweet(Long tweetId, String accountName, String replyText) {
        this.operation = REPLY_TWEET;
        this.tweetId = tweetId;
        this.accountName = accountName;
        this.message = replyText;

        operate();
    }

    public void favouriteTweet(Long tweetId) {
        this.operation = FAVOURITE_TWEET;
        this.tweetId = tweetId;

        operate();
    }

    public void unfavouriteTweet(Long tweetId) {
        this.operation = UN_FAVOURITE_TWEET;
        this.tweetId = tweetId;

        operate();
    }

    @Override
    protected void onLoggedIn() {
        new TwitterStatusWorker().execute();
    }

    private class TwitterStatusWorker extends AsyncTask<String, String, String> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // Creation is posted to the handler rather than done inline; mProgressDialog stays
            // null until that Runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage("Posting.");
                    mProgressDialog.show();
                }
            });
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                twitter4j.Status response = null;
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(twitterConsumerKey);
                builder.setOAuthConsumerSecret(twitterConsumerSecret);
                // A new client is built for each action from the consumer credentials and the
                // stored access token rather than taken from getTwitter.
                twitter4j.Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
                switch (operation) {
                    case SEND_TWEET:
                        response = twitter.updateStatus(message);
                        break;
                    case RE_TWEET:
                        response = twitter.retweetStatus(tweetId);
                        break;
                    case REPLY_TWEET:
                        // The reply text is prefixed with the mention, for example accountName
                        // "bob" and message "hi" give "@bob hi", and is linked to tweetId as the
                        // status it answers.
                        response = twitter.updateStatus(new StatusUpdate("@" + accountName + " " + message).inReplyToStatusId(tweetId));
                        break;
                    case FAVOURITE_TWEET:
                        response = twitter.createFavorite(tweetId);
                        break;
                    case UN_FAVOURITE_TWEET:
                        response = twitter.destroyFavorite(tweetId);
                        break;
                }
                Log.d("Status", "> " + response.getText());
                return response.getText();
            } catch (TwitterException te) {
                // Errors reach the UI thread through onProgressUpdate as a toast; null is then
                // returned, so onPostExecute shows no success message.
                publishProgress(te.getErrorMessage());
                Log.e("Twitter Update Error", "Update status", te);
            } catch (Exception e) {
                publishProgress("Error in posting. Please try again later.");
                Log.e("Twitter Update Error", "Update status", e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // A TwitterException with no error message gives an empty or null string, and then no
            // toast is shown.
            if (!TextUtils.isEmpty(progress[0])) {
                Toast.makeText(activity, progress[0], Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(String statusText) {
            // Only a dialog that exists and is showing is dismissed; NotificationUtils is told as
            // well.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                NotificationUtils.dismissProgressDialog();
            }
            // An empty or null status text, as returned after any error, skips all success
            // messages.
            if (!TextUtils.isEmpty(statusText)) {
                switch (operation) {
                    case SEND_TWEET:
                        Toast.makeText(activity, "Status tweeted successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case RE_TWEET:
                        Toast.makeText(activity, "Status re-tweeted successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case REPLY_TWEET:
                        Toast.makeText(activity, "Status reply sent successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case FAVOURITE_TWEET:
                        Toast.makeText(activity, "Status is set favourite successfully", Toast.LENGTH_SHORT).show();
                        // Only favourite and unfavourite broadcast action_refresh_tweets, reaching
                        // any receiver registered with the LocalBroadcastManager for that action.
                        Intent intent = new Intent("action_refresh_tweets");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        break;
                    case UN_FAVOURITE_TWEET:
                        Toast.makeText(activity, "Status is set unfavourite successfully", Toast.LENGTH_SHORT).show();
                        intent = new Intent("action_refresh_tweets");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        break;
                }

            }
        }

    }
}
