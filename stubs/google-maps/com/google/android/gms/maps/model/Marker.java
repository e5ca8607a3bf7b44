/*
 * Stand-in for Google Maps (play-services-maps), whose map needs the Google Play services app and
 * its renderer, which cannot run here. It keeps what the app gives it where a test can read it.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private final String title;
    private final String snippet;
    public final BitmapDescriptor icon;
    /** The window the map's InfoWindowAdapter gave when it was last shown; null for the default one. */
    public View infoWindow;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Asks the map's InfoWindowAdapter for the window, then for its contents, as the real map does. */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        if (adapter != null) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null)
                infoWindow = adapter.getInfoContents(this);
        }
    }
}
