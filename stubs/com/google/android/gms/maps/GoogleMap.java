// Stand-in for Google Maps: draws nothing; keeps and logs the markers and camera it is given.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final String TAG = "GoogleMap";
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target;
    private float zoom;

    /**
     * Returns void; Google Maps returns the added Marker.
     */
    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        Log.i(TAG, "marker " + marker.getTitle() + " at " + marker.getPosition());
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        Log.i(TAG, "camera at " + target + ", zoom " + zoom);
    }

    /**
     * Moves at once, where Google Maps animates the camera gradually.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public float getCameraZoom() {
        return zoom;
    }
}
