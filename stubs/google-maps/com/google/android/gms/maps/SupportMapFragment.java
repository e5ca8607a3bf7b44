/*
 * Stand-in for Google Maps (play-services-maps), whose map needs the Google Play services app and
 * its renderer, which cannot run here. It keeps what the app gives it where a test can read it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Its view holds, in one RelativeLayout, the map surface (id 1) and the my-location button (id 2),
 * whose tap goes to the map's my-location listener.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(inflater.getContext());
        View surface = new View(inflater.getContext());
        surface.setId(1);
        layout.addView(surface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View locationButton = new View(inflater.getContext());
        locationButton.setId(2);
        locationButton.setOnClickListener(map);
        layout.addView(locationButton, new RelativeLayout.LayoutParams(96, 96));
        return layout;
    }

    /** Hands the map over on the main thread once the current work is done, as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
