/*
 * Drives the careers screen from drawer row 1 and checks the job list against a feed of six jobs.
 * The tests cover the progress dialog around the download, the row fields, the page a tap opens,
 * the saved copy read offline, the location filter, a failing feed and a download that ends after
 * rotation. The list only fills once AppTests.runStartedServices has run, so openCareers bundles
 * opening and running for tests that just need the filled list.
 */
package com.tortenix.socialapp.careers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.GenericConstants;
import com.tortenix.socialapp.webview.WebViewActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CareersTest {

    /**
     * Drawer position of Careers, the same order that MainActivityTest checks.
     */
    private static final int CAREERS = 1;

    private static RecyclerView openCareers(MainActivity activity) throws Exception {
        AppTests.openFromDrawer(activity, CAREERS);
        AppTests.runStartedServices();
        // The list is looked up only after the services have run, because the test expects the
        // download to finish there.
        return (RecyclerView) activity.findViewById(R.id.career_recycler_view);
    }

    @Test
    public void rowsShowTheFeedsJobsAndATapOpensTheJobPage() throws Exception {
        MainActivity activity = AppTests.startMain();
        AppTests.openFromDrawer(activity, CAREERS);
        // The dialog is read right after opening and again after the services run, so the test
        // pins it to the span of the download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppTests.runStartedServices();
        assertFalse(progress.isShowing());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.career_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Backend Engineer", AppTests.rowText(list, 1, R.id.textViewTitle));
        assertEquals("Engineering", AppTests.rowText(list, 1, R.id.textViewDepartment));
        assertEquals("Austin", AppTests.rowText(list, 1, R.id.textViewLocation));

        AppTests.tapRow(list, 1);
        // The tap starts a new activity rather than swapping the fragment. Its bundle carries the
        // job page as a one-element array, a share text ending in the apply link, a body naming
        // the job, and the link URL, all for the job in row 1.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Bundle page = intent.getBundleExtra(GenericConstants.INTENT_DATA);
        assertArrayEquals(new String[] {"https://careers.example.com/jobs/1002"}, page.getStringArray(GenericConstants.INTENT_DATA));
        assertTrue(page.getString(GenericConstants.INTENT_TWEET).endsWith("https://careers.example.com/jobs/1002/apply"));
        assertTrue(page.getString(GenericConstants.INTENT_BODY).contains("Backend Engineer"));
        assertEquals("https://careers.example.com/jobs/1002", page.getString(GenericConstants.INTENT_FACEBOOK_LINK_URL));
        // Building WebViewActivity from that same intent checks that the URL in the extras is the
        // one the web view actually loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://careers.example.com/jobs/1002", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void offlineTheSavedCopyIsReadAndWithoutOneNoNetworkIsShown() throws Exception {
        MainActivity activity = AppTests.startMain();
        // Offline with nothing saved yet, the screen falls back to the no_network toast and the
        // empty text; the toast comes later, hence the wait.
        AppTests.setOnline(false);
        AppTests.openFromDrawer(activity, CAREERS);
        AppTests.idleUntil("the no_network toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());

        AppTests.setOnline(true);
        // Loading once online stores a copy. The second offline open then reads it, giving the
        // same six jobs with the empty text hidden. The adapter stays null until that read ends,
        // so the test polls for it.
        openCareers(activity);
        AppTests.setOnline(false);
        AppTests.openFromDrawer(activity, CAREERS);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.career_recycler_view);
        AppTests.idleUntil("the saved jobs", () -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Android Engineer", AppTests.rowText(list, 0, R.id.textViewTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_textView).getVisibility());
    }

    @Test
    public void aDownloadThatEndsAfterTheScreenWasRotatedIsDropped() throws Exception {
        // A controller is used instead of startMain so that the activity can be recreated while
        // the download is still pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTests.idle();
        AppTests.openFromDrawer(controller.get(), CAREERS);

        // Recreating before the services run means the download ends after the first activity is
        // gone. The new CareersFragment must keep its empty text visible and not take the old
        // result.
        controller.recreate();
        AppTests.runStartedServices();

        assertTrue(AppTests.mainFragment(controller.get()) instanceof CareersFragment);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.empty_textView).getVisibility());
    }

    @Test
    public void aFeedAnsweringOtherThan200ShowsTheError() throws Exception {
        MainActivity activity = AppTests.startMain();
        // data[0] of the Careers feature holds the feed address, so changing it before opening
        // sends the download to a feed that answers other than 200.
        AppTests.feature("Careers").data[0] = "https://careers.example.com/feed/missing.json";

        openCareers(activity);

        // Only the end of the toast is matched, so any prefix the screen adds is not checked; the
        // progress dialog must also be closed on failure.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.failed_to_fetch_data)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLocationFilterLeavesOnlyTheTickedLocationsJobs() throws Exception {
        MainActivity activity = AppTests.startMain();
        RecyclerView list = openCareers(activity);

        shadowOf(activity).clickMenuItem(R.id.filter);
        AppTests.idle();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog items are built from the jobs' locations. They are compared as a set because
        // their order isn't fixed, so Berlin's index is looked up rather than assumed.
        CharSequence[] locations = shadowOf(filter).getItems();
        assertEquals(new HashSet<>(Arrays.asList("Berlin", "Austin", "Remote")), new HashSet<>(Arrays.asList(locations)));
        int berlin = Arrays.asList(locations).indexOf("Berlin");
        shadowOf(filter).clickOnItem(berlin);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button applies the ticked choice, and idling lets the adapter update before
        // it is counted.
        AppTests.idle();

        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertFalse(AppTests.rowText(list, i, R.id.textViewLocation).equals("Berlin"));
        }
    }
}
