/*
 * Drives a Twitter OAuth login through twitter4j and offers a background task that fetches user
 * timelines. loginToTwitter gets a request token on a worker thread and opens its authentication
 * URL in a browser. When the redirect comes back as an Intent, setAccessToken reads the verifier
 * from it, exchanges it for an access token on another worker thread, and then calls the subclass
 * hook onLoggedIn. The client and both tokens are static, so every instance shares one login
 * state. Failures are shown as toasts posted to a main-looper handler.
 */
package org.tortenix.socialapp.utils.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.NotificationUtils;

import java.io.Serializable;

import org.tortenix.socialapp.utils.Constants;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public abstract class TwitterWorker implements Serializable {

    public static final String TAG = TwitterWorker.class.getName();

    public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-twitter";
    public static final String OAUTH_CALLBACK_HOST = "callback";
    public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    // Twitter URLs
    public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
    public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";

    protected static final String twitterConsumerKey = "YOUR_TWITTER_CONSUMER_KEY";
    protected static final String twitterConsumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Static, so this client and the tokens below are shared by every TwitterWorker instance.
     */
    protected static twitter4j.Twitter twitter;
    protected static RequestToken requestToken;
    protected static AccessToken accessToken;
    protected Activity activity;
    protected String callback;
    /**
     * Bound to the main looper in the constructor so that worker threads can post toasts and
     * dialog changes to the UI thread.
     */
    protected final Handler handler;

    public TwitterWorker(final Activity activity, final String twiiterCallbackUrl) {
        this.activity = activity;
        this.callback = twiiterCallbackUrl;
        handler = new Handler(Looper.getMainLooper());
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Both tokens are required. The request token is set by loginToTwitter, and the access token
     * is set only after the verifier exchange in setAccessToken succeeds.
     */
    public boolean isLoggedIn() {
        return accessToken != null && requestToken != null;
    }

    public void setAccessToken(final Intent data) {
        Uri uri = data.getData();
        // Only a data URI that begins with the callback given to the constructor is handled. Any
        // other URI, or a null one, leaves the tokens unchanged and does nothing.
        if (uri != null && uri.toString().startsWith(callback)) {
            final String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
            if (verifier != null) {
                // The progress dialog is shown only for TwitterDownloader instances, and only once
                // there is a verifier to exchange.
                if (this instanceof TwitterDownloader) {
                    NotificationUtils.showProgressDialog(getActivity(), activity.getString(R.string.Meesage_twiiter_dialog));
                }
                try {
                    // The token exchange is a network call, so it runs on a new thread. As a
                    // result, onLoggedIn is invoked on that thread, not on the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Pairs the request token stored by loginToTwitter with the
                                // verifier taken from the redirect URI.
                                accessToken = getTwitter().getOAuthAccessToken(requestToken, verifier);
                                onLoggedIn();
                            }
                            catch (final Exception e) {
                                Log.e(TAG, "Exception", e);
                                // Toasts must be shown on the main thread, so this goes through
                                // the handler bound to the main looper. The downloader's progress
                                // dialog is dismissed with it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TwitterWorker.this instanceof TwitterDownloader) {
                                            NotificationUtils.dismissProgressDialog();
                                        }
                                        Toast.makeText(getActivity(), "Tweet posting failed.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                    Log.e("Twitter OAuth Token", "> " + (accessToken != null));
                }
                catch (Exception e) {
                    Log.e(TAG, "Twitter Login Error> ", e);
                }
            } else if (this instanceof TwitterDownloader) {
                // No verifier (the login was cancelled in the browser): the dialog that the
                // download showed before the login is dismissed.
                NotificationUtils.dismissProgressDialog();
            }
        }
    }

    public twitter4j.Twitter getTwitter() {

        // Until both tokens exist, each call builds a fresh client from the consumer key and
        // secret. Once logged in, the cached client is returned instead.
        if (twitter == null || !isLoggedIn()) {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(twitterConsumerKey);
            builder.setOAuthConsumerSecret(twitterConsumerSecret);
            Configuration configuration = builder.build();
            TwitterFactory factory = new TwitterFactory(configuration);
            twitter = factory.getInstance();
        }
        return twitter;
    }

    public void loginToTwitter() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    twitter4j.Twitter twitter = getTwitter();
                    // Passing callback makes the service redirect to that URL with an
                    // oauth_verifier query parameter after the user approves, which setAccessToken
                    // later parses.
                    requestToken = twitter.getOAuthRequestToken(callback);
                    // The request code lets the activity tell this result apart from other
                    // activity results.
                    activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())), Constants.TWITTER_REQUEST_CODE);
                }
                catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses any open progress dialog so the screen is not left blocked
                            // after a failed login attempt.
                            NotificationUtils.dismissProgressDialog();
                            Toast.makeText(getActivity(), "An error occured. Please Try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e(TAG, "Exception", e);
                }
            }
        });
        thread.start();
    }

    /**
     * Must be implemented by a subclass; called after a successful login
     */
    protected abstract void onLoggedIn();

    /**
     * Class for async task to download statuses in background thread
     */
    private class DownloadTwitterTask extends AsyncTask<String, String, String> {

        /**
         * doInBackground Method call a method getTwitterStream with parameters
         */
        @Override
        protected String doInBackground(String... params) {

            // With no screen names, the empty string is returned. jsonToTwitter turns it into
            // null, and onPostExecute then returns early.
            String responseString = "";
            if (params.length > 0) {
                responseString = getTwitterStream(params);
            }
            return responseString;
        }

        /**
         * onPostExecute Method convert the response string to twitter objects
         */
        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread. The parsed tweets are only written to the log here.
            Twitter twits = jsonToTwitter(result);
            if (twits == null) {
                return;
            }

            for (Tweet tw : twits) {
                Log.i(TwitterWorker.TAG, tw.getText());
            }
        }

        private Twitter jsonToTwitter(String result) {

            Twitter twits = null;
            // Null or empty input skips parsing, and malformed JSON is logged; both cases yield
            // null.
            if (result != null && result.length() > 0) {
                try {
                    Gson gson = new Gson();

                    twits = gson.fromJson(result, Twitter.class);
                }
                catch (Exception ex) {
                    Log.e("Main Activity", "json to twitter", ex);
                }
            }
            return twits;
        }

        /**
         * Method for retrieving the user timelines and returning them as JSON.
         */
        private String getTwitterStream(String[] hashTags) {

            // Starts as null so that the first timeline's list becomes the accumulator and later
            // timelines are appended to it.
            ResponseList<twitter4j.Status> tweetResponse = null;
            try {
                twitter4j.Twitter twitter = getTwitter();
                // Requests page 1 with 20 statuses per page, so each name contributes at most 20
                // statuses; three names give up to 60.
                Paging paging = new Paging(1, 20);
                for (String twitterName : hashTags) {

                    if (tweetResponse != null) {
                        tweetResponse.addAll(twitter.getUserTimeline(twitterName, paging));
                    }
                    else {
                        tweetResponse = twitter.getUserTimeline(twitterName, paging);
                    }
                }
            }
            catch (Exception ex) {
                // An exception ends the loop, but the statuses already gathered are still
                // serialized below. If none were gathered, tweetResponse is still null.
                Log.e(TAG, "getTwiiterStream", ex);
            }
            return new Gson().toJson(tweetResponse);
        }
    }

}
