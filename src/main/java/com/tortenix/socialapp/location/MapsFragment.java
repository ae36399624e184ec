/*
 * Shows a map held in a nested SupportMapFragment and, once the map has loaded, drops a draggable
 * marker at the device position read from GPSTracker and animates the camera to it. onCreateView
 * looks up the child map fragment, stores its GoogleMap in the shared googleMap field and
 * registers the load callback that runs addMarker. createMapView repeats that lookup only while
 * googleMap is still null. onDestroyView removes the nested map fragment through the child
 * fragment manager when this fragment's view is torn down.
 */
package com.tortenix.socialapp.location;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tortenix.socialapp.R;
import com.tortenix.socialapp.utils.GPSTracker;

public class MapsFragment extends Fragment  {

    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_maps, container, false);

        // The map is a child of this fragment, so it is looked up through the child fragment
        // manager rather than the activity's manager.
        SupportMapFragment f = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapView);

        googleMap = f.getMap();

        // Adding the marker waits for the load callback so that the camera animation in addMarker
        // runs against a map that has finished loading.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                addMarker();
            }
        });

        return rootView;
    }

    private void createMapView() {
        try {
            // Only the first call that finds googleMap unset does the lookup and registers the
            // callback, so repeated calls do not stack load callbacks.
            if (null == googleMap) {
                SupportMapFragment f = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.mapView);
                googleMap = f.getMap();


                /**
                 * Will be called when map is loaded

                 */
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        addMarker();
                    }
                });


            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the position from a new GPSTracker on each call, adds a draggable marker titled with
     * the location string, then moves the camera to the same point.
     */
    private void addMarker() {

        GPSTracker gps = new GPSTracker(getActivity());
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();


        /** Make sure that the map has been initialised **/
        if (null != googleMap) {
            googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude,
                                    longitude))
                    .title(getString(R.string.location))
                    .draggable(true)
            );


        }

        // Zoom 9 over 2000 ms; for example, a fix of 48.1, 11.6 centres the view on that point at
        // that zoom, and the null callback means nothing is notified when the animation ends.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 9f), 2000, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The nested map fragment is removed through the child fragment manager that owns it when
        // this view is torn down; that manager has already stopped, so the state loss is allowed.
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapView);
        if (mapFrag != null)
            getChildFragmentManager().beginTransaction().remove(mapFrag).commitAllowingStateLoss();
    }
}
