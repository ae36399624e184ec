// Stand-in for Google Maps for Android (com.google.android.gms.maps), used because the real library
// cannot be had here. It draws nothing and keeps what it is given.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS): the stand-in has no renderer to load. */
    public static int initialize(Context context) {
        return 0;
    }
}
