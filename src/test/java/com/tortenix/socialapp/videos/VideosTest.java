/*
 * Robolectric tests of the videos grid, opened through the drawer, which read back the thumbnail
 * URL each cell requested from the image view's tag. They follow the paging from 20 to 40 to 45
 * items and a tap into the video activity. They check that a rotation keeps the loaded page and
 * goes on with the next one. They also cover a failed request and a missing network.
 */
package com.tortenix.socialapp.videos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.GenericConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class VideosTest {

    /**
     * Drawer position of the videos screen; openVideos asserts that the fragment it lands on is a
     * VideosFragment.
     */
    private static final int VIDEOS_ROW = 8;

    private static RecyclerView openVideos(MainActivity activity) {
        AppTests.openFromDrawer(activity, VIDEOS_ROW);
        assertTrue(AppTests.mainFragment(activity) instanceof VideosFragment);
        return (RecyclerView) activity.findViewById(R.id.videos_recycler_view);
    }

    private static int count(RecyclerView grid) {
        return grid.getAdapter().getItemCount();
    }

    private static void scrollToEnd(RecyclerView grid) {
        // Scrolling to the last cell is what triggers the next page request, which the caller then
        // runs with runStartedServices.
        grid.scrollToPosition(count(grid) - 1);
        AppTests.idle();
    }

    /** The thumbnail URL that the cell at position asked the image cache for. */
    private static String thumbnail(RecyclerView grid, int position) {
        // Cells are laid out only near the visible range, so the grid scrolls there before
        // findViewByPosition.
        grid.scrollToPosition(position);
        AppTests.idle();
        return (String) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.videosimageView).getTag();
    }

    @Test
    public void gridShowsTheChannelPageByPageAndTapOpensTheVideo() throws Exception {
        MainActivity activity = AppTests.startMain();
        RecyclerView grid = openVideos(activity);
        AppTests.runStartedServices();

        assertEquals(20, count(grid));
        String first = thumbnail(grid, 0);
        // An 11-character id made of letters, digits, underscores or hyphens, in the default
        // thumbnail path.
        assertTrue(first, first.matches("https://i\\.ytimg\\.com/vi/[\\w-]{11}/default\\.jpg"));
        scrollToEnd(grid);
        AppTests.runStartedServices();
        assertEquals(40, count(grid));
        // Cell 20 is the first of the second page, so a different thumbnail shows that this page
        // is new and not the first one again.
        assertNotEquals(first, thumbnail(grid, 20));
        scrollToEnd(grid);
        AppTests.runStartedServices();
        assertEquals(45, count(grid));
        scrollToEnd(grid);
        // After 45 items, a scroll to the end starts no service, so 45 is taken as the end of the
        // channel.
        assertNull("no page after the last", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        AppTests.tapRow(grid, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // Splitting the thumbnail URL on '/' gives https:, an empty part, the host, vi, the id and
        // default.jpg, so index 4 is the video id.
        String link = YoutubeUtil.getVideoOpenableUrl(first.split("/")[4]);
        Bundle share = started.getBundleExtra(GenericConstants.INTENT_DATA);
        assertEquals("Release 4.2 walkthrough", share.getString(GenericConstants.INTENT_LINKEDIN_TITLE));
        assertEquals("What is new in 4.2.", share.getString(GenericConstants.INTENT_FACEBOOK_DESC));
        assertEquals(link, share.getString(GenericConstants.INTENT_LINKEDIN_LINK_URL));
        // The share bundle carries the same link under the link key and as the one element of the
        // INTENT_DATA array.
        assertArrayEquals(new String[] {link}, share.getStringArray(GenericConstants.INTENT_DATA));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        AppTests.idle();
        assertEquals("Video", video.getSupportActionBar().getTitle().toString());
        assertEquals(link, shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void rotatedTheGridGoesOnWithThePageAfterTheSavedOne() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTests.idle();
        RecyclerView grid = openVideos(controller.get());
        AppTests.runStartedServices();
        String first = thumbnail(grid, 0);

        // recreate rebuilds the activity, so the grid is looked up again; its 20 items must come
        // back without another service run.
        controller.recreate();
        RecyclerView restored = (RecyclerView) controller.get().findViewById(R.id.videos_recycler_view);
        assertEquals(20, count(restored));
        scrollToEnd(restored);
        AppTests.runStartedServices();

        assertEquals(40, count(restored));
        // Scrolling past the restored page fetches the next one, so cell 20 shows a different
        // thumbnail from the first.
        assertNotEquals(first, thumbnail(restored, 20));
    }

    @Test
    public void failedRequestShowsDownloadFailedAndTheEmptyText() throws Exception {
        MainActivity activity = AppTests.startMain();
        // Entry 8 of the configured features gets a single data value that the request fails on,
        // set before the screen opens.
        GenericConstants.config.features[8].data = new String[] {"UCnosuchchannel"};
        openVideos(activity);
        AppTests.runStartedServices();

        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());
    }

    @Test
    public void withoutNetworkVideosShowNoNetwork() {
        MainActivity activity = AppTests.startMain();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openVideos(activity);

        // With no network the screen starts no service and reports no_network instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());
    }
}
