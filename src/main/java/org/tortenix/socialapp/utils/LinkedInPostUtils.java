/*
 * Shares a link on LinkedIn with a stored OAuth access token, or runs the OAuth login first when
 * none is stored. The constructor, like post(), runs init, which rebuilds the static OAuth service
 * and the client factory and then either shares or logs in. Login fetches a request token in an
 * AsyncTask and opens its authorization URL. The host must later pass the callback intent to
 * setAccessToken. That method trades the static request token and the verifier for an access
 * token, saves it in the private linkedInPref preferences, and shares.
 */
package org.tortenix.socialapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceException;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.VisibilityType;
import com.tortenix.socialapp.R;

/**
 * Class for sharing status on Linkedin
 *
 */
public class LinkedInPostUtils {

  public final static String TAG = LinkedInPostUtils.class.getName();

  public static final String PREF_CONSUMER_KEY = "pref_consumer_key";

  public static final String PREF_CONSUMER_SECRET = "pref_consumer_secret";

  public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";

  public static final String OAUTH_CALLBACK_HOST = "callback";

  /**
   * Starts with the same value as OAUTH_CALLBACK_URL. setOauthCallbackUrl can replace it before
   * the request-token task reads it.
   */
  private String callbackUrl = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

  // change this to your consumer key
  public final static String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";

  // change this to your consumer secret
  public final static String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";

  public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

  /**
   * Static, and replaced on every init, so all instances share the most recently built service.
   */
  public static LinkedInOAuthService oAuthService;

  /**
   * Set by the background task and read by setAccessToken, which may run on a different instance
   * from the one that logged in.
   */
  public static LinkedInRequestToken liToken;

  private Activity activity;

  private LinkedInApiClientFactory factory;

  private LinkedInApiClient client;

  private String commentText;

  private String title;

  private String desc;

  private String linkURL;

  private String imageURL;

  public LinkedInPostUtils(Activity argActivity, String argCommentText, String argTitle,
      String argDescription, String argUrl, String argImageUrl) {
    activity = argActivity;
    commentText = argCommentText;
    title = argTitle;
    desc = argDescription;
    linkURL = argUrl;
    imageURL = argImageUrl;
    init();

  }

  public void post(){
    init();
  }
  private void init() {

    // StrictMode exists from API 9. permitAll lets the blocking network calls in sharePost and
    // setAccessToken run on the calling thread without StrictMode stopping them.
    if (Build.VERSION.SDK_INT > 9 )
    {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

    oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
        CONSUMER_KEY, CONSUMER_SECRET);


    factory = LinkedInApiClientFactory.newInstance(CONSUMER_KEY, CONSUMER_SECRET);


    // A token counts as stored when both saved strings are longer than one character, so the empty
    // defaults fail this test.
    if(checkLinkedInAuth()) {
      sharePost();
    } else {
      login();
    }

  }

  /**
   * Start the android login process by requesting an OAuth request token
   */
  private void login() {

    Toast.makeText(activity, activity.getString(R.string.string_please_login), Toast.LENGTH_SHORT)
        .show();
    final LinkedInOAuthRequestTokenTask task = new LinkedInOAuthRequestTokenTask(oAuthService);
    // Queued on the main thread, so that a callback URL set right after the constructor is the one
    // the request token asks for.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        task.execute();
      }
    });
  }

  private void sharePost() {
    try {

      if(getConsumerKey().length()>1 && getConsumerSecret().length()>1) {

        LinkedInAccessToken accessToken = new LinkedInAccessToken(getConsumerKey(), getConsumerSecret());


        client = factory.createLinkedInApiClient(accessToken);

        // post a share
        client.postShare(commentText, title, desc, linkURL, imageURL, VisibilityType.CONNECTIONS_ONLY);

        Toast.makeText(activity, activity.getString(R.string.string_post_successful),
            Toast.LENGTH_SHORT).show();

      } else {
		  // A missing token restarts the login after the toast.
		  Toast.makeText(activity, activity.getString(R.string.string_login_failed), Toast.LENGTH_SHORT).show();
        login();
      }
    } catch (Exception e) {
      // Any failure, including a network error, is only logged, and no toast is shown.
      Log.e("stack tree", "", e);
    }
  }

  private SharedPreferences getPref() {
    // MODE_PRIVATE makes the file readable only by this app.
    SharedPreferences pref = activity.getSharedPreferences("linkedInPref", Activity.MODE_PRIVATE);
    return pref;
  }

  private String getConsumerKey() {
    return getPref().getString(PREF_CONSUMER_KEY, "");
  }

  private String getConsumerSecret() {
    return getPref().getString(PREF_CONSUMER_SECRET, "");
  }

  private void setConsumerSecret(String tokenSecret) {
    getPref().edit().putString(PREF_CONSUMER_SECRET, tokenSecret).commit();
  }

  //save authorized CONSUMER_KEY in preferences
  public void setConsumerKey (String consumerKey) {
    getPref().edit().putString(PREF_CONSUMER_KEY, consumerKey).commit();
  }
  /**
   * The intent is not read. This only retries the share with the saved token.
   */
  public void retrieveRequestToken(Intent intent) {
    sharePost();
  }

  private boolean checkLinkedInAuth() {
    return (getConsumerKey().length()>1 && getConsumerSecret().length()>1);
  }

  public void setAccessToken(Intent intent) {

    // The callback intent must carry a data URI. The verifier is that URI's oauth_verifier query
    // parameter.
    String oauth_verifier = intent.getData().getQueryParameter("oauth_verifier");
    try {
      // liToken must be the request token from the login that produced this callback.
      LinkedInAccessToken accessToken = oAuthService.getOAuthAccessToken(liToken, oauth_verifier);
      // The key and secret slots hold the access token and its secret, which checkLinkedInAuth
      // then finds.
      setConsumerKey(accessToken.getToken());
      setConsumerSecret(accessToken.getTokenSecret());
      sharePost();
    } catch (LinkedInApiClientException e) {
      // On failure nothing is saved and no share happens.
      e.printStackTrace();
    } catch (LinkedInOAuthServiceException e) {
      e.printStackTrace();
    }


  }

  public void setOauthCallbackUrl(String callbackUrl) {
    // Callers set it on the main thread right after the constructor, before its login starts.
    this.callbackUrl = callbackUrl;
  }

  public class LinkedInOAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {

    final String TAG = getClass().getName();

    private LinkedInOAuthService oAuthService;

    public LinkedInOAuthRequestTokenTask(LinkedInOAuthService oAuthService) {
      super();
      this.oAuthService = oAuthService;
    }


    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {

        // The request-token call runs off the main thread. callbackUrl is read here, when the task
        // runs, not when the task is created.
        liToken = oAuthService.getOAuthRequestToken(callbackUrl);
      } catch (LinkedInOAuthServiceException e) {
        Log.e(TAG, "Error during OAUth retrieve request token", e);
        // A token left by an earlier login is stale; the browser is not opened with it.
        liToken = null;

      }

      if (liToken != null) {

        // The authorization URL is opened with ACTION_VIEW, usually in a browser. After the user
        // approves, the OAuth flow redirects to the callback URL.
        String uri = liToken.getAuthorizationUrl();

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        activity.startActivity(i);
      }
      return null;
    }



  }

}
