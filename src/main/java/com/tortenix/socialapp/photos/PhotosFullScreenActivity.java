/*
 * Shows one image full screen, loaded from the URL in the launching intent's INTENT_DATA extra,
 * under a toolbar titled from INTENT_TITLE, with a circular floating share menu over it. Each of
 * the five menu buttons carries a string tag, and the activity itself handles their clicks,
 * checking the network and then sharing the same URL by Twitter, an email chooser, LinkedIn,
 * Google+ or Facebook. For Twitter, the URL is first shortened on a background thread and then
 * edited in a dialog before posting. Twitter and LinkedIn sign-ins come back through onNewIntent
 * as a custom-scheme URI, and the scheme picks which helper stores the access token. The launching
 * intent must carry extras, because onCreate and setToolBar read the Bundle without a null check.
 */
package com.tortenix.socialapp.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.SocialSharingActivity;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.Utils;

import org.tortenix.socialapp.utils.FacebookUtils;
import org.tortenix.socialapp.utils.LinkedInPostUtils;
import org.tortenix.socialapp.utils.TinyUrl;
import org.tortenix.socialapp.utils.imagecache.ImageCacheUtils;
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;

/**
 * The activity itself is the click listener for every share sub-button; onClick tells them apart
 * only by the tag set in setFloatingActionButton.
 */
public class PhotosFullScreenActivity extends SocialSharingActivity implements View.OnClickListener {

    /**
     * The main round button; the menu is attached to it, so clicking it programmatically opens or
     * closes the menu.
     */
    private FloatingActionButton floatingActionButton;
    /**
     * Kept so onConfigurationChanged and onBackPressed can ask whether the menu is open.
     */
    private FloatingActionMenu floatingActionMenu;
	/**
	 * Created once in onCreate; it posts tweets and receives the access token in onNewIntent.
	 */
	private TwitterPostUtils twitterPostUtils;
	/**
	 * Stays null until the LinkedIn dialog's share button is pressed, which is where it is
	 * created.
	 */
	private LinkedInPostUtils linkedInPostUtils;

	public String OAUTH_CALLBACK_HOST_TWITTER = "flickrcallback";
    public String OAUTH_CALLBACK_SCHEME_TWITTER = "x-oauthflow-twitter";
    public String OAUTH_CALLBACK_URL_TWITTER = OAUTH_CALLBACK_SCHEME_TWITTER + "://" + OAUTH_CALLBACK_HOST_TWITTER;

    public String OAUTH_CALLBACK_HOST_LINKEDIN = "flickrcallback";
    public String OAUTH_CALLBACK_SCHEME_LINKEDIN = "x-oauthflow-linkedin";
    public String OAUTH_CALLBACK_URL_LINKEDIN = OAUTH_CALLBACK_SCHEME_LINKEDIN  + "://"
            + OAUTH_CALLBACK_HOST_LINKEDIN;

    /**
     * onClick matches these with equals, so all five values must stay distinct.
     */
    private static String TAG_FLOATING_ACTION_BUTTON_TWITTER = "FloatingActionButtonTwitter";
    private static String TAG_FLOATING_ACTION_BUTTON_EMAIL = "FloatingActionButtonEmail";
    private static String TAG_FLOATING_ACTION_BUTTON_LINKED_IN = "FloatingActionButtonLinkedIn";
    private static String TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS = "FloatingActionButtonGooglePlus";
    private static String TAG_FLOATING_ACTION_BUTTON_FACEBOOK = "FloatingActionButtonFacebook";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_fullscreen);

        // The Bundle is reused below; a launch without extras makes getString throw here.
        ImageView fullScreenImageView = (ImageView) findViewById(R.id.fullScreenImageView);
        Bundle bundle = getIntent().getExtras();

        ImageCacheUtils imageCacheUtils = new ImageCacheUtils();
        // The listener shows a progress dialog when loading starts and dismisses it in every
        // terminal callback (failed, complete, cancelled). Only the failure path adds a toast.
        imageCacheUtils.requestImage(getActivity(), fullScreenImageView,
                bundle.getString(GenericConstants.INTENT_DATA),
                0,new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                NotificationUtils.showProgressDialog(getActivity(), R.string.string_loading);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                NotificationUtils.dismissProgressDialog();
                                NotificationUtils.showToast(getApplicationContext(),
                                        getActivity().getResources().getString(R.string.download_failed));
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                NotificationUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                NotificationUtils.dismissProgressDialog();
                            }
                        }
        );

        // Both run after setContentView because setToolBar looks up R.id.toolbar in the inflated
        // layout.
        setToolBar();
        setFloatingActionButton();

        // The callback URL passed here has to use OAUTH_CALLBACK_SCHEME_TWITTER, or the redirect
        // would not match the scheme test in onNewIntent.
        twitterPostUtils = new TwitterPostUtils(this, OAUTH_CALLBACK_URL_TWITTER);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Clicking the main button collapses an open menu, so the menu is closed across the
        // configuration change instead of being left expanded.
        if (floatingActionMenu.isOpen()) {
            floatingActionButton.performClick();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents that are not sign-in redirects have no data URI and fall through both checks.
        Uri uri = intent.getData();
        if(uri != null) {
            String scheme = uri.getScheme();
            // The return stops a Twitter callback from also reaching the LinkedIn branch below.
            if (scheme.equals(OAUTH_CALLBACK_SCHEME_TWITTER)) {
                twitterPostUtils.setAccessToken(intent);
                return;
            }
        }
        if(uri != null) {
            String scheme = uri.getScheme();
            if (scheme.equals(OAUTH_CALLBACK_SCHEME_LINKEDIN)) {
                linkedInPostUtils.setAccessToken(intent);
            }
        }
    }

    private void setFloatingActionButton() {

        // The share icon is wrapped in an ImageView because the library builders take a content
        // view, not a drawable.
        ImageView floatingActionButtonImageView = new ImageView(this);
        floatingActionButtonImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_share));

        floatingActionButton = new FloatingActionButton.Builder(this)
                .setContentView(floatingActionButtonImageView)
                .setBackgroundDrawable(R.drawable.circle)
                .build();

        // One builder is reused: each setContentView followed by build yields a separate
        // SubActionButton, so the icon must be set before every build.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        ImageView floatingActionButtonTwitter = new ImageView(this);
        floatingActionButtonTwitter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_twitter));

        SubActionButton floatingActionSubbuttonTwitter = itemBuilder.setContentView(floatingActionButtonTwitter).build();

        ImageView floatingActionButtonItemIconEmail = new ImageView(this);
        floatingActionButtonItemIconEmail.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_email));

        SubActionButton floatingActionSubbuttonEmail = itemBuilder.setContentView(floatingActionButtonItemIconEmail).build();

        ImageView floatingActionButtonLinkedIn = new ImageView(this);
        floatingActionButtonLinkedIn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_linkedin));

        SubActionButton floatingActionSubbuttonLinkedIn = itemBuilder.setContentView(floatingActionButtonLinkedIn).build();

        ImageView floatingActionButtonGooglePlus = new ImageView(this);
        floatingActionButtonGooglePlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_googleplus));

        SubActionButton floatingActionSubbuttonGooglePlus = itemBuilder.setContentView(floatingActionButtonGooglePlus).build();

        ImageView floatingActionButtonItemIconFacebook = new ImageView(this);
        floatingActionButtonItemIconFacebook.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_facebook));

        SubActionButton floatingActionSubbuttonFacebook = itemBuilder.setContentView(floatingActionButtonItemIconFacebook).build();

        // The order of addSubActionView calls is the order in which the five buttons are added to
        // the menu around the main button.
        floatingActionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(floatingActionSubbuttonTwitter)
                .addSubActionView(floatingActionSubbuttonEmail)
                .addSubActionView(floatingActionSubbuttonLinkedIn)
                .addSubActionView(floatingActionSubbuttonGooglePlus)
                .addSubActionView(floatingActionSubbuttonFacebook)
                .attachTo(floatingActionButton)
                .build();

        // The tags are the only link between a button and its branch in onClick; a button without
        // a tag would make getTag().equals throw there.
        floatingActionSubbuttonTwitter.setTag(TAG_FLOATING_ACTION_BUTTON_TWITTER);
        floatingActionSubbuttonEmail.setTag(TAG_FLOATING_ACTION_BUTTON_EMAIL);
        floatingActionSubbuttonLinkedIn.setTag(TAG_FLOATING_ACTION_BUTTON_LINKED_IN);
        floatingActionSubbuttonGooglePlus.setTag(TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS);
        floatingActionSubbuttonFacebook.setTag(TAG_FLOATING_ACTION_BUTTON_FACEBOOK);

        floatingActionSubbuttonTwitter.setOnClickListener(this);
        floatingActionSubbuttonEmail.setOnClickListener(this);
        floatingActionSubbuttonLinkedIn.setOnClickListener(this);
        floatingActionSubbuttonGooglePlus.setOnClickListener(this);
        floatingActionSubbuttonFacebook.setOnClickListener(this);
    }

    /**
     * Visibility of the main button only; the sub-buttons belong to the menu and are not touched
     * here.
     */
    public void hideFloatingActionButton() {
        floatingActionButton.setVisibility(View.GONE);
    }

    public void showFloatingActionButton() {
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    private void setToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title comes from the INTENT_TITLE extra of the launching intent.
        Bundle bundle = getIntent().getExtras();
        setSupportActionBar(mToolbar);
        // These three calls show the toolbar's up arrow, whose clicks arrive in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bundle.getString(GenericConstants.INTENT_TITLE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // Calls the superclass's onBackPressed directly, so this class's override is bypassed:
            // the menu check and the hiding of the main button do not run on this path.
            case android.R.id.home:
                super.onBackPressed();
                status =  true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // If the menu is open, the click on the main button closes it and the screen stays.
        // Otherwise the main button is hidden and the screen goes back.
        if (floatingActionMenu.isOpen()) {
            floatingActionButton.performClick();

        } else {
            floatingActionButton.setVisibility(View.GONE);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Separate if blocks rather than else-if; because the tags are distinct, any click runs at
        // most one branch.
        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_TWITTER)) {
            // Twitter path: the INTENT_DATA URL is shortened by TinyUrl off the main thread, then
            // the result prefills the tweet dialog. Without a network only a toast is shown.
            if (Utils.isNetworkAvailable(this))
				new AsyncTask<String, Void, String>() {
					private ProgressDialog dialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Not cancelable, so the user waits until the shortened URL returns and
						// the tweet dialog opens.
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage(getString(R.string.tweet_initilizer));
						dialog.setCancelable(false);
						dialog.show();
					}

					@Override
					protected String doInBackground(String... params) {
						return TinyUrl.getTinyUrl(params[0]);
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Dismissed before the tweet dialog opens so the two dialogs never
						// overlap.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showingTwitterSharingDialogAlert(result);
					}
				}.execute(getIntent().getStringExtra(GenericConstants.INTENT_DATA));
            else
                NotificationUtils.showToast(this, R.string.NetworkNotAvaliable);
        }

        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_EMAIL)) {
            if (Utils.isNetworkAvailable(this)) {
                Bundle bundle = getIntent().getExtras();
                // The body is the image URL and the subject comes from INTENT_SUBJECT; the chooser
                // lets the user pick which app sends it.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_TEXT, bundle.getString(GenericConstants.INTENT_DATA));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString(GenericConstants.INTENT_SUBJECT));
                emailIntent.setType("vnd.android.cursor.item/email");
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
            }
            else
                NotificationUtils.showToast(this, R.string.NetworkNotAvaliable);
        }

        // LinkedIn first shows a confirmation dialog; the helper is created only when the user
        // confirms.
        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_LINKED_IN)) {
            if (Utils.isNetworkAvailable(this))
                showingLinkedInSharingDialogAlert();
            else
                NotificationUtils.showToast(this, R.string.NetworkNotAvaliable);
        }

        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS)) {
            if (Utils.isNetworkAvailable(this)) {
                // With getActivity returning this, and this class extending SocialSharingActivity,
                // the check passes here. The post text comes from INTENT_GOOGLE_PLUS_TEXT and the
                // link from INTENT_DATA.
                if (getActivity() instanceof SocialSharingActivity) {
                    Bundle bundle = getIntent().getExtras();
                    ((SocialSharingActivity) getActivity()).shareViaGooglePlus("text/plain", bundle.getString(GenericConstants.INTENT_GOOGLE_PLUS_TEXT),
                            bundle.getString(GenericConstants.INTENT_DATA));
                }
            }
            else
                NotificationUtils.showToast(this, R.string.NetworkNotAvaliable);
        }

        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_FACEBOOK)) {
            if (Utils.isNetworkAvailable(this)) {
                Bundle bundle = getIntent().getExtras();
                // A new FacebookUtils is built on each click and shares the INTENT_FACEBOOK_TITLE
                // title together with the INTENT_DATA URL.
                new FacebookUtils(getActivity()).shareLinkOnWall(bundle.getString(GenericConstants.INTENT_FACEBOOK_TITLE),
                        bundle.getString(GenericConstants.INTENT_DATA), "", "");
            }
            else
                NotificationUtils.showToast(this, R.string.NetworkNotAvaliable);
        }
    }

	/**
	 * Builds an editable tweet dialog prefilled with msg, normally the shortened URL from the
	 * Twitter task in onClick. Tweet posts whatever text is in the field at that moment, and
	 * cancel just closes the dialog.
	 */
	public void showingTwitterSharingDialogAlert(String msg) {
        AlertDialog.Builder twitterAlertDialog = new AlertDialog.Builder(this);
        twitterAlertDialog.setTitle(R.string.twitter_header);

        // Setup the input
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialog_layoutView = layoutInflater.inflate(R.layout.alert_dialog, null);
        final TextView counter = (TextView) dialog_layoutView.findViewById(R.id.counter);
        // This initial text is replaced as soon as setText below fires the watcher. For example, a
        // 22-character shortened URL shows "22 of 140".
        counter.setText("140");
		final EditText tweetToBeShared = (EditText) dialog_layoutView.findViewById(R.id.tweetEditText);
        // Tints the field's background in the primary colour; SRC_ATOP keeps the drawable's shape
        // and replaces its colour.
        tweetToBeShared.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        tweetToBeShared.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                // Counts the characters typed, not the characters left, and recomputes the count
                // on every edit.
                counter.setText(arg0.length() + " of 140");
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
		// Filled in after the watcher is attached, so the counter shows the prefilled length.
		tweetToBeShared.setText(msg);
        twitterAlertDialog.setView(dialog_layoutView);

        // Set up the buttons
        twitterAlertDialog.setPositiveButton(R.string.tweet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so any edits the user made are posted, not the
                // original msg.
                twitterPostUtils.updateTwitterStatus(tweetToBeShared.getText().toString());
            }
        });
        twitterAlertDialog.setNegativeButton(R.string.cancel_lbl, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = twitterAlertDialog.create();
        alertDialog.show();
        // The buttons are fetched after show() because AlertDialog creates its buttons only when
        // the dialog is shown.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Asks for confirmation before sharing. Pressing Share creates the LinkedIn helper, and its
     * sign-in comes back through onNewIntent to store the token.
     */
    public void showingLinkedInSharingDialogAlert() {
        AlertDialog.Builder linkedInAlertDialog = new AlertDialog.Builder(this);
        linkedInAlertDialog.setTitle(R.string.linkedin_header);
        linkedInAlertDialog.setMessage(R.string.linkedin_message);

        linkedInAlertDialog.setPositiveButton(R.string.share_lbl, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = getIntent().getExtras();
                // The helper is built from the INTENT_LINKEDIN_TITLE and INTENT_DATA extras. Its
                // callback URL is set right after construction so the redirect carries
                // OAUTH_CALLBACK_SCHEME_LINKEDIN.
                linkedInPostUtils = new LinkedInPostUtils(getActivity(), null,
                        bundle.getString(GenericConstants.INTENT_LINKEDIN_TITLE), null,
                        bundle.getString(GenericConstants.INTENT_DATA), null);
                linkedInPostUtils.setOauthCallbackUrl(OAUTH_CALLBACK_URL_LINKEDIN);
            }
        });
        linkedInAlertDialog.setNegativeButton(R.string.cancel_lbl, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = linkedInAlertDialog.create();
        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Used inside the anonymous listeners and tasks, where a bare this would refer to the inner
     * object instead of the activity.
     */
    public Activity getActivity() {
        return this;
    }
}
