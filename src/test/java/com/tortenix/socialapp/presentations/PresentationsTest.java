/*
 * Robolectric tests of the presentations screen, each starting the main activity and opening that
 * screen through the drawer. The first test checks the list rows, the progress dialog around the
 * load, and the extras that a row tap puts in the intent, which a real WebViewActivity then loads.
 * The second test loads the list once online, goes offline and reopens the screen, so the rows
 * must come from what the first load left behind. The third test makes the request fail and
 * expects the download-failed toast with the dialog hidden.
 */
package com.tortenix.socialapp.presentations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PresentationsTest {

    /**
     * Drawer position passed to openFromDrawer; each test relies on it landing on the
     * presentations screen.
     */
    private static final int PRESENTATIONS = 5;

    @Test
    public void rowsShowTitleAndThumbnailAndATapOpensTheEmbedPage() throws Exception {
        MainActivity activity = AppTests.startMain();
        AppTests.openFromDrawer(activity, PRESENTATIONS);
        // The dialog is taken before the services run, so the test sees it showing while the load
        // is pending and hidden once runStartedServices returns.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppTests.runStartedServices();
        assertFalse(progress.isShowing());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.presentation_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Offline-first apps", AppTests.rowText(list, 0, R.id.textViewTitle));
        ImageView thumbnail = (ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.thumbnailImageView);
        // The drawable is not yet set when the row is first bound, so the test idles until one
        // appears instead of asserting at once.
        AppTests.idleUntil("the thumbnail", () -> thumbnail.getDrawable() != null);

        AppTests.tapRow(list, 0);
        // Robolectric records the tap's intent instead of starting the activity, and that intent
        // is fed to a real WebViewActivity below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Bundle page = intent.getBundleExtra(GenericConstants.INTENT_DATA);
        String embed = "https://www.slideshare.net/slideshow/embed_code/81234567";
        // The bundle sits under INTENT_DATA and reuses that same key for its URL array, which
        // holds one element here: the embed URL, not the page URL given under INTENT_TWEET.
        assertArrayEquals(new String[] {embed}, page.getStringArray(GenericConstants.INTENT_DATA));
        assertTrue(page.getBoolean(GenericConstants.INTENT_BOOLEAN));
        assertEquals("https://www.slideshare.net/tortenix/offline-first-apps", page.getString(GenericConstants.INTENT_TWEET));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(embed, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void offlineTheSavedCopyIsParsed() throws Exception {
        MainActivity activity = AppTests.startMain();
        AppTests.openFromDrawer(activity, PRESENTATIONS);
        AppTests.runStartedServices();
        // Going offline only after the first load has run lets the second visit find the saved
        // copy.
        AppTests.setOnline(false);

        AppTests.openFromDrawer(activity, PRESENTATIONS);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.presentation_recycler_view);
        // The services are not run on this visit, so the test waits for the adapter to be set
        // rather than asserting at once.
        AppTests.idleUntil("the saved slideshows", () -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Image caching on Android", AppTests.rowText(list, 4, R.id.textViewTitle));
    }

    @Test
    public void anEmptyAnswerGivesDownloadFailed() throws Exception {
        MainActivity activity = AppTests.startMain();
        // A name the service refuses (400): getXmlFromUrl answers with an empty text.
        AppTests.feature("Presentations").data[0] = "x%zz";

        AppTests.openFromDrawer(activity, PRESENTATIONS);
        AppTests.runStartedServices();

        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
