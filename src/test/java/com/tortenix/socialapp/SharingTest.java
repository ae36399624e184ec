/*
 * Taps the share menu's sub-buttons as a user would on the careers, contact, photo, video and
 * about screens. Each test checks what the tap starts: a chooser, a browser URL, a dialog, or a
 * post that the stub server writes to its log. List items are reached by tapping a drawer row,
 * running the IntentServices the screen started, and tapping the first row. OAuth logins are
 * finished by following the server's redirect and handing the callback back with newIntent.
 * Twitter's static login is cleared before and after each test, so no test starts signed in.
 */
package com.tortenix.socialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.activity.SocialSharingActivity;
import com.tortenix.socialapp.photos.PhotosFullScreenActivity;
import com.tortenix.socialapp.utils.AppWebViewClient;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.videos.VideoActivity;
import com.tortenix.socialapp.webview.WebViewActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tortenix.socialapp.utils.LinkedInPostUtils;

/** The share button's five targets on each screen that has one. */
@RunWith(AppTestRunner.class)
public class SharingTest {

    /** Where the replacement server started by the build prints each status and share. */
    private static final Path SERVER_LOG = Paths.get("target/stubs/server.log");

    /** Opens the drawer row, lets its download run and taps the first item: the intent it starts. */
    private static Intent openFirstItem(MainActivity main, int drawerRow, int listId) throws Exception {
        // The drawer row opens the feature. runStartedServices then runs each service the screen
        // started, since Robolectric only records the start.
        AppTests.tapRow((RecyclerView) main.findViewById(R.id.drawerList), drawerRow);
        AppTests.runStartedServices();
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // The list fills only after the service's result reaches the main thread. So the wait
        // checks that an adapter exists and then that it has rows.
        AppTests.idleUntil("the list to fill", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppTests.tapRow(list, 0);
        // Robolectric records the started activity but does not launch it, so the intent is
        // returned for the test to open that screen itself.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible. The idle
        // afterwards runs work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        AppTests.idle();
        return controller;
    }

    /**
     * Starts a fresh MainActivity and opens the drawer row. The controller is returned so that a
     * test can recreate the activity or hand it a new intent.
     */
    private static ActivityController<MainActivity> openMainRow(int drawerRow) {
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        AppTests.tapRow((RecyclerView) controller.get().findViewById(R.id.drawerList), drawerRow);
        return controller;
    }

    /** Taps a sub-button of the share menu, opening the menu first as the user does. */
    private static void tapShare(Activity activity, String target) {
        View decor = activity.getWindow().getDecorView();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The sub-buttons, tagged "FloatingActionButton" plus the target, are found only once the
        // menu is open. The loop clicks the content frame's FloatingActionButton children in order
        // until that tag shows up.
        for (int i = 0; decor.findViewWithTag("FloatingActionButton" + target) == null; i++) {
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                content.getChildAt(i).performClick();
                AppTests.idle();
            }
        }
        decor.findViewWithTag("FloatingActionButton" + target).performClick();
        AppTests.idle();
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found. getNextStartedActivity
        // takes the intent off the queue, so the first non-null one must be stored.
        AppTests.idleUntil("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static AlertDialog awaitDialogWith(int viewId) {
        // The latest dialog must also contain viewId, so a dialog shown earlier without that view
        // does not end the wait.
        AppTests.idleUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The browser's part in an OAuth login: opens the consent URL and follows the redirect to the
     * callback, which Android hands to the screen that logs in.
     */
    private static Intent browse(Intent view, Class<? extends Activity> screen) throws Exception {
        // The callback is the Location header of the consent URL's redirect. The assert checks
        // that the app's manifest resolves it to the expected screen, as Android would when the
        // browser opens it.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(AppTests.redirect(view.getDataString())));
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        return callback;
    }

    private static String logSince(long mark) {
        try {
            // mark is the log's byte size taken before the action, so only what the server wrote
            // since then is returned.
            byte[] log = Files.readAllBytes(SERVER_LOG);
            return new String(log, (int) mark, log.length - (int) mark, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs both before and after each test, because the login lives in static fields that outlive
     * one test's activities.
     */
    @Before
    @After
    public void signOutOfTwitter() throws Exception {
        AppTests.signOutOfTwitter();
    }

    @Test
    public void careersJobEmailOpensChooserWithBodyAndSubject() throws Exception {
        // Row 1 is the careers list. The job's intent carries the fields the share buttons read,
        // in a Bundle under INTENT_DATA.
        Intent job = openFirstItem(AppTests.startMain(), 1, R.id.career_recycler_view);
        Bundle fields = job.getBundleExtra(GenericConstants.INTENT_DATA);
        WebViewActivity screen = open(WebViewActivity.class, job).get();

        tapShare(screen, "Email");

        // The email button wraps its ACTION_SEND in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Job opening", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(fields.getString(GenericConstants.INTENT_BODY), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUsTweetLogsInThroughTheServerAndPostsTheUrl() throws Exception {
        ActivityController<MainActivity> controller = openMainRow(2);
        tapShare(controller.get(), "Twitter");
        // The tweet dialog is filled in with the page URL. The test keeps it so it can match the
        // status the server records later.
        AlertDialog dialog = awaitDialogWith(R.id.tweetEditText);
        String url = ((EditText) dialog.findViewById(R.id.tweetEditText)).getText().toString();
        assertEquals("https://www.example.com/contact", url);
        // The log size before posting marks where this test's server lines begin.
        long mark = Files.size(SERVER_LOG);

        // Posting without a login sends the user to the consent page. browse follows that page's
        // redirect, and newIntent hands the callback to the same MainActivity, which completes the
        // login and posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.newIntent(browse(awaitStarted(controller.get()), MainActivity.class));

        AppTests.idleUntil("the server to have the status", () -> Pattern.compile("(?m)^status \\d+ @\\w+: " + Pattern.quote(url) + "$").matcher(logSince(mark)).find());
        // A second wait covers the toast, which can appear after the server has already logged the
        // status.
        AppTests.idleUntil("the success toast", () -> "Status tweeted successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoTweetDialogShowsThePhotoUrlShortenedByTinyUrl() throws Exception {
        // Row 4 is the photo list. The photo screen's intent holds the photo URL under
        // INTENT_DATA.
        Intent photo = openFirstItem(AppTests.startMain(), 4, R.id.photos_recycler_view);
        PhotosFullScreenActivity screen = open(PhotosFullScreenActivity.class, photo).get();

        tapShare(screen, "Twitter");

        String tweet = ((EditText) awaitDialogWith(R.id.tweetEditText).findViewById(R.id.tweetEditText)).getText().toString();
        // redirect reads the short link's Location without following it, and that must be the
        // photo URL. This shows the dialog text is the shortened photo link.
        assertEquals(photo.getStringExtra(GenericConstants.INTENT_DATA), AppTests.redirect(tweet)); // the short link leads to the photo
    }

    @Test
    public void videoLinkedInShareLogsInAndPostsTitleDescriptionAndLinkThenPostSharesAgain() throws Exception {
        // Row 8 is the video list. Its item intent carries the LinkedIn title, description and
        // link in the INTENT_DATA Bundle.
        Intent video = openFirstItem(AppTests.startMain(), 8, R.id.videos_recycler_view);
        Bundle fields = video.getBundleExtra(GenericConstants.INTENT_DATA);
        ActivityController<VideoActivity> controller = open(VideoActivity.class, video);
        tapShare(controller.get(), "LinkedIn");
        long mark = Files.size(SERVER_LOG);

        // The LinkedIn button first asks for confirmation in a dialog. Confirming starts the
        // browser login, which browse then completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.newIntent(browse(awaitStarted(controller.get()), VideoActivity.class));

        // The server logs a share as pipe-separated fields, for example "| title=T | description=D
        // | submitted-url=U |". The expected text is built from the same Bundle values the button
        // used.
        String share = "| title=" + fields.getString(GenericConstants.INTENT_LINKEDIN_TITLE) + " | description="
                + fields.getString(GenericConstants.INTENT_LINKEDIN_DESC) + " | submitted-url="
                + fields.getString(GenericConstants.INTENT_LINKEDIN_LINK_URL) + " |";
        assertTrue(logSince(mark), logSince(mark).contains(share));
        assertEquals("Posted successfully.", ShadowToast.getTextOfLatestToast());

        // Signed in now: a new share posts at once with the stored token, and post() posts again.
        long again = Files.size(SERVER_LOG);
        LinkedInPostUtils utils = new LinkedInPostUtils(controller.get(), null, "Again", "Stored token", "https://www.example.com/", null);
        utils.post();
        // Splitting on the share text gives three pieces when the text appears twice: once for the
        // share made at construction and once for post().
        assertEquals(3, logSince(again).split("\\| title=Again \\| description=Stored token \\|").length);
        // No started activity means the stored token was used and no browser login took place.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aboutUsGooglePlusSendsTitleAndUrlToGooglePlus() {
        // Row 9 is the about-us web page.
        MainActivity main = openMainRow(9).get();

        tapShare(main, "GooglePlus");

        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send goes straight to GOOGLE_PLUS_PACKAGE, not through a chooser. Its text is the
        // page title and the page URL on two lines.
        assertEquals(SocialSharingActivity.GOOGLE_PLUS_PACKAGE, send.getPackage());
        assertEquals("text/plain", send.getType());
        WebView page = (WebView) main.findViewById(R.id.webview);
        assertEquals(page.getTitle() + "\nhttps://www.example.com/about.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void careersJobFacebookOpensFeedDialogAndTheVideoFormLeavesOutThePicture() throws Exception {
        Intent job = openFirstItem(AppTests.startMain(), 1, R.id.career_recycler_view);
        Bundle fields = job.getBundleExtra(GenericConstants.INTENT_DATA);
        // An image URL is added to the job's fields before the screen opens, so the test can check
        // that the wall form passes it on as picture.
        fields.putString(GenericConstants.INTENT_FACEBOOK_IMAGE_URL, "https://www.example.com/logo.png");

        WebViewActivity screen = open(WebViewActivity.class, job).get();
        tapShare(screen, "Facebook");
        Uri dialog = shadowOf(screen).getNextStartedActivity().getData();
        // Clearing the query leaves just the dialog's address, so each query parameter is checked
        // on its own.
        assertEquals("https://www.facebook.com/dialog/feed", dialog.buildUpon().clearQuery().build().toString());
        assertEquals("Job opening", dialog.getQueryParameter("name"));
        assertEquals(fields.getString(GenericConstants.INTENT_FACEBOOK_LINK_URL), dialog.getQueryParameter("link"));
        assertEquals(fields.getString(GenericConstants.INTENT_FACEBOOK_DESC), dialog.getQueryParameter("description"));
        assertEquals("https://www.example.com/logo.png", dialog.getQueryParameter("picture"));

        // Setting INTENT_FACEBOOK_SHARING to the share-video string switches to the video form.
        // That form sends no picture even though an image URL is still set.
        fields.putString(GenericConstants.INTENT_FACEBOOK_SHARING, screen.getString(R.string.share_video_on_wall));
        screen = open(WebViewActivity.class, job).get();
        tapShare(screen, "Facebook");
        dialog = shadowOf(screen).getNextStartedActivity().getData();
        assertEquals(fields.getString(GenericConstants.INTENT_FACEBOOK_LINK_URL), dialog.getQueryParameter("link"));
        assertNull(dialog.getQueryParameter("picture"));
    }

    @Test
    public void withoutNetworkEverySubButtonShowsNetworkNotAvailable() throws Exception {
        MainActivity main = AppTests.startMain();
        Intent job = openFirstItem(main, 1, R.id.career_recycler_view);
        Intent photo = openFirstItem(main, 4, R.id.photos_recycler_view);
        // All three screens are opened while online so their data loads. The network is cut only
        // afterwards.
        Activity[] screens = {open(WebViewActivity.class, job).get(), open(PhotosFullScreenActivity.class, photo).get(), openMainRow(2).get()};
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The dialog count taken before the taps shows that no button opens a dialog while
        // offline.
        int dialogs = ShadowDialog.getShownDialogs().size();

        for (Activity screen : screens) {
            for (String target : new String[] {"Twitter", "Email", "LinkedIn", "GooglePlus", "Facebook"}) {
                // Clearing the toasts first means the assertion sees only the toast from this tap.
                ShadowToast.reset();
                tapShare(screen, target);
                assertEquals(screen.getString(R.string.NetworkNotAvaliable), ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(screen).getNextStartedActivity());
            }
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backFirstClosesAnOpenShareMenuThenLeavesTheScreen() throws Exception {
        MainActivity main = AppTests.startMain();
        Intent job = openFirstItem(main, 1, R.id.career_recycler_view);
        Intent photo = openFirstItem(main, 4, R.id.photos_recycler_view);
        for (Activity screen : new Activity[] {open(WebViewActivity.class, job).get(), open(PhotosFullScreenActivity.class, photo).get()}) {
            View decor = screen.getWindow().getDecorView();
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            // The content frame's last child is clicked as the menu's main button, which opens the
            // sub-buttons.
            content.getChildAt(content.getChildCount() - 1).performClick();
            AppTests.idle();
            assertTrue(decor.findViewWithTag("FloatingActionButtonTwitter") != null);

            screen.onBackPressed();
            // The idle second lets the menu finish closing, so its sub-buttons are gone from the
            // view tree.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(screen.isFinishing());
            assertNull(decor.findViewWithTag("FloatingActionButtonTwitter"));

            // With the menu closed, back reaches the activity as usual and finishes it.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aWebPageScreenStartedWithoutItsDataShowsNoData() {
        // A null intent leaves the screen without its INTENT_DATA bundle, the case it reports with
        // the no-data toast and its empty view.
        WebViewActivity screen = open(WebViewActivity.class, null).get();

        assertEquals(screen.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_textView).getVisibility());
    }

    @Test
    public void aboutUsPageKeepsItsWebViewClientWhenRotated() {
        ActivityController<MainActivity> controller = openMainRow(9);

        // recreate destroys and rebuilds the activity as a rotation does. The rebuilt page must
        // still use AppWebViewClient.
        controller.recreate();
        AppTests.idle();

        WebView page = (WebView) controller.get().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getWebViewClient() instanceof AppWebViewClient);
    }

    @Test
    public void backGoesBackInAboutUsPageWhileItCan() {
        MainActivity main = openMainRow(9).get();
        WebView page = (WebView) main.findViewById(R.id.webview);
        // Two history entries leave the WebView exactly one step it can go back.
        shadowOf(page).pushEntryToHistory("https://www.example.com/about.html");
        shadowOf(page).pushEntryToHistory("https://www.example.com/contact");

        // The first back goes back in the page and leaves the screen open.
        main.onBackPressed();
        assertEquals("https://www.example.com/about.html", page.getUrl());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // With no history left, the second back finishes the activity. The count shows that goBack
        // ran only once.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(main.isFinishing());
    }
}
