/*
 * Opens the Location screen from drawer row 3 and reads the GoogleMap of the SupportMapFragment
 * nested at R.id.mapView. It checks that the map has one marker titled with the location string,
 * and that the marker and camera both sit at the device position set before start. The second test
 * repeats the marker checks after the activity is recreated and after leaving to row 0 and coming
 * back.
 */
package com.tortenix.socialapp.location;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tortenix.socialapp.AppTestRunner;
import com.tortenix.socialapp.AppTests;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MapsFragmentTest {

    @Test
    public void locationShowsMarkerAndCameraAtTheDevicePosition() {
        // Set before the activity starts, so the screen's first map setup already sees these
        // coordinates.
        AppTests.setDevicePosition(48.1374, 11.5755);
        MainActivity activity = AppTests.startMain();

        AppTests.tapRow((RecyclerView) activity.findViewById(R.id.drawerList), 3);

        // The map fragment is a child of the main fragment, so it is found through the child
        // fragment manager, not the activity's.
        GoogleMap map = ((SupportMapFragment) AppTests.mainFragment(activity).getChildFragmentManager()
                .findFragmentById(R.id.mapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals(activity.getString(R.string.location), marker.getTitle());
        assertEquals(48.1374, marker.getPosition().latitude, 0);
        assertEquals(11.5755, marker.getPosition().longitude, 0);
        assertEquals(48.1374, map.getCameraPosition().target.latitude, 0);
        assertEquals(11.5755, map.getCameraPosition().target.longitude, 0);
    }

    /**
     * Looked up anew on each call, because recreating or reopening replaces the fragments and an
     * earlier map reference would no longer be shown.
     */
    private static GoogleMap map(MainActivity activity) {
        return ((SupportMapFragment) AppTests.mainFragment(activity).getChildFragmentManager()
                .findFragmentById(R.id.mapView)).getMap();
    }

    @Test
    public void rotatingOrLeavingAndComingBackShowsTheMarkerAgain() {
        AppTests.setDevicePosition(48.1374, 11.5755);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTests.idle();
        AppTests.tapRow((RecyclerView) controller.get().findViewById(R.id.drawerList), 3);

        // recreate destroys and rebuilds the activity as a rotation does; the map must then hold
        // exactly one marker, not none and not one per setup.
        controller.recreate();
        AppTests.idle();
        MainActivity activity = controller.get();
        assertEquals(1, map(activity).getMarkers().size());

        // Row 0 replaces the location screen with home, and row 3 then builds it again.
        AppTests.openFromDrawer(activity, 0);
        AppTests.openFromDrawer(activity, 3);
        assertEquals(1, map(activity).getMarkers().size());
        assertEquals(48.1374, map(activity).getCameraPosition().target.latitude, 0);
    }
}
