/*
 * Robolectric tests of the news feed screen, opened through the drawer from a freshly started main
 * activity. They check the rows and the HTML that a tap hands to the web view. They check that a
 * second visit while offline still lists the items from the first visit. They check that an
 * unreadable feed URL leads to the download-failed toast, the empty text and a hidden dialog.
 */
package com.tortenix.socialapp.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RssTest {

    /**
     * Drawer position of the news screen, passed to openFromDrawer.
     */
    private static final int NEWS = 6;

    @Test
    public void rowsShowTitleAndWholeDescriptionAndATapShowsTheContentUnderTheTitle() throws Exception {
        MainActivity activity = AppTests.startMain();
        AppTests.openFromDrawer(activity, NEWS);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppTests.runStartedServices();
        assertFalse(progress.isShowing());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rss_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Release 4.2 is here", AppTests.rowText(list, 0, R.id.textViewTitle));
        // The description view holds the item's whole description, compared exactly.
        assertEquals("Faster photos and a new video list.", AppTests.rowText(list, 0, R.id.textViewDescription));

        AppTests.tapRow(list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Loaded with a base URL, as a data: URL would end at the heading color's '#'.
        String shown = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The regex allows any attributes on the first heading, then requires the title, the
        // feed's own heading and the start of the content in that order; the shown text doubles as
        // the failure message.
        assertTrue(shown, shown.matches("<h2[^>]*>Release 4.2 is here</h2><h2>Release 4.2</h2><p>The photo grid .*"));
    }

    @Test
    public void offlineTheSavedFeedIsParsed() throws Exception {
        MainActivity activity = AppTests.startMain();
        AppTests.openFromDrawer(activity, NEWS);
        AppTests.runStartedServices();
        // Offline is set only after the first load, whose saved feed the second visit must parse.
        AppTests.setOnline(false);

        AppTests.openFromDrawer(activity, NEWS);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rss_recycler_view);
        AppTests.idleUntil("the saved items", () -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 4 is the last of the five, so the whole saved feed was parsed, not just its start.
        assertEquals("Our new Berlin office", AppTests.rowText(list, 4, R.id.textViewTitle));
        assertEquals("More room, more light and a rooftop terrace.", AppTests.rowText(list, 4, R.id.textViewDescription));
    }

    @Test
    public void aFeedThatCannotBeReadGivesDownloadFailed() throws Exception {
        MainActivity activity = AppTests.startMain();
        // Pointing the feature's first data entry at another URL before the drawer opens makes
        // this visit's request fail; both the toast and the empty text must then show.
        AppTests.feature("News").data[0] = "https://news.example.com/feed/missing.xml";

        AppTests.openFromDrawer(activity, NEWS);
        AppTests.runStartedServices();

        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
