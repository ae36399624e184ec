// Stand-in for Google Maps for Android (com.google.android.gms.maps), used because the real library
// cannot be had here. It draws nothing and keeps what it is given (see GoogleMap).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view holding one GoogleMap. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Nothing to restore: the stand-in keeps no drawing state.
    }

    public void onResume() {
        // Nothing to resume: the stand-in draws nothing.
    }

    /** Hands over the map on the main thread's next turn, as the real map is ready later too. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
