package com.tortenix.socialapp.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position as LocationManager last knew it: the GPS fix, or the network one when GPS
 * has none. Without either, latitude and longitude are 0.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
