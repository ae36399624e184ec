/*
 * Startup reads config.json from the assets into the shared GenericConstants.config before any
 * view is built, then sets up the toolbar, the two Twitter workers, the floating share menu and
 * the drawer, with this activity as listener for both drawer and sub-buttons. A sub-button tap
 * goes through onClick to the BaseFragment currently tagged FRAGMENT_TAG_MAIN, chosen by the
 * button's tag. OAuth logins come back as new intents, and onNewIntent routes each one by its
 * scheme and prefix to the worker that started it. Back presses go to a shown WebViewFragment's
 * history before the activity.
 */
package com.tortenix.socialapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.navdrawer.FragmentDrawer;
import com.tortenix.socialapp.utils.BaseFragment;
import com.tortenix.socialapp.utils.ConfigModel;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.utils.NotificationUtils;
import com.tortenix.socialapp.utils.Utils;
import com.tortenix.socialapp.webview.WebViewFragment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.tortenix.socialapp.utils.LinkedInPostUtils;
import org.tortenix.socialapp.utils.twitter.TwitterDownloader;
import org.tortenix.socialapp.utils.twitter.TwitterPostUtils;
import org.tortenix.socialapp.utils.twitter.TwitterWorker;

/**
 * Start of the app: reads the configuration, shows the toolbar, the navigation drawer (which
 * opens the first feature) and the floating share button whose five sub-buttons share the content
 * of the feature shown in container_body.
 */
public class MainActivity extends SocialSharingActivity implements FragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    /**
     * Asset name read by loadConfiguration; if the asset is missing or unreadable, onCreate fails
     * with IllegalStateException.
     */
    public static final String CONFIG_FILE = "config.json";

    /**
     * The timeline download logs in with its own callback host, so onNewIntent can tell its
     * callback from the poster's (TwitterWorker.OAUTH_CALLBACK_URL).
     */
    public static final String OAUTH_CALLBACK_URL_TWITTER_TIMELINE = TwitterWorker.OAUTH_CALLBACK_SCHEME + "://timelinecallback";

    /**
     * Each sub-button carries one of these as its tag, and onClick compares it with equals, so the
     * five values must differ or two buttons would reach the same first matching branch.
     */
    private static final String TAG_FLOATING_ACTION_BUTTON_TWITTER = "FloatingActionButtonTwitter";
    private static final String TAG_FLOATING_ACTION_BUTTON_EMAIL = "FloatingActionButtonEmail";
    private static final String TAG_FLOATING_ACTION_BUTTON_LINKED_IN = "FloatingActionButtonLinkedIn";
    private static final String TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS = "FloatingActionButtonGooglePlus";
    private static final String TAG_FLOATING_ACTION_BUTTON_FACEBOOK = "FloatingActionButtonFacebook";

    /**
     * Sub-buttons in the order of the menu's arc, each with its icon at the same index.
     */
    private static final String[] SHARE_TAGS = {TAG_FLOATING_ACTION_BUTTON_TWITTER, TAG_FLOATING_ACTION_BUTTON_EMAIL,
            TAG_FLOATING_ACTION_BUTTON_LINKED_IN, TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS, TAG_FLOATING_ACTION_BUTTON_FACEBOOK};
    /**
     * Indexed by the same i as SHARE_TAGS in setFloatingActionButton, so it needs at least as many
     * entries or building the menu throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] SHARE_ICONS = {R.drawable.fab_twitter, R.drawable.fab_email, R.drawable.fab_linkedin,
            R.drawable.fab_googleplus, R.drawable.fab_facebook};

    /**
     * Built in setFloatingActionButton during onCreate; hideFloatingActionButton and
     * showFloatingActionButton assume it exists.
     */
    private FloatingActionButton floatingActionButton;
    /**
     * The arc of five sub-buttons attached to floatingActionButton; closeShareMenu shuts it when
     * the drawer is used.
     */
    private FloatingActionMenu floatingActionMenu;
    /**
     * Created in onCreate with TwitterWorker.OAUTH_CALLBACK_URL; onNewIntent gives it every
     * Twitter callback not under the timeline URL.
     */
    private TwitterPostUtils twitterPostUtils;
    /**
     * Created with the timeline callback URL, so its login returns under that prefix and
     * onNewIntent can single it out.
     */
    private TwitterDownloader twitterDownloader;
    /**
     * Null until setLinkedInPostUtils is called; until then onNewIntent ignores LinkedIn
     * callbacks.
     */
    private LinkedInPostUtils linkedInPostUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer shows its first feature while the layout inflates, so the configuration
        // must be read before setContentView.
        loadConfiguration();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The two workers get different callback URLs so that onNewIntent can tell which login a
        // callback answers.
        twitterPostUtils = new TwitterPostUtils(this, TwitterWorker.OAUTH_CALLBACK_URL);
        twitterDownloader = new TwitterDownloader(this, OAUTH_CALLBACK_URL_TWITTER_TIMELINE);
        setFloatingActionButton();

        // The drawer fragment is declared in activity_main, so it can be found only after
        // setContentView; once setDrawerListener runs, drawer selections reach
        // onDrawerItemSelected here.
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
    }

    private void loadConfiguration() {
        // try-with-resources closes the reader and the asset stream whether or not parsing
        // succeeds.
        try (Reader reader = new InputStreamReader(getAssets().open(CONFIG_FILE), "UTF-8")) {
            GenericConstants.config = new Gson().fromJson(reader, ConfigModel.class);
        } catch (IOException e) {
            // Rethrown unchecked because the activity cannot run without its configuration.
            throw new IllegalStateException("Cannot read the configuration " + CONFIG_FILE, e);
        }
    }

    private void setFloatingActionButton() {
        ImageView fabIconShare = new ImageView(this);
        fabIconShare.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_share));
        floatingActionButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconShare)
                .setBackgroundDrawable(R.drawable.circle)
                .build();

        // One builder is reused for all sub-buttons: setContentView swaps in the next icon before
        // each build.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        FloatingActionMenu.Builder menuBuilder = new FloatingActionMenu.Builder(this);
        for (int i = 0; i < SHARE_TAGS.length; i++) {
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(ContextCompat.getDrawable(this, SHARE_ICONS[i]));
            SubActionButton subButton = itemBuilder.setContentView(icon).build();
            // The tag is how onClick, shared by all five buttons, knows which one was tapped.
            subButton.setTag(SHARE_TAGS[i]);
            subButton.setOnClickListener(this);
            menuBuilder.addSubActionView(subButton);
        }
        // attachTo links the arc to the main button, so tapping the main button opens and closes
        // it.
        floatingActionMenu = menuBuilder.attachTo(floatingActionButton).build();
    }

    public void hideFloatingActionButton() {
        floatingActionButton.setVisibility(View.GONE);
    }

    public void showFloatingActionButton() {
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    private void closeShareMenu() {
        // close(true) animates the arc shut; the isOpen check skips the call when it is already
        // closed, as it is on most drawer slides.
        if (floatingActionMenu.isOpen()) {
            floatingActionMenu.close(true);
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The drawer opens the feature itself; an open share menu belongs to the old one.
        closeShareMenu();
    }

    /**
     * Called while the drawer slides; the share menu's buttons would float over the drawer.
     */
    public void onDrawerSlide(float slideOffset) {
        closeShareMenu();
    }

    /**
     * Each sub-button shares the content of the feature shown under FRAGMENT_TAG_MAIN.
     */
    @Override
    public void onClick(View v) {
        // Checked before anything else: offline, a tap only shows the toast and no share starts.
        if (!Utils.isNetworkAvailable(this)) {
            NotificationUtils.showToast(this, R.string.NetworkNotAvaliable);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(GenericConstants.FRAGMENT_TAG_MAIN);
        // Also covers null, when no fragment has the main tag; the tap is then ignored.
        if (!(fragment instanceof BaseFragment)) {
            return;
        }
        BaseFragment baseFragment = (BaseFragment) fragment;
        Object tag = v.getTag();
        // A tag matching none of the five constants falls through and does nothing.
        if (TAG_FLOATING_ACTION_BUTTON_TWITTER.equals(tag)) {
            baseFragment.shareviaTwitter();
        } else if (TAG_FLOATING_ACTION_BUTTON_EMAIL.equals(tag)) {
            baseFragment.shareviaEmail();
        } else if (TAG_FLOATING_ACTION_BUTTON_LINKED_IN.equals(tag)) {
            baseFragment.shareviaLinkedin();
        } else if (TAG_FLOATING_ACTION_BUTTON_GOOGLE_PLUS.equals(tag)) {
            baseFragment.shareviaGooglePlus();
        } else if (TAG_FLOATING_ACTION_BUTTON_FACEBOOK.equals(tag)) {
            baseFragment.shareviaFacebook();
        }
    }

    /**
     * OAuth callbacks come back here: Twitter's to the worker whose login they answer, LinkedIn's
     * to the pending share.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        if (TwitterWorker.OAUTH_CALLBACK_SCHEME.equals(uri.getScheme())) {
            // e.g. a callback "<scheme>://timelinecallback?..." goes to the downloader; any other
            // URI with the Twitter scheme goes to the poster.
            if (uri.toString().startsWith(OAUTH_CALLBACK_URL_TWITTER_TIMELINE)) {
                twitterDownloader.setAccessToken(intent);
            } else {
                twitterPostUtils.setAccessToken(intent);
            }
        } else if (LinkedInPostUtils.OAUTH_CALLBACK_SCHEME.equals(uri.getScheme()) && linkedInPostUtils != null) {
            linkedInPostUtils.setAccessToken(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back steps back in it; only when it cannot go back, or
        // another fragment is shown, does the activity handle back itself.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(GenericConstants.FRAGMENT_TAG_MAIN);
        if (fragment instanceof WebViewFragment && ((WebViewFragment) fragment).canGoBack()) {
            ((WebViewFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by the code starting a LinkedIn share, so the OAuth callback in onNewIntent reaches
     * that pending share.
     */
    public void setLinkedInPostUtils(LinkedInPostUtils linkedInPostUtils) {
        this.linkedInPostUtils = linkedInPostUtils;
    }

    /**
     * Both getters return the workers created in onCreate, typed as TwitterWorker.
     */
    public TwitterWorker getTwitterPoster() {
        return twitterPostUtils;
    }

    public TwitterWorker getTwitterDownloader() {
        return twitterDownloader;
    }
}
