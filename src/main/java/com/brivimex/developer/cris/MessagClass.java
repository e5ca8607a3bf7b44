/*
 * Holds one message with its text, position, sector and zone data, kilometre range, alert flags
 * and a list of line coordinates; all state lives in fields that are written directly.
 */
package com.brivimex.developer.cris;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MessagClass {


    public String tittle,message,id;
    public  String TimeFrom;

    public Bitmap icon;
    public  double lat,lng;
    public  String SectorName,Zone;
    String Color;
    public int SectorID;
    public int ZoneID;

    ArrayList<LatLng> LineCordinates =new ArrayList<>();


    public boolean AlertGenrated=false;


    public int km1,km2,Xind,Yind;

    public boolean Genrate_Alert=true;

    /**
     * This has a return type, so it is an ordinary method that runs only when called. It
     * overwrites the text and position and keeps the passed list itself as LineCordinates.
     */
    public void MessagClass(String msg,double lati,double lngi,ArrayList<LatLng> lin){

        message=msg;
        LineCordinates=lin;
        lat=lati;
        lng=lngi;
    }


}
