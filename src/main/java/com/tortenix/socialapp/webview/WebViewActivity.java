/*
 * Hosts a WebViewFragment under a toolbar and adds a circular floating share menu whose five
 * sub-buttons share the page's content by Twitter, email, LinkedIn, Google Plus or Facebook. The
 * fragment's arguments, the toolbar title and every share payload are all read from the Bundle
 * stored in the launching intent under INTENT_DATA, so onCreate puts an empty one there when none
 * came in. onClick routes each sub-button by its view tag, checks the network and then opens a
 * confirm dialog or hands off to a sharing helper. New intents are routed in onNewIntent to the
 * Twitter or LinkedIn helper by their URI scheme.
 */
package com.tortenix.socialapp.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;

/**
 * Registers itself as the click listener of all five sub-buttons; the Twitter helper lives as long
 * as the activity, while the LinkedIn helper is created anew for each confirmed share.
 */
public class WebViewActivity extends SocialSharingActivity implements View.OnClickListener {


    /**
     * Created once in onCreate with the Twitter callback URL; the tweet dialog posts through it,
     * onNewIntent hands it Twitter callback intents, and getTwitterPoster exposes it.
     */
    private TwitterPostUtils twitterPostUtils;
    /**
     * Null until a LinkedIn share is confirmed in the dialog or a helper is handed in through
     * setLinkedInPostUtils; while it is null, onNewIntent passes nothing on to LinkedIn.
     */
    private LinkedInPostUtils linkedInPostUtils;
    /**
     * Assigned from the data bundle in onCreate before setToolBar reads it; it stays null when the
     * intent carried no bundle.
     */
    private String activityTitle;
    /**
     * Both are built in setFloatingActionButton; onBackPressed and onConfigurationChanged check
     * isOpen on the menu and click this button to shut it.
     */
    private FloatingActionButton floatingActionButton;
    private FloatingActionMenu floatingActionMenu;

    /**
     * View tags that onClick compares with equals to tell the sub-buttons apart, so each value
     * must stay distinct.
     */
    private static String TAG_FLOATING_ACTION_BUTTON_TWITTER = "FloatingActionButtonTwitter";
    private static String TAG_FLOATING_ACTION_BUTTON_EMAIL = "FloatingActionButtonEmail";
    private static String TAG_FLOATING_ACTION_BUTTON_LINKED_IN = "FloatingActionButtonLinkedIn";
    private static String TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS = "FloatingActionButtonGooglePlus";
    private static String TAG_FLOATING_ACTION_BUTTON_FACEBOOK = "FloatingActionButtonFacebook";

    public String OAUTH_CALLBACK_HOST_TWITTER = "webviewcallback";
    public String OAUTH_CALLBACK_SCHEME_TWITTER = "x-oauthflow-twitter";
    public String OAUTH_CALLBACK_URL_TWITTER = OAUTH_CALLBACK_SCHEME_TWITTER
            + "://" + OAUTH_CALLBACK_HOST_TWITTER;

    public String OAUTH_CALLBACK_HOST_LINKEDIN = "webviewcallback";
    public String OAUTH_CALLBACK_SCHEME_LINKEDIN = "x-oauthflow-linkedin";
    public String OAUTH_CALLBACK_URL_LINKEDIN = OAUTH_CALLBACK_SCHEME_LINKEDIN
            + "://" + OAUTH_CALLBACK_HOST_LINKEDIN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getIntent().getBundleExtra(GenericConstants.INTENT_DATA);
        if (bundle!=null) {
            activityTitle = bundle.getString(GenericConstants.INTENT_TITLE);
        } else {
            // Started without the data bundle: an empty one stands in, so the page shows no_data.
            bundle = new Bundle();
            getIntent().putExtra(GenericConstants.INTENT_DATA, bundle);
        }
        // The title has to be read from the bundle before this call, since setToolBar applies
        // activityTitle as it stands.
        setToolBar();
        setFloatingActionButton();
        twitterPostUtils = new TwitterPostUtils(this,getTwitterCallBack());

        // The fragment gets the same bundle the share buttons read, so the page and the shared
        // content come from one source; replace swaps out whatever fragment already sits in
        // document_layout.
        WebViewFragment webViewFragment=new WebViewFragment();
        webViewFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.document_layout, webViewFragment);
        fragmentTransaction.commit();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open menu whenever the configuration changes, using the main button's click,
        // which toggles the menu.
        if (floatingActionMenu.isOpen()){
            floatingActionButton.performClick();
        }
    }

    /**
     * Builds the main share button and its five sub-buttons, reusing one SubActionButton builder
     * by giving it a new content view before each build; the menu is attached to the main button,
     * so clicking that button opens and closes it.
     */
    private void setFloatingActionButton() {
        ImageView fabIconPlus = new ImageView(this);
        fabIconPlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_share));

        floatingActionButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconPlus)
                .setBackgroundDrawable(R.drawable.circle)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        ImageView floatingActionButtonTwitter = new ImageView(this);
        floatingActionButtonTwitter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_twitter));
        SubActionButton floatingActionSubbuttonTwitter = itemBuilder.setContentView(floatingActionButtonTwitter).build();

        ImageView floatingActionButtonEmail = new ImageView(this);
        floatingActionButtonEmail.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_email));
        SubActionButton floatingActionSubbuttonEmail = itemBuilder.setContentView(floatingActionButtonEmail).build();

        ImageView floatingActionButtonLinkedIn = new ImageView(this);
        floatingActionButtonLinkedIn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_linkedin));
        SubActionButton floatingActionSubbuttonLinkedIn = itemBuilder.setContentView(floatingActionButtonLinkedIn).build();

        ImageView floatingActionButtonGooglePlus = new ImageView(this);
        floatingActionButtonGooglePlus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_googleplus));
        SubActionButton floatingActionSubbuttonGooglePlus = itemBuilder.setContentView(floatingActionButtonGooglePlus).build();


        ImageView floatingActionButtonFacebook = new ImageView(this);
        floatingActionButtonFacebook.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fab_facebook));
        SubActionButton floatingActionSubbuttonFacebook = itemBuilder.setContentView(floatingActionButtonFacebook).build();


        floatingActionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(floatingActionSubbuttonTwitter)
                .addSubActionView(floatingActionSubbuttonEmail)
                .addSubActionView(floatingActionSubbuttonLinkedIn)
                .addSubActionView(floatingActionSubbuttonGooglePlus)
                .addSubActionView(floatingActionSubbuttonFacebook)
                .attachTo(floatingActionButton)
                .build();

        // Every view wired to this listener needs one of these tags, because onClick calls equals
        // on getTag() for each of its branches.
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
     * These change only the main button; GONE also takes it out of the layout, unlike INVISIBLE.
     */
    public void hideFloatingActionButton(){
        floatingActionButton.setVisibility(View.GONE);
    }
    public void showFloatingActionButton(){
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A URI with scheme x-oauthflow-twitter, such as the Twitter callback URL above, goes to
        // the Twitter helper and ends the method there. Any other new intent, with or without
        // data, is passed to the LinkedIn helper if one exists.
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();

            if (scheme
                    .equals(OAUTH_CALLBACK_SCHEME_TWITTER)) {
                twitterPostUtils.setAccessToken(intent);
                return;
            }
        }

        if (linkedInPostUtils!=null)
            linkedInPostUtils.setAccessToken(intent);

    }
        /**
         * Turns on the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home,
         * and shows activityTitle as the toolbar title.
         */
        private void setToolBar(){
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(activityTitle);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the superclass back handling directly, so this class's onBackPressed
                // override, with its menu closing and button hiding, is skipped for the up arrow.
                super.onBackPressed();
                flag=true;
                break;

            default:
                flag=super.onOptionsItemSelected(item);}

        return flag;
    }
    /**
     * Shows an editable tweet with a live length counter; the positive button posts whatever text
     * the field holds at the moment it is pressed.
     */
    public void showingTwitterSharingDialogAlert(){

        AlertDialog.Builder twitterAlertDialog = new AlertDialog.Builder(this);
        twitterAlertDialog.setTitle(R.string.twitter_header);
        // Never null here, because onCreate stored an empty bundle when the launch brought none; a
        // missing INTENT_TWEET then leaves the field empty.
        Bundle bundle = getIntent().getBundleExtra(GenericConstants.INTENT_DATA);

        LayoutInflater factory = LayoutInflater.from(this);
        final View dialog_layoutView = factory.inflate(R.layout.alert_dialog, null);


        final TextView counter=(TextView) dialog_layoutView.findViewById(R.id.counter);
        // Starts at the bare limit and switches to "n of 140" when the tweet is filled in below.
        counter.setText("140");

        final EditText tweetToBeShared= (EditText) dialog_layoutView.findViewById(R.id.tweetEditText);
        tweetToBeShared.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        tweetToBeShared.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable arg0) {
                counter.setText(arg0.length()+" of 140");
            }
        });
        // Set after the watcher is added, so afterTextChanged fires at once and a 95-character
        // prefill shows 95 of 140 straight away; the counter only displays the length.
        tweetToBeShared.setText(bundle.getString(GenericConstants.INTENT_TWEET));



        twitterAlertDialog.setView(dialog_layoutView);
        twitterAlertDialog.setPositiveButton(R.string.tweet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        // getButton is called after show(), because the dialog's buttons exist only once it has
        // been shown.
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));


    }
    /**
     * Asks only for confirmation; no LinkedIn helper exists until the share button is pressed.
     */
    public void showingLinkedInSharingDialogAlert(){

            AlertDialog.Builder linkedInAlertDialog = new AlertDialog.Builder(this);
            linkedInAlertDialog.setTitle(R.string.linkedin_header);
            linkedInAlertDialog.setMessage(R.string.linkedin_message);
            linkedInAlertDialog.setPositiveButton(R.string.share_lbl, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = getIntent().getBundleExtra(GenericConstants.INTENT_DATA);
                    // Each confirmation replaces the field with a new helper built from the five
                    // LinkedIn strings in the data bundle, dropping any earlier one that
                    // onNewIntent would otherwise have used.
                    linkedInPostUtils = new LinkedInPostUtils(WebViewActivity.this.getActivity(),
                            bundle.getString(GenericConstants.INTENT_LINKEDIN_COMMENT_TEXT), bundle.getString(GenericConstants.INTENT_LINKEDIN_TITLE),
                            bundle.getString(GenericConstants.INTENT_LINKEDIN_DESC), bundle.getString(GenericConstants.INTENT_LINKEDIN_LINK_URL),
                            bundle.getString(GenericConstants.INTENT_LINKEDIN_IMAGE_URL));
                    linkedInPostUtils.setOauthCallbackUrl(WebViewActivity.this.getLinkedInCallBack());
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
        Button nbutton = alertDialog.getButton (DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button pbutton = alertDialog.getButton (DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));



    }
    @Override
    public void onBackPressed() {
        // An open menu is toggled shut by clicking the main button and the screen stays;
        // otherwise the button is hidden and the normal back handling runs.
            if (floatingActionMenu.isOpen()){
                floatingActionButton.performClick();
            }else {
                floatingActionButton.setVisibility(View.GONE);
                super.onBackPressed();
            }

    }

    @Override
    public void onClick(View v) {
        // The five ifs are independent, but distinct tags mean at most one of them matches. Every
        // branch, email included, shows the NetworkNotAvaliable toast instead of sharing when
        // Utils.isNetworkAvailable returns false.
        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_TWITTER)){
            if (Utils.isNetworkAvailable(this)) {
                showingTwitterSharingDialogAlert();
            }else {
                NotificationUtils.showToast(WebViewActivity.this, R.string.NetworkNotAvaliable);
            }
        }
        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_EMAIL)){
            if (Utils.isNetworkAvailable(this)) {
                Bundle bundle = getIntent().getBundleExtra(GenericConstants.INTENT_DATA);
                // Sends the body and subject from the data bundle through a system chooser; the
                // MIME type set below decides which apps the chooser can list.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_TEXT, bundle.getString(GenericConstants.INTENT_BODY));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString(GenericConstants.INTENT_SUBJECT));
                emailIntent.setType("vnd.android.cursor.item/email");
                this.startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
            }else {
                NotificationUtils.showToast(WebViewActivity.this, R.string.NetworkNotAvaliable);
            }}

        if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_LINKED_IN)){
            if (Utils.isNetworkAvailable(this)) {
                showingLinkedInSharingDialogAlert();
            }else {
                NotificationUtils.showToast(WebViewActivity.this, R.string.NetworkNotAvaliable);
            }
        }
       if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS)){
           if (Utils.isNetworkAvailable(this)) {
               // getActivity returns this, and this class extends SocialSharingActivity, so the
               // check always passes.
               if (getActivity() instanceof SocialSharingActivity ){
                   Bundle bundle = getIntent().getBundleExtra(GenericConstants.INTENT_DATA);
                   ((SocialSharingActivity) getActivity()).shareViaGooglePlus("text/plain", bundle.getString(GenericConstants.INTENT_GOOGLE_PLUS_TEXT),
                           bundle.getString(GenericConstants.INTENT_GOOGLE_PLUS_URL));
               }
           }else {
               NotificationUtils.showToast(WebViewActivity.this, R.string.NetworkNotAvaliable);
                   }}
          if (v.getTag().equals(TAG_FLOATING_ACTION_BUTTON_FACEBOOK)){
              if (Utils.isNetworkAvailable(this)) {
                  Bundle bundle = getIntent().getBundleExtra(GenericConstants.INTENT_DATA);
                  // The string resource sits on the left of equals, so a missing
                  // INTENT_FACEBOOK_SHARING gives false rather than an exception. A value that
                  // matches neither resource shares nothing and shows no message.
                  if (getString(R.string.share_link_on_wall).equals(bundle.getString(GenericConstants.INTENT_FACEBOOK_SHARING))){
                      FacebookUtils facebookUtils = new FacebookUtils(getActivity());
                      facebookUtils.shareLinkOnWall(bundle.getString(GenericConstants.INTENT_FACEBOOK_TITLE), bundle.getString(GenericConstants.INTENT_FACEBOOK_LINK_URL),
                              bundle.getString(GenericConstants.INTENT_FACEBOOK_DESC), bundle.getString(GenericConstants.INTENT_FACEBOOK_IMAGE_URL));

                  }else if (getString(R.string.share_video_on_wall).equals(bundle.getString(GenericConstants.INTENT_FACEBOOK_SHARING))){
                              // Video sharing uses the same wall-link call, with the title, link
                              // and description but a null image URL.
                              FacebookUtils facebookUtils = new FacebookUtils(getActivity());
                              facebookUtils.shareLinkOnWall(bundle.getString(GenericConstants.INTENT_FACEBOOK_TITLE), bundle.getString(GenericConstants.INTENT_FACEBOOK_LINK_URL)
                                      , bundle.getString(GenericConstants.INTENT_FACEBOOK_DESC), null);

                  }
              }
              else {
                  NotificationUtils.showToast(WebViewActivity.this, R.string.NetworkNotAvaliable);
              }
          }

    }

    /**
     * Returns this activity; the LinkedIn dialog's anonymous listener reaches it as
     * WebViewActivity.this.getActivity().
     */
    public Activity getActivity()
    {

        return this;
    }

    /**
     * Return the callback URL fields: TwitterPostUtils gets the Twitter one in onCreate, and every
     * LinkedIn helper gets the LinkedIn one when it is stored.
     */
    public String getTwitterCallBack(){

        return OAUTH_CALLBACK_URL_TWITTER ;

    }
    public String getLinkedInCallBack(){

        return OAUTH_CALLBACK_URL_LINKEDIN ;

    }

    /**
     * Keeps a WebViewFragment's LinkedIn share, as the activity's own dialog does, so onNewIntent
     * can pass it the OAuth callback intent.
     */
    public void setLinkedInPostUtils(LinkedInPostUtils linkedInPostUtils) {
        // Replaces any helper the dialog created, and sets the callback URL here just as the
        // dialog's share path does.
        this.linkedInPostUtils = linkedInPostUtils;
        linkedInPostUtils.setOauthCallbackUrl(getLinkedInCallBack());
    }

    /**
     * The helper created in onCreate; this same instance receives Twitter callback intents in
     * onNewIntent, and it is null only before onCreate has run.
     */
    public TwitterPostUtils getTwitterPoster() {
        return twitterPostUtils;
    }

}
