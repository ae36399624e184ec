/*
 * Starts the main activity and checks its first screen: the action bar title, the home content and
 * the drawer's rows in order. It then checks that a home tile and a drawer row each replace the
 * main content with their feature and retitle the action bar. Each test starts its own activity
 * through AppTests, and the assertions read back only what the views show.
 */
package com.tortenix.socialapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.careers.CareersFragment;
import com.tortenix.socialapp.home.HomeFragment;
import com.tortenix.socialapp.location.MapsFragment;
import com.tortenix.socialapp.rss.RssFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsCompanyNameDrawerInNavigationOrderAndHome() {
        MainActivity activity = AppTests.startMain();

        assertEquals("Tortenix", activity.getSupportActionBar().getTitle().toString());
        assertTrue(AppTests.mainFragment(activity) instanceof HomeFragment);
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawerList);
        // The drawer has ten rows and the home grid below has nine tiles, so positions in the two
        // lists differ: index 1 is Careers in the drawer but News among the tiles.
        assertEquals(10, drawer.getAdapter().getItemCount());
        assertEquals("Home", AppTests.rowText(drawer, 0, R.id.navigationDrawerTitle));
        assertEquals("Careers", AppTests.rowText(drawer, 1, R.id.navigationDrawerTitle));
        assertEquals("About Us", AppTests.rowText(drawer, 9, R.id.navigationDrawerTitle));
    }

    @Test
    public void homeTileOpensItsFeatureInDashboardOrder() {
        MainActivity activity = AppTests.startMain();
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.home_tiles_recycler_view);
        assertEquals(9, tiles.getAdapter().getItemCount());

        AppTests.tapRow(tiles, 1);

        assertTrue(AppTests.mainFragment(activity) instanceof RssFragment);
        assertEquals("News", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void drawerRowOpensItsFeatureAndClosesTheDrawer() {
        MainActivity activity = AppTests.startMain();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START);
        // Idling lets the open animation run first, so the row is tapped in a drawer that is fully
        // open.
        AppTests.idle();

        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), 3);

        assertTrue(AppTests.mainFragment(activity) instanceof MapsFragment);
        assertEquals("Location", activity.getSupportActionBar().getTitle().toString());
        // The drawer closes with an animation, so its state is polled rather than read right after
        // the tap; isDrawerVisible then confirms that no part of it is left on screen.
        AppTests.idleUntil("the drawer to close", () -> !drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));
    }
}
