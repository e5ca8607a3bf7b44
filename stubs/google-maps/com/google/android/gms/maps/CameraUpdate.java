/*
 * Stand-in for Google Maps (play-services-maps), whose map needs the Google Play services app and
 * its renderer, which cannot run here. It keeps what the app gives it where a test can read it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
