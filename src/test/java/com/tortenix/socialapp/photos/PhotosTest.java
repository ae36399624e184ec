/*
 * Tests the photo grid, which fills 20 photos per page from a Flickr tag, data[0] of the Photos
 * feature, and then from a Facebook page, data[1]. Flickr pages are asked for until one comes back
 * short or empty, and Facebook pages follow at their own offsets. The tests cover paging, the
 * full-screen view a tap opens, the last pages restored after recreation, pull to refresh, no
 * network and a failing page. Pages arrive asynchronously, so each check polls the grid's count,
 * and cellUrl reads the URL a cell's image view keeps as its tag.
 */
package com.tortenix.socialapp.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;
import com.tortenix.socialapp.utils.GenericConstants;

import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PhotosTest {

    /**
     * Drawer position of Photos.
     */
    private static final int PHOTOS_ROW = 4;

    private static RecyclerView openPhotos(MainActivity activity) {
        AppTests.openFromDrawer(activity, PHOTOS_ROW);
        assertTrue(AppTests.mainFragment(activity) instanceof PhotosFragment);
        return (RecyclerView) activity.findViewById(R.id.photos_recycler_view);
    }

    private static int count(RecyclerView grid) {
        return grid.getAdapter().getItemCount();
    }

    /** Scrolls to the last cell and waits until the page that this asked for has been added. */
    private static void scrollToEndUntil(RecyclerView grid, int expected) {
        // Reaching the last cell is what asks for the next page, and the count is polled because
        // that page arrives later.
        grid.scrollToPosition(count(grid) - 1);
        AppTests.idleUntil(expected + " photos", () -> count(grid) == expected);
    }

    /** The URL that the cell at position asked the image cache for. */
    private static String cellUrl(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        AppTests.idle();
        // The tag holds the URL the cell asked for, so it can be read without waiting for the
        // image to load.
        return (String) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.photosimageView).getTag();
    }

    private static void idleUntilLoaded(String url) {
        // The loader's memory cache keys start with the URL and go on with the target size, hence
        // startsWith rather than equality.
        AppTests.idleUntil("the image " + url, () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url)));
    }

    @Test
    public void gridFillsPageByPageFromFlickrThenFacebookAndTapShowsTheLargePhoto() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView grid = openPhotos(activity);

        // Flickr pages hold 20: the count goes 20, then 40, then 42, so the tag has 42 photos and
        // its third page is short at 2.
        AppTests.idleUntil("the first Flickr page", () -> count(grid) == 20);
        String first = cellUrl(grid, 0);
        assertTrue(first, first.matches("https://farm1\\.staticflickr\\.com/\\d+/\\d+_[0-9a-f]+_m\\.jpg"));
        idleUntilLoaded(first);

        scrollToEndUntil(grid, 40);
        scrollToEndUntil(grid, 42);
        String lastFlickrPage = cellUrl(grid, 40);
        // Cells 0, 20 and 40 open each Flickr page; three different URLs show that each page was
        // fetched at its own offset instead of repeating the first.
        assertEquals("each Flickr page at its own offset", 3, new HashSet<>(Arrays.asList(first, cellUrl(grid, 20), lastFlickrPage)).size());
        // The Facebook page has 39 photos, fewer than Flickr's 42: its pages start at its own offsets 0 and 20.
        AppTests.idleUntil("the first Facebook page", () -> count(grid) == 62);
        // The first Facebook page brings the count to 42 + 20 = 62; scrolling to the end adds its
        // second page of 19, so 62 + 19 = 81.
        scrollToEndUntil(grid, 81);
        List<String> page = new ArrayList<>();
        for (int offset : new int[] {0, 20}) {
            // The expected URLs are fetched through FacebookParser at the same offsets the grid
            // uses, and must match cells 42 to 80 in order.
            FacebookParser.getPhotos("tortenixpage", offset).forEach(photo -> page.add(photo.getSource()));
        }
        assertEquals(39, page.size());
        for (int i = 0; i < page.size(); i++) {
            assertEquals("Facebook photo " + i, page.get(i), cellUrl(grid, 42 + i));
        }
        String facebook = page.get(0);
        assertTrue(facebook, facebook.startsWith("https://scontent.fbcdn.net/v/t1.0-9/"));

        AppTests.tapRow(grid, 0);
        Intent flickrLarge = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotosFullScreenActivity.class.getName(), flickrLarge.getComponent().getClassName());
        // Grid cells show the _m size, and the full-screen activity gets the same Flickr photo as
        // _b; a Facebook cell passes its source unchanged.
        String large = first.replace("_m.jpg", "_b.jpg");
        assertEquals(large, flickrLarge.getStringExtra(GenericConstants.INTENT_DATA));
        AppTests.tapRow(grid, 42);
        assertEquals(facebook, shadowOf(activity).getNextStartedActivity().getStringExtra(GenericConstants.INTENT_DATA));

        PhotosFullScreenActivity fullScreen = Robolectric.buildActivity(PhotosFullScreenActivity.class, flickrLarge).setup().get();
        assertEquals(large, fullScreen.findViewById(R.id.fullScreenImageView).getTag());
        idleUntilLoaded(large);
        assertEquals("Photos", fullScreen.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, fullScreen.findViewById(R.id.toolbar).getVisibility());
        ViewGroup content = (ViewGroup) fullScreen.findViewById(android.R.id.content);
        // The share button is expected as the last child of the content view, added on top of the
        // layout.
        View share = content.getChildAt(content.getChildCount() - 1);
        assertTrue(share instanceof FloatingActionButton && share.getVisibility() == View.VISIBLE);

        // Recreated (as on rotation), the grid shows the saved last page of each source at once.
        controller.recreate();
        RecyclerView restored = (RecyclerView) controller.get().findViewById(R.id.photos_recycler_view);
        // 21 is the last Flickr page's 2 photos, starting with cell 40's, followed by the last
        // Facebook page's 19, starting at position 2 with page.get(20).
        assertEquals(21, count(restored));
        assertEquals(lastFlickrPage, cellUrl(restored, 0));
        assertEquals(page.get(20), cellUrl(restored, 2));
    }

    /** Waits a second: time enough for a request that should not come to show in the grid. */
    private static void idleASecond() {
        // This uses the wall clock: idleUntil keeps running the app until a real second has
        // passed.
        long end = System.currentTimeMillis() + 1000;
        AppTests.idleUntil("a second", () -> System.currentTimeMillis() >= end);
    }

    @Test
    public void aTagOfExactlyOneFullPageIsFollowedByTheFacebookPage() {
        MainActivity activity = AppTests.startMain();
        // This tag has exactly 20 photos, so its first page is full and its end only shows as an
        // empty second page.
        AppTests.feature("Photos").data = new String[] {"tortenixtwenty", "tortenixlab"};
        RecyclerView grid = openPhotos(activity);
        AppTests.idleUntil("the tag's page", () -> count(grid) == 20);

        // The second Flickr page is empty; scrolled up and back down, the Facebook page follows.
        for (int scroll = 0; scroll < 2; scroll++) {
            grid.scrollToPosition(0);
            AppTests.idle();
            grid.scrollToPosition(count(grid) - 1);
            idleASecond();
        }
        // The first round's scroll to the end gets the empty Flickr page and the second the
        // Facebook page, so the count is 20 + 3 = 23.
        assertEquals(23, count(grid));
    }

    @Test
    public void aPullShowsTheFirstPageOnceAndThenATapOpensOnePhoto() throws Exception {
        MainActivity activity = AppTests.startMain();
        RecyclerView grid = openPhotos(activity);
        AppTests.idleUntil("the first Flickr page", () -> count(grid) == 20);
        String first = cellUrl(grid, 0);

        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The progress dialog closing marks the end of the reload; the extra second lets any
        // duplicate page arrive before the count.
        AppTests.idleUntil("the page again", () -> !ShadowDialog.getLatestDialog().isShowing());
        idleASecond();

        // Still 20 with the same first cell means the reload replaced the page instead of
        // appending it, and the tap must start exactly one activity.
        assertEquals(20, count(grid));
        assertEquals(first, cellUrl(grid, 0));
        AppTests.tapRow(grid, 0);
        assertEquals(PhotosFullScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rotatedBeforeAnyFacebookPageTheFlickrPageIsShownOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = openPhotos(controller.get());
        AppTests.idleUntil("the first Flickr page", () -> count(grid) == 20);
        String first = cellUrl(grid, 0);

        controller.recreate();
        RecyclerView restored = (RecyclerView) controller.get().findViewById(R.id.photos_recycler_view);
        // After recreation the saved Flickr page is shown at once; the wait lets any second
        // request for it show up before counting.
        idleASecond();

        assertEquals(20, count(restored));
        assertEquals(first, cellUrl(restored, 0));
    }

    @Test
    public void smallTagThenSmallPageShowEachPhotoOnceAndFurtherScrollsAddNothing() {
        MainActivity activity = AppTests.startMain();
        AppTests.feature("Photos").data = new String[] {"tortenixlab", "tortenixlab"};
        // A phone draws the new grid long before Flickr answers; here the local server could answer
        // first, so the app's requests wait until the grid has been laid out.
        CountDownLatch laidOut = new CountDownLatch(1);
        // HttpURLConnection asks the default ResponseCache before each request, so get is used to
        // hold requests back; returning null lets each one go to the network.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                try {
                    // The wait is capped at 30 seconds so the test can't hang if the latch is
                    // never released.
                    laidOut.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        RecyclerView grid;
        try {
            grid = openPhotos(activity);
        } finally {
            // Removing the hook and releasing the latch in finally lets held requests go and keeps
            // later requests unhooked even if opening fails.
            ResponseCache.setDefault(null);
            laidOut.countDown();
        }

        // 5 Flickr photos, then the page's 3: Facebook's first page follows the short Flickr page.
        AppTests.idleUntil("the tag's and the page's photos", () -> count(grid) >= 8);
        // Three more scrolls must add nothing, since no source is left after the short Facebook
        // page.
        for (int scroll = 0; scroll < 3; scroll++) {
            grid.scrollToPosition(count(grid) - 1);
            idleASecond();
        }
        assertEquals(8, count(grid));
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            cells.add(cellUrl(grid, i));
        }
        // Eight distinct URLs show no photo was added twice; Flickr's cell 4 and the page's photos
        // in cells 5 to 7 put the boundary at position 5.
        assertEquals(8, new HashSet<>(cells).size());
        assertTrue(cells.get(4), cells.get(4).startsWith("https://farm1.staticflickr.com/"));
        List<String> page = new ArrayList<>();
        FacebookParser.getPhotos("tortenixlab", 0).forEach(photo -> page.add(photo.getSource()));
        assertEquals(page, cells.subList(5, 8));
    }

    @Test
    public void withoutNetworkPhotosShowTheEmptyTextAndNoNetwork() {
        MainActivity activity = AppTests.startMain();
        // The active network is cleared before opening, so the grid stays empty and the empty text
        // and no_network toast show instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        RecyclerView grid = openPhotos(activity);

        assertEquals(0, count(grid));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAnswerThatIsNot200GivesNoPhotos() {
        // The parser is called directly for a page that answers other than 200, and must return an
        // empty list.
        assertTrue(FacebookParser.getPhotos("nosuchpage", 0).isEmpty());
    }
}
