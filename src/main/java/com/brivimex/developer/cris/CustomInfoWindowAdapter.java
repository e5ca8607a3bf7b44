package com.brivimex.developer.cris;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    //custom_info_window layout, inflated once and reused for every marker
    private final View mWindow;
    private Context mContext;

    public CustomInfoWindowAdapter(Context context) {
        mContext = context;
        mWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
    }

    //this will setup the layout with the info from the marker
    public void rendowWindowText(Marker marker, View view){
        //setup the title
        String title = marker.getTitle();
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        if(title != null && !title.equals(""))
            tvTitle.setText(title);
        else
            tvTitle.setText("");

        //setup the snippet
        Typeface myTypeface= Typeface.createFromAsset(mContext.getAssets(),"fonts/mty.otf");
        String snippet = marker.getSnippet();
        TextView tvSnippet = (TextView) view.findViewById(R.id.snippet);
        tvSnippet.setTypeface(myTypeface);
        tvSnippet.setTextSize(20);
        if(snippet != null && !snippet.equals(""))
            tvSnippet.setText(snippet.toUpperCase());
        else
            tvSnippet.setText("");
    }
    //markers without a title return null so the map falls back to its default behaviour
    @Override
    public View getInfoWindow(Marker marker) {
        rendowWindowText(marker,mWindow);
        if(marker.getTitle() == null || marker.getTitle().equals("")) {
            return null;
        } else {
            return mWindow;
        }
    }
    @Override
    public View getInfoContents(Marker marker) {
        rendowWindowText(marker,mWindow);
        if(marker.getTitle() == null || marker.getTitle().equals("")) {
            return null;
        } else {
            return mWindow;
        }
    }
}
