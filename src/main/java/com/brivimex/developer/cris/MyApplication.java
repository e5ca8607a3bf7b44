/*
 * Holds process-wide state as package-private fields that the app's screens read and write
 * directly; it has no methods of its own.
 */
package com.brivimex.developer.cris;

import android.app.Application;
import android.location.Location;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    String UserID,ServerIP;
    DBHandler db;
    List<List_Helper> MyList;
    ArrayList<Marker_Helper> GlobalMarkers;
    ArrayList<ComplaintsData> GlobalComplaints =new ArrayList<ComplaintsData>();
    ChatData GlobalChats =new ChatData();
    Location MyLocation;

    ArrayList<MessagClass> GlobalMessages;

    ArrayList<ZoneClass> ZoneData;

int MessageInd=-1;

    /**
     * Zi and Si select MyList.get(Zi).Messages.get(Si) for MapsActivity.VMS. A value of -1 means
     * no alert is pending, and VMS resets both to -1 after placing one.
     */
    int Zi=-1,Si=-1,Mi=-1;


    MediaPlayer mediaPlayer=new MediaPlayer();

    Boolean RadioPlaing=false;

    Boolean InitialStage=true;

    /**
     * MapsActivity's timer reads MyLocation only while this flag is true.
     */
    Boolean IsLocation=false;

    Boolean NewMessage=false;

    ArrayList<String> PendingVoices=new ArrayList<>();

}
