/*
 * Shows a map with camera and fuel-station markers taken from MyApplication, follows the device's
 * location, and places one road alert chosen through MyApplication's Zi and Si indexes. onCreate
 * starts a two-second timer that copies the shared location and, while Locate is set, moves a
 * location marker and the camera there. onMapReady draws the markers, wires the click listeners,
 * calls VMS for any pending alert and only then sets MapReady, which the timer and onNewIntent
 * check before touching the map. Tapping a camera or fuel marker downloads its image on a
 * background task, then slides the matching panel in and hides the other one.
 */
package com.brivimex.developer.cris;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,

                                                                GoogleMap.OnMapLongClickListener{

    Timer timer1;

    /**
     * Null until onMapReady runs, so any code that reads it must first check MapReady.
     */
    private GoogleMap mMap;

    /**
     * Set as the last step of onMapReady. It stays false if location permission is missing, and
     * then the timer and onNewIntent leave the map alone.
     */
    Boolean MapReady=false;

    /**
     * Targets that the two download tasks fill in. Cam is shown inside Rl and FuelCam inside
     * FuleLayout.
     */
    ImageView Cam,FuelCam;

    TextView FuelText;

    ImageButton FuelDirection;

    private ProgressDialog progressDialog;




    private ImageButton Sw;

    /**
     * The camera and fuel panels. In this file the slide_in animation is always paired with hiding
     * a panel and slide_out with showing one.
     */
    RelativeLayout Rl,FuleLayout;


    View mapView;

    SupportMapFragment mapFragment;

    /**
     * Created lazily by the timer or by the location button, then only moved with setPosition, so
     * at most one location marker exists.
     */
    Marker CurLoacton;

    /**
     * The same list object as MyApplication.GlobalMarkers. ShowMarkers writes each map marker's id
     * into Showid, and the marker click listener uses it to find the helper again.
     */
    ArrayList<Marker_Helper> Markers;

    /**
     * Null until the first timer tick that has a location. IsRecievingLocation turns true at that
     * same moment, and the location button checks that flag before using this value.
     */
    LatLng CurLatLng;

    Boolean IsRecievingLocation=false;

    View ZoomView;

    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    Timer MainTimer;

    /**
     * While Locate is true, every timer tick recenters the camera on the device. A map click or
     * long click or a new alert clears it, and the location button sets it again.
     */
    Boolean LoadVMS=false,Locate=false;







    /**
     * java.util.Timer runs its task on its own thread. Each tick therefore posts the real work to
     * the handler so that map and marker calls run on the thread that created the handler.
     */
    public void toCallAsynchronous() {
        // Created on the calling thread, which is the main thread when onCreate calls this, so the
        // posted runnables run there.
        final Handler handler = new Handler();
        MainTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            MyApplication myApplication = (MyApplication)MapsActivity.this.getApplication();

                            // Skips the tick until the application reports a location and mMap
                            // exists.
                            if(myApplication.IsLocation && MapReady){
                                // The location is copied on every tick, even when Locate is false,
                                // so the location button always has a recent point.
                                CurLatLng=new LatLng(myApplication.MyLocation.getLatitude(),myApplication.MyLocation.getLongitude());
                                IsRecievingLocation=true;


                                if(Locate  ){

                                    try {
                                        if (CurLoacton != null) {
                                            CurLoacton.setPosition(CurLatLng);

                                        }
                                        else{
                                            MarkerOptions markerOptions = new MarkerOptions().position(CurLatLng).title("My Location");
                                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps));
                                            // These empty values replace the "My Location" title
                                            // set above, so the marker shows no text.
                                            markerOptions.title("");
                                            markerOptions.snippet("");
                                            CurLoacton = mMap.addMarker(markerOptions);}

                                    }catch(Exception ex){ Log.d("Error", "Current Marker  "+ ex); }

                                    // Following the device uses zoom 14, while the location button
                                    // and VMS use 12.
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CurLatLng, 14.0f));

                                }









                                Log.d("Timer ", "Map Location Comming "+myApplication.MyLocation);
                            }

                        } catch (Exception e) {
                            // Any exception, for example from a null MyLocation, is only logged.
                            // The tick ends and the timer keeps running.
                            Log.d("Timer ", "Timer Called 2 : "+e.toString());
                        }

                    }
                });
            }
        };
        // The first run comes 2000 ms after scheduling, and the task then repeats every 2000 ms.
        MainTimer.schedule(doAsynchronousTask, 2000, 2000);
    }


    /**
     * Places the alert at MyList.get(Zi).Messages.get(Si), for example Zi=0 and Si=2 give the
     * third message of the first entry. It does nothing unless both indexes are above -1, and it
     * needs mMap to be non-null. It moves the camera there at zoom 12, adds a road-work marker
     * with its info window open, appends the alert text to PendingVoices, and resets both indexes
     * to -1 so that a later call from onNewIntent or onMapReady does not place the same alert
     * again.
     */
    private void VMS(){
        MyApplication myApplication = (MyApplication)MapsActivity.this.getApplication();
       int zi=myApplication.Zi;
       int si=myApplication.Si;

        if(zi>-1 && si>-1){
          Message_Helper temp=  myApplication.MyList.get(zi).Messages.get(si);


            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(temp.getLat(),temp.getLng()), 12.0f));

            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapsActivity.this));

            String voice="";


            String title="Road Alert";
            // Equal kilometre values give a title like "KM 12", and different ones give "KM 12 -
            // 15". In both branches the alert text is what gets queued.
            if(temp.getKm_start() ==temp.getKm_end()) {
                 title="KM "+temp.getKm_start();
                voice=temp.getText();
            }
            else {
                 title="KM "+temp.getKm_start()+" - "+temp.getKm_end();
                 voice=temp.getText();
            }


           Marker  CurrentLoacton = mMap.addMarker(new MarkerOptions().position(new LatLng(temp.getLat(),temp.getLng())).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.road_work))
                    .snippet(temp.getText()));
           // The info window is opened right away, so the alert's title and text are visible
           // without a tap.
           CurrentLoacton.showInfoWindow();

            myApplication.PendingVoices.add(voice);

            myApplication.Zi = -1;
            myApplication.Si = -1;
        }

    }

    /**
     * A new alert stops the camera following the device. VMS() places it now if the map is
     * ready, else onMapReady does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        MyApplication myApplication =(MyApplication) MapsActivity.this.getApplication();
        // Only Zi is checked here; VMS also needs Si to be above -1 and does nothing otherwise.
        if(myApplication.Zi>-1 ){
            LoadVMS =true;
            Locate=false;
            // If the map is not ready yet, the indexes stay set and the VMS call in onMapReady
            // places the alert later.
            if(MapReady)
                VMS();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);



        // getMapAsync calls onMapReady later. The fragment's view is kept in mapView so that
        // onMapReady can reposition the location button.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        mapView = mapFragment.getView();


        mapFragment.getMapAsync(this);


        // One dialog is shared by both download tasks. Each task shows it before downloading and
        // cancels it when done.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        getResources().getDrawable( R.drawable.cam );

        // Switching on slides the camera panel away and hides it when the animation ends.
        // Switching off makes it visible as the slide starts, so the slide can be seen.
        Switch sw = (Switch)findViewById(R.id.ProtectiveSwitch);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if(b)
                    {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext() ,R.anim.slide_in);
                        Rl.startAnimation(animation);

                        animation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                Rl.setVisibility(View.INVISIBLE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}

                        });

                    }
                    else{
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext() ,R.anim.slide_out);
                        Rl.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener()

                        {

                            @Override

                            public void onAnimationStart(Animation arg0)

                            {
                                Rl.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {}

                            @Override
                            public void onAnimationRepeat(Animation arg0) {}

                        });

                    }



            }
        });


        // Rl is assigned only here, after the switch listener is registered. That works because
        // the listener reads Rl only when the switch is toggled.
        Cam =(ImageView)findViewById(R.id.CamImage);
        Rl =(RelativeLayout)findViewById(R.id.CamLayout);

        FuleLayout= (RelativeLayout)findViewById(R.id.FuelLayout);
        FuelCam = (ImageView)findViewById(R.id.FuelImage);
        FuelText =(TextView)findViewById(R.id.FueltexT);

        // The fuel panel starts hidden, so a HideFuel call before any fuel tap does nothing.
        FuleLayout.setVisibility(View.INVISIBLE);


        MyApplication myApplication = (MyApplication)MapsActivity.this.getApplication();

        // The timer starts before the map is ready, and its ticks do nothing until MapReady is
        // set.
        toCallAsynchronous();

        // A pending alert turns on LoadVMS and leaves following off. Otherwise the camera follows
        // the device from the first tick that has a location.
        if(myApplication.Zi>-1 ){
            LoadVMS =true;
        }
        else{
            Locate=true;
        }




    }

    /**
     * Unlike HideFuel, this has no visibility check, so it plays the slide even if the panel is
     * already showing.
     */
    private void ShowFuel(){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext() ,R.anim.slide_out);
        FuleLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener()

        {

            @Override

            public void onAnimationStart(Animation arg0)

            {
                FuleLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

        });
    }

    /**
     * Only animates when the panel is visible. It hides the panel at the end of the animation so
     * the slide can be seen.
     */
    private void HideFuel(){
        if(FuleLayout.getVisibility()==View.VISIBLE)
        {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext() ,R.anim.slide_in);
            FuleLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    FuleLayout.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}

            });

        }
    }

    /**
     * Same as ShowFuel, for the camera panel: no visibility check.
     */
    private void ShowCam(){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext() ,R.anim.slide_out);
        Rl.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener()

        {

            @Override

            public void onAnimationStart(Animation arg0)

            {
                Rl.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

        });
    }

    /**
     * Same as HideFuel, for the camera panel.
     */
    private void HideCam(){
        if(Rl.getVisibility()==View.VISIBLE)
        {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext() ,R.anim.slide_in);
            Rl.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    Rl.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}

            });

        }
    }


    /**
     * Adds a camera icon for type 1 and a fuel icon for type 2. Other types get no marker and
     * their Showid is left as it was. Storing the marker id in Showid is what lets the click
     * listener match a tapped marker to its helper. An empty list adds nothing.
     */
    private void ShowMarkers(ArrayList<Marker_Helper> list){

        int size=list.size();
        for(int i=0;i<size;i++){

            if(list.get(i).getType()==1)
            {
               Marker marker= mMap.addMarker(new MarkerOptions().position(new LatLng(list.get(i).getLat(), list.get(i).getLng())).title("")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.cam)).snippet(""));

                Marker_Helper temp= list.get(i);
                temp.Showid=marker.getId();
                list.set(i,temp);
            }
            else if(list.get(i).getType()==2){
                Marker marker=  mMap.addMarker(new MarkerOptions().position(new LatLng(list.get(i).getLat(), list.get(i).getLng())).title("")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gas))
                        .snippet(""));
                Marker_Helper temp= list.get(i);
                temp.Showid=marker.getId();
                list.set(i,temp);

            }
        }
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The camera first goes to this fixed point at zoom 12. The timer or VMS moves it later.
        LatLng pos=new LatLng(33.671241,73.082271);

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 12.0f));

        if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If neither fine nor coarse location permission is granted, the method ends here. No
            // markers or listeners are added, VMS is not called, and MapReady stays false.
            return;
        }


        mMap.setTrafficEnabled(true);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // Move the location button to the bottom of the screen

        if (mapView != null &&
                mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    locationButton.getLayoutParams();
            // position at bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // This bottom margin of 50 is replaced by the second layout pass further down.
            layoutParams.setMargins(0, 0, 0, 50);
        }


        MyApplication myApplication =(MyApplication) MapsActivity.this.getApplication();

        // This assignment shares the list with MyApplication rather than copying it, so the Showid
        // values written by ShowMarkers also appear in GlobalMarkers.
        Markers=myApplication.GlobalMarkers;

        ShowMarkers(Markers);

        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapsActivity.this));



        if (mapView != null &&
                mapView.findViewById(Integer.parseInt("1")) != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    (((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"))).getLayoutParams();
            // position at bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // After this second pass the button is aligned to the bottom with a bottom margin of
            // 140.
            layoutParams.bottomMargin = 140;
        }


        Log.d("Data Refresh", "Marker Size " + Markers.size());

        // Runs after the markers and the info window adapter are set up. It does nothing when no
        // alert is pending.
        VMS();

        mMap.setOnMapLongClickListener(this);


        // Finds the tapped marker by a linear search over Showid. A tap on type 1 loads the camera
        // image, a tap on type 2 loads the fuel image and title, and a marker with no matching
        // Showid does nothing here.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){

            @Override
            public boolean onMarkerClick( Marker marker) {

                int size=Markers.size();

                for(int i=0;i<size;i++){

                    if(marker.getId().equals(Markers.get(i).Showid)){

                        if(Markers.get(i).getType()==1)
                        {
                            // Hides the fuel panel first so that only one panel is shown at a
                            // time.
                            HideFuel();

                            // Timestamp query parameter so the camera image is fetched fresh
                            Calendar cc = Calendar.getInstance();
                            // The timestamp makes each request different: a URL u becomes u?time=
                            // followed by 14 digits, so the camera image is requested fresh each
                            // time.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                            String formattedDate = df.format(cc.getTime());

                            String URL=Markers.get(i).getURL();

                            URL=URL+"?time="+formattedDate ;
                            new DownloadImageTask(Cam).execute(URL);

                        }
                        else if(Markers.get(i).getType()==2){

                            // Fuel station

                            HideCam();

                            String url =Markers.get(i).getURL();


                            FuelText.setText(Markers.get(i).getTitle());

                            // The fuel URL is used as it is, with no timestamp added.
                            new DownloadFuleImageTask(FuelCam).execute(url);
                        }
                    }
                }



                // Returning false lets the map's default marker-tap behaviour run as well.
                return false;
            }

        });


        mMap.setOnMapClickListener( new GoogleMap.OnMapClickListener(){

            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map stops following and hides both panels.
                Locate=false;
                HideCam();
                HideFuel();
            }
        });

        mMap.setOnMyLocationButtonClickListener( new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                Log.d("Error", "My Location Tapped ");
                    // Does nothing until the timer has stored a location. After that it creates or
                    // moves the location marker, zooms to 12 and turns following back on.
                    if(IsRecievingLocation) {
                        try {
                            if (CurLoacton != null) {
                                CurLoacton.setPosition(CurLatLng);


                            } else {
                                MarkerOptions markerOptions = new MarkerOptions().position(CurLatLng).title("My Location");
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps));
                                markerOptions.title("");
                                markerOptions.snippet("");
                                CurLoacton = mMap.addMarker(markerOptions);
                            }
                        } catch (Exception ex) {
                            Log.d("Error", "Marker " + ex);
                        }

                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CurLatLng, 12.0f));
                        Locate=true;
                    }


                // Returning false lets the map's default location-button behaviour run as well.
                return false;
            }
        });



        // Set last, so that the timer and onNewIntent never see a half-set-up map.
        MapReady =true;
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer post work after the activity is destroyed.
        MainTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press stops the camera from following the device, like a normal tap does.
        Locate=false;
    }


        /**
         * Downloads the fuel-station image on a background thread and shows it in the fuel panel.
         * The shared progress dialog stays up while it loads.
         */
        private class DownloadFuleImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadFuleImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Any failure, such as a bad URL, a network error or undecodable data, is logged and
         * returns null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.d("Error", "Image Download" + e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }



        /**
         * Runs on the UI thread. It closes the dialog, sets the bitmap even when it is null, and
         * slides the fuel panel in whether or not the download worked.
         */
        protected void onPostExecute(Bitmap result) {
            Log.d("Error", "Image Download");
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            bmImage.setImageBitmap(result);

            ShowFuel();

        }
    }

    /**
     * Same flow as DownloadFuleImageTask, but it fills the camera image and slides the camera
     * panel in.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.d("Error", "Image Download"+ e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        /**
         * A null result from a failed download is still set on the view, and the camera panel is
         * still shown.
         */
        protected void onPostExecute(Bitmap result) {
            Log.d("Error", "Image Download");
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            bmImage.setImageBitmap(result);

            ShowCam();

        }
    }

}
