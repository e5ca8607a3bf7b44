/*
 * Stand-in for Google Maps (play-services-maps), whose map needs the Google Play services app and
 * its renderer, which cannot run here. It keeps what the app gives it where a test can read it.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
