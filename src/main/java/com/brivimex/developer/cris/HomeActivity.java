/*
 * Runs the home screen of a road-information client. Its buttons open the map, message and chat
 * screens and drive a complaint form, a panic dialog, a feedback dialog and a radio stream. A
 * Timer posts a tick to the main thread every two seconds. Each tick speaks queued voice text,
 * polls the server and, once the previous download has finished, starts either a full load of
 * messages, zones and sectors or an incremental load of messages and markers, chosen by a flag in
 * DBHandler. Loader tasks park raw JSON in shared string fields, and a second task parses it into
 * the database and publishes lists on MyApplication. Results are reported through a dialog queue
 * that the tick drains, and a location listener keeps the latest fix on MyApplication, which
 * complaint and panic submission both need.
 */
package com.brivimex.developer.cris;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton ChatButton;
    private ImageButton  FeedButton;
    private ImageButton Sw;
    private ImageButton  RadioB;
    private Button LogoutBtn;
    private  ImageButton TrafficBtn;
    private  ImageButton ComplainBtn;
    private  ImageButton Sw1;
    private  ImageButton PanicButton;
    /**
     * Starts hidden in onCreate; the complaint button shows it, and the close button or a
     * successful submission hides it again.
     */
    RelativeLayout  ComplainLayout;
    Dialog PanicDialog, FeedDialog ;
    private ProgressDialog progressDialog;
    private Button btn;
    /**
     * Raw JSON bodies handed from a loader task to the matching save task: written in the loader's
     * onPostExecute, then read in the save task's doInBackground.
     */
    String MessageContent, ZoneContent, SectorContent, MarkerContent;
    EditText VehicleRegistration;
    LocationManager  locationManager ;
    LocationListener locationListener ;
    private TextView FeedText;
    /**
     * Replaced by RefreshMessages with the same list object that it stores on
     * MyApplication.GlobalMessages.
     */
    ArrayList<MessagClass> messages = new ArrayList<MessagClass>();
    /**
     * Set to 3 in onCreate and sent as app_version in every update check.
     */
    int App_Version;
    Spinner complaintspinner;
    private Button PanicYes, PanicNo;
    /**
     * Set to 0 for form submissions and 4 for panic submissions; the complaint task's
     * onPostExecute skips its network-error dialog only when this equals 3.
     */
    private int ComplaintMode = 0;
    String LoggedInName, LogedInPhone, LoggedInUserID;
    /**
     * Kept in step by the listener's provider callbacks and by LocationInit; SubmitComplainFunc
     * reads it to decide whether to warn when there is no fix.
     */
    private Boolean GpsEnabled  = false;
    String ServerIP = "roadinfo.example";
    private MediaPlayer mediaPlayer;
    /**
     * True while the shared MediaPlayer has no prepared source, so the next play must go through
     * Player; it is mirrored on MyApplication.InitialStage so the state outlives this activity.
     */
    private boolean initialStage = true;
    /**
     * True after a play request and false after a stop or a failed prepare; the radio button
     * toggles on it.
     */
    private boolean playPause;

    /**
     * Becomes true only inside the engine's onInit after a successful start, so both speech
     * methods do nothing until then.
     */
    Boolean TTSEnabled =  false;
    /**
     * Local speech queue drained by CallTSS when the engine finishes starting; the timer drains
     * MyApplication.PendingVoices instead.
     */
    ArrayList <String> PendingVoices = new ArrayList<String>();
    private  TextToSpeech myTTS;
    /**
     * Request code passed with the TTS data check and matched in onActivityResult.
     */
    private int MY_DATA_CHECK_CODE =0;

    /**
     * Created empty in onCreate so the timer's null check passes; each time the timer shows a
     * queued entry it replaces this with a new dialog, and isShowing on the current one gates the
     * next entry.
     */
    AlertDialog alertDialog2;
    /**
     * Dtag and DMes are parallel queues of dialog titles and bodies. The entries at index 0 belong
     * together, so both lists are always added to and removed from together.
     */
    ArrayList<String> Dtag = new ArrayList<String>();
    ArrayList<String> DMes = new ArrayList<String>();
    /**
     * Built during field initialisation with the activity as its context; the same instance is
     * handed to MyApplication when the chat screen opens.
     */
    DBHandler  db = new DBHandler(this);
    /**
     * Sends a panic report through the complaint task using the current fix, vehicle "Unkown",
     * problem type "Panic Button" and a last parameter of "4". MyLocation must be non-null; the
     * panic button checks this before showing the dialog that leads here.
     */
    public void PanicButtonComplaint()
    {
        ComplaintMode = 4;
        MyApplication application = (MyApplication) getApplication();
        new SubmitComplainOperation().execute(LoggedInName, LogedInPhone, "Unkown", Double.toString(application.MyLocation.getLatitude()), Double.toString(application.MyLocation.getLongitude()), "Panic Button", LoggedInUserID, "4");

    }
    /**
     * Builds the panic confirmation dialog once in onCreate; the panic button only shows it. It is
     * not cancelable, so only its two buttons close it, and only the OK button submits.
     */
    private void PAnicPrepare()
    {
        PanicDialog = new Dialog(HomeActivity.this);
        PanicDialog.setContentView(R.layout.panic);
        PanicDialog.setTitle("   Emergency ");
        PanicDialog.setCancelable(false);
        PanicDialog.getWindow().setGravity(Gravity.CENTER);
        PanicYes = (Button) PanicDialog.findViewById(R.id.PanicOK);
        PanicYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanicButtonComplaint();
                PanicDialog.dismiss();
            }
        });
        PanicNo = (Button) PanicDialog.findViewById(R.id.PanicNo);
        PanicNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanicDialog.dismiss();
            }
        });
    }
    /**
     * Builds the feedback dialog once in onCreate; the feedback button clears the text and hint
     * before each show. The send handler needs at least 5 characters: "ok" (2) clears the field
     * and swaps the hint, while "slow traffic" (12) is sent and the dialog closes.
     */
    private void SumitFeed()
    {
        FeedDialog = new Dialog(HomeActivity.this);
        FeedDialog.setContentView(R.layout.feedback);
        FeedDialog.setTitle("User Feedback");
        FeedDialog.setCancelable(false);
        FeedDialog.getWindow().setGravity(Gravity.CENTER);
        Button yesButton = (Button) FeedDialog.findViewById(R.id.feedyes);
        Button noButton = (Button) FeedDialog.findViewById(R.id.feedno);
        FeedText = (TextView) FeedDialog.findViewById(R.id.feedtext);
        FeedText.setText("");
        FeedText.setHint("Please Enter Feedback");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeedText.getText().toString().length()< 5) {
                    FeedText.setText("");
                    FeedText.setHint("Please Enter Valid Feedback");
                }
                else{
                    new UserFeedback().execute(FeedText.getText().toString());
                    FeedDialog.cancel();
                }
            }
        });
    }
    /**
     * Validates the complaint form and starts the upload. A fix on MyApplication is required
     * first. When there is no fix and GpsEnabled is true, the method returns without any message;
     * when GPS is off, it queues a dialog.
     */
    private  void SubmitComplainFunc()
    {
        String Reporter, ReporterPhone, LicenceNo, ProblemType, Lati, Longttude;

        Reporter = LoggedInName;
        ReporterPhone = LogedInPhone;
        VehicleRegistration = (EditText) findViewById(R.id.VehicleNumber);
        MyApplication application = (MyApplication) getApplication();
        if(application.MyLocation != null) {
            Lati = Double.toString(application.MyLocation.getLatitude());
            Longttude = Double.toString(application.MyLocation.getLongitude());
            // The spinner always has a selection, because its adapter is filled in onCreate with
            // the prompt as entry 0.
            ProblemType = complaintspinner.getSelectedItem().toString();
            LicenceNo = VehicleRegistration.getText().toString();
            String userID = LoggedInUserID;
            // The check compares against the prompt text at index 0 of the spinner items, so
            // changing that string in onCreate must be matched here.
            if(ProblemType.equals("Please Select Problem Type"))
            {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Complaint Type Not Selected");
                alertDialog.setMessage(ProblemType);
                alertDialog.show();
            }
            else if (LicenceNo.length() < 2) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Invalid Vehicle Number");
                alertDialog.setMessage("Please Enter Vehicle Registration Number");
                alertDialog.show();
            } else {
                // Parameter order must match doInBackground: name, phone, vehicle, lat, lng,
                // problem type, user id, mode flag.
                ComplaintMode = 0;
                new SubmitComplainOperation().execute(Reporter, ReporterPhone, LicenceNo, Lati, Longttude, ProblemType, userID, "1");
            }
        }
        else if(GpsEnabled == false)
        {
            ShowDialogBox("GPS Location Not Found", "Please Check Location Enabled");
        }
    }

    /**
     * Cancelled in onDestroy so that ticks stop posting to a destroyed activity.
     */
    Timer MainTimer;
    /**
     * Holds the most recent message/marker load task, so a new load starts only once the previous
     * one is FINISHED and at most one is ever in flight.
     */
    AsyncTask LastPoll;
    /**
     * Timer runs on its own thread, so each tick posts to a Handler created here. Because this is
     * called from onCreate, that Handler is bound to the main thread, and all UI and task launches
     * happen there. The first tick comes after 500 ms and later ones 2000 ms after the previous
     * run.
     */
    public void toCallAsynchronous() {
        final Handler handler = new Handler();
        MainTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            MyApplication application = (MyApplication) getApplication();
                            // Speaks control-room messages that CheckForMessageUpdate queued on
                            // MyApplication during an earlier tick.
                            if(application.PendingVoices.size()> 0)
                                CallTSSGlobal();
                            // The update check is started only together with a new load, so it too
                            // runs at most once per finished load.
                            if (LastPoll == null || LastPoll.getStatus() == AsyncTask.Status.FINISHED) {
                                new CheckForMessageUpdate().execute();
                                // The flag becomes 1 only when SaveMessages completes a full load.
                                // Until then every tick retries the full load, and afterwards it
                                // uses the lighter check_updates requests.
                                if(db.getApp_DataLoaded() ==1)
                                {
                                    LastPoll = new LoadMessages_Again().execute();
                                    Log.d("Timer ", "Timer Called 1 : ");
                                }
                                else
                                {
                                    Log.d("Timer ", "Timer Called 2 : ");
                                    LastPoll = new LoadMessages().execute();
                                }
                            }
                            // At most one queued dialog is shown per tick and only when none is
                            // visible. If the window lacks focus the entry stays queued and is
                            // rebuilt on a later tick.
                            if(alertDialog2 != null) {
                                if (!alertDialog2.isShowing()) {
                                    if (Dtag.size() > 0 && DMes.size() > 0) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                                        alertDialog2 = builder1.create();
                                        alertDialog2.setTitle(Dtag.get(0));
                                        alertDialog2.setMessage(DMes.get(0));
                                        if (hasWindowFocus()) {
                                            alertDialog2.show();
                                            Dtag.remove(0);
                                            DMes.remove(0);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            db.AddSETTINGS();
                            Log.d("Timer ", "Timer Called 2 : " + e.toString());
                        }
                    }
                });
            }
        };
        MainTimer.schedule(doAsynchronousTask, 500, 2000);
    }
    // Queued here; the timer shows them one at a time while the window has focus
    public void ShowDialogBox (String MyTag, String Message)
    {
        // Called from task callbacks on the main thread; appending to both lists keeps title and
        // body at the same index.
        Dtag.add(MyTag);
        DMes.add(Message);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MY_DATA_CHECK_CODE)
        {
            if(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
            {
                myTTS = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        if(i != TextToSpeech.ERROR)
                        {
                            myTTS.setLanguage(Locale.UK);
                            TTSEnabled = true;
                            CallTSS();
                        }
                    }
                });
            }
            else{
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    /**
     * Gets a fix as soon as possible. The last known location for the best provider, with disabled
     * providers allowed, is fed straight into the listener; otherwise a single update is
     * requested. Without either location permission it returns and does nothing.
     */
    private void getLocation() {
        LocationManager locationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Log.d("Location", "Speed 3");
        Criteria criteria = new Criteria();
        String provider = locationService.getBestProvider(criteria, false);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = locationService.getLastKnownLocation(provider);

        if (location != null) {
            locationListener.onLocationChanged(location);
            Log.d("Location", "Speed 5");
        } else {
            locationService.requestSingleUpdate(provider, locationListener, null);
            Log.d("Location", "Speed 4");
        }
    }
    /**
     * Creates the listener that stores every fix on MyApplication and tracks provider on/off. With
     * permission it primes a fix and subscribes to GPS updates with 0 ms and 0 m thresholds, so
     * every update is delivered. Without permission it asks with request code 1, and
     * onRequestPermissionsResult performs the same two steps. It then prompts if the GPS provider
     * is off.
     */
    private void LocationInit () {
        locationManager  = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d("Speed Meters", "Location" + location.toString());
                MyApplication application = (MyApplication) getApplication();
                // IsLocation is set with MyLocation so other screens can tell that a fix exists.
                application.MyLocation = location;
                application.IsLocation = true;
            }

            @Override
            public void onStatusChanged(String provider, int i, Bundle bundle) {

                Log.d("Location", "Location 3");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d("Location", "Location 1");
                GpsEnabled = true;
            }
            @Override
            public void onProviderDisabled(String provider) {
                    Log.d("Location", "Location 2");
                    GpsEnabled = false;
            }


        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            Log.d("Location", "Location Re 1");
        }
        else
        {
            getLocation();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            Log.d("Location", "Location Re 45");
        }
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            GpsEnabled = true;
            Log.d("Location", "Location Is ON ");
        }
        else
        {
            displayPromptForEnablingGPS(this);
            GpsEnabled = false;
        }
        }
        /**
         * Static so any activity can show it. OK opens the system location settings and Cancel
         * only closes the dialog; it is not cancelable by tapping outside.
         */
        public static void displayPromptForEnablingGPS(final Activity activity)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Please Turn On Your Gps";

        builder.setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.dismiss();
                            }
                        });
        builder.setCancelable(false);
        builder.create().show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing action bar raises NullPointerException here, which is swallowed.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_home);
        Sw = (ImageButton) findViewById(R.id.Switch);
        Sw.setOnClickListener(this);
        Sw1 = (ImageButton) findViewById(R.id.Sw1);
        Sw1.setOnClickListener(this);
        RadioB =(ImageButton) findViewById(R.id.Sw2);
        RadioB.setOnClickListener(this);
        ChatButton = (ImageButton) findViewById(R.id.BtnChat);
        ChatButton.setOnClickListener(this);
        FeedButton = (ImageButton) findViewById(R.id.btnFeed);
        FeedButton.setOnClickListener(this);
        ComplainBtn = (ImageButton) findViewById(R.id.ComplaintBtn);
        ComplainBtn.setOnClickListener(this);
        TrafficBtn = (ImageButton) findViewById(R.id.Conggestion);
        TrafficBtn.setOnClickListener(this);
        PanicButton = (ImageButton) findViewById(R.id.panicBtn);
        PanicButton.setOnClickListener(this);
        LogoutBtn = (Button) findViewById(R.id.LogoutBtn);
        LogoutBtn.setOnClickListener(this);
        ComplainLayout = (RelativeLayout) findViewById(R.id.ComplainLayout);
        ComplainLayout.setVisibility(View.INVISIBLE);
        // btn is reused for the submit and close buttons; both route to onClick, which tells them
        // apart by view id.
        btn = (Button) findViewById(R.id.submitcomplain);
        btn.setOnClickListener(this);
        btn =  (Button) findViewById(R.id.close);
        btn.setOnClickListener(this);
        // Entry 0 is a prompt, not a problem type; SubmitComplainFunc rejects it by exact text.
        String[] items = new String[]{"Please Select Problem Type", "Medical Emergency", "Mechanical Breakdown","Fuel Exhaustion","Road Crash", "Recovery", "Other"};
        complaintspinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,items);
        complaintspinner.setAdapter(adapter);
        complaintspinner.requestFocus();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The result comes back through onActivityResult under MY_DATA_CHECK_CODE; if no
            // activity handles the check, speech simply stays disabled.
            startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
        } catch (ActivityNotFoundException e) {
            TTSEnabled = false;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Keys UserID1, Name1 and Phone1 are read with null as the default; logout overwrites them
        // with empty strings.
        LoggedInUserID = settings.getString("UserID1", null);
        LoggedInName = settings.getString("Name1", null);
        LogedInPhone = settings.getString("Phone1", null);
        AnimationUtils.loadAnimation(this, R.anim.roatate);
        // The timer needs LoggedInUserID for its URLs, so it starts after the credentials are
        // read.
        toCallAsynchronous();
        RefreshMarkers();
        progressDialog = new ProgressDialog(this);
        MyApplication application = (MyApplication) getApplication();
        // The player is owned by MyApplication, so a stream started here keeps its state across
        // recreations of this activity, and initialStage is restored from the same place.
        mediaPlayer = application.mediaPlayer;
        initialStage = application.InitialStage;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        App_Version = 3;
        LocationInit();
        alertDialog2 = new AlertDialog.Builder(this).create();
        SumitFeed();
        PAnicPrepare();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher_foreground);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        MainTimer.cancel();
        locationManager.removeUpdates(locationListener);
        if (myTTS != null)
            myTTS.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Log.d("Data Refresh", "Button: " + view.getId());
        Intent intent;
        switch (view.getId()) {
            case R.id.Switch:
                intent = new Intent(HomeActivity.this, MapsActivity.class);
                // REORDER_TO_FRONT brings an existing map screen forward instead of stacking a new
                // one; markers are refreshed into MyApplication first so it reads current data.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                RefreshMarkers();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
                break;
            case R.id.Sw1:
                // The message list is reloaded into MyApplication before VmsMarkers opens, so it
                // shows what the last save stored.
                RefreshMessages();
                Intent intentVms = new Intent(HomeActivity.this, VmsMarkers.class);
                intentVms.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentVms);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
                break;
            case R.id.BtnChat:
                MyApplication application = (MyApplication) getApplication();
                // The chat screen takes its chats and database handle from MyApplication, so both
                // are set before it starts.
                application.GlobalChats = db.GetChats(0);
                application.db = db;
                Intent intentChat = new Intent(HomeActivity.this, Chat.class);
                intentChat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentChat.putExtra("ServerIP", ServerIP);
                intentChat.putExtra("UserID", LoggedInUserID);
                startActivity(intentChat);
                break;
            // Blanks the stored credentials, closes every activity in this task with
            // finishAffinity, then opens the login screen.
            case R.id.LogoutBtn:
                SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings1.edit();
                editor.putString("Name1", "");
                editor.putString("Phone1", "");
                editor.putString("UserID1", "");
                editor.commit();
                Intent intentLogin = new Intent(HomeActivity.this, Login.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.finishAffinity();
                startActivity(intentLogin);
                break;
            case R.id.ComplaintBtn:
                ComplainLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.close:
                ComplainLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.submitcomplain:
                SubmitComplainFunc();
                break;
            case R.id.btnFeed:
                FeedText.setText("");
                FeedText.setHint("Please Enter Feedback");
                FeedDialog.show();
                break;
            // Radio toggle. When stopped, the first play prepares the stream in the background
            // through Player, and later plays resume the prepared player. When playing, a tap
            // stops and resets the player back to idle, marks it unprepared in both places and
            // restores the idle button look. playPause ends false either way.
            case R.id.Sw2:
                if(playPause == false){
                if(initialStage == true)
                {
                    new Player().execute("http://s21.myradiostream.com:9520/;");
                }
                else
                {
                    if(!mediaPlayer.isPlaying())
                        mediaPlayer.start();
                }
                playPause = true;
            }
                else if(playPause == true)
                {
                    if (mediaPlayer.isPlaying()) {
                        application = (MyApplication) getApplication();
                        application.InitialStage = true;
                        initialStage = true;
                        playPause = false;
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        Drawable ActiveDrawable = getResources().getDrawable(R.drawable.bg_btn);
                        RadioB.setBackground(ActiveDrawable);
                        RadioB.setImageResource(R.drawable.ic_radio);
                    }
                    playPause = false;
                }
                break;
            case R.id.Conggestion:
                RefreshMessages();
                Intent intentVms1 = new Intent(HomeActivity.this, VmsMarkers.class);
                startActivity(intentVms1);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
                break;
            // The panic dialog is offered only when a fix exists, because PanicButtonComplaint
            // reads its coordinates.
            case R.id.panicBtn:
                application = (MyApplication) getApplication();
                if(application.MyLocation != null)
                PanicDialog.show();
                else
                    Toast.makeText(getApplicationContext(), "Please turn On Your GPS", Toast.LENGTH_LONG).show();
                break;

            }
        }

    /**
     * Speaks and removes every entry of the local queue in order, with QUEUE_ADD so that
     * utterances follow one another. If myTTS is null the entries are still removed unspoken; if
     * TTS is disabled nothing is removed.
     */
    private  void CallTSS()
    {
        if(TTSEnabled)
            while (PendingVoices.size() >0)
            {
                if(myTTS!=null)
                {
                    myTTS.speak(PendingVoices.get(0), TextToSpeech.QUEUE_ADD, null);
                }
                PendingVoices.remove(0);
            }

    }
    /**
     * Same draining as CallTSS but over MyApplication.PendingVoices, which CheckForMessageUpdate
     * fills. The timer calls it on each tick that finds entries.
     */
    private  void CallTSSGlobal()
    {
        MyApplication application = (MyApplication) getApplication();
        if(TTSEnabled)
            while (application.PendingVoices.size() >0)
            {
                if(myTTS!=null)
                {
                    myTTS.speak(application.PendingVoices.get(0), TextToSpeech.QUEUE_ADD, null);
                }
                application.PendingVoices.remove(0);
            }

    }
    /**
     * Reloads the list-box data and messages from the database into MyApplication and points the
     * local messages field at the same list.
     */
    private void  RefreshMessages()
    {
        MyApplication application = (MyApplication) getApplication();
        application.MyList=  db.GetListBox();

        application.GlobalMessages = db.GetMEssages();
        messages = application.GlobalMessages;
        Log.d("Data Refresh", "Refresh Called : ");
    }
    /**
     * Reloads every marker from the database into MyApplication for the map screen.
     */
    private void RefreshMarkers()
    {
        MyApplication application = (MyApplication) getApplication();
        application.GlobalMarkers = db.GetMarker();

        Log.d("Data Refresh", "RefreshMarkers Called : ");
    }
    /**
     * Uploads one complaint as a GET query and reports the outcome through the dialog queue. The
     * eight parameters are name, phone, vehicle, lat, lng, problem type, user id and a mode flag
     * that is only logged. The response body collects in content; on a network error content stays
     * empty, which later fails to parse and shows the error path.
     */
    private class SubmitComplainOperation extends AsyncTask<String, Void, String> {
        String ProblemType,Protective;
        String extraContent, content = "", content2 = "";
        String ErrorMessage = "";
        String line;
        String UrlMessage = "http://" + ServerIP + "/cris/php-resources/apis/complaint-registration2.php?";
        @Override
        protected String doInBackground(String... params) {
            String Reporter = params[0];
            String ReporterPhone = params[1];
            String ProblemType = params[5];
            String Lati = params[3];
            String Longttude = params[4];
            String LicenceNo = params[2];
            String tag = params[6];
            Protective = params[7];
            this.ProblemType = ProblemType;
            // Text fields go through Uri.encode, which already turns spaces into %20; the
            // following replaceAll only affects the fixed prefix and the numeric lat/lng strings.
            UrlMessage = UrlMessage + "user_id=" + Uri.encode(tag) + "&name=" + Uri.encode(Reporter) + "&phone=" + Uri.encode(ReporterPhone) + "&vehicle_no=" + Uri.encode(LicenceNo) + "&problem_type="+ Uri.encode(ProblemType) + "&lat=" + Lati + "&lng=" + Longttude;
            UrlMessage = UrlMessage.replaceAll(" ", "%20");
            try {
                URL url = new URL(UrlMessage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    content += line + "\n";
                }

            } catch (ProtocolException e) {
                ErrorMessage = e.getMessage().toString();
            } catch (IOException e) {
                ErrorMessage = e.getMessage().toString();
            }
            // Results travel through the content and ErrorMessage fields, not the return value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Complaint", "Complaint : " + Protective + " :: "+content);
            if (progressDialog.isShowing())
                progressDialog.cancel();

            try {
                JSONObject jsonObject = new JSONObject(content);
                String ReplyCode = jsonObject.getString("success");
                if (ReplyCode.equals("1"))
                {
                    int ComplainID = jsonObject.getInt("complaint_id");
                    db.AddUpdateComplaint (ComplainID, ProblemType, 1);
                    ShowDialogBox("Complaint submitted successfully ", "Dear "+ LoggedInName+",\nYour complaint submitted successfully");
                    ComplainLayout.setVisibility(View.INVISIBLE);
                }
                else if (ReplyCode.equals("2"))
                {
                    ShowDialogBox("Control Room ", "Your Complaint is Submitted but We Found Your Location Out of our Juridiction.");
                    ComplainLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if(ComplaintMode != 3)
                        ShowDialogBox("Network Error", "Please check you internet connection and try again.");
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Server Responce Error", Toast.LENGTH_SHORT).show();
                if(ComplaintMode != 3)
                    ShowDialogBox("Network Error", "Please check you internet connection and try again.");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Submiting Complain Please Wait...");
            progressDialog.show();
        }
    }
    /**
     * Sends one feedback text with the user id as a GET query, with 5-second timeouts, and reports
     * success or failure through the dialog queue.
     */
    private class UserFeedback extends AsyncTask<String, Void, String> {
        String extraContent, content = "", content2 = "";
        String ErrorMessage = "";
        String line;
        String UrlMessage = "http://" + ServerIP + "/cris/php-resources/apis/user-feedback.php?";
        @Override
        protected String doInBackground(String... params) {
            String message = params[0];
            UrlMessage = UrlMessage + "user_id=" + Uri.encode(LoggedInUserID);
            UrlMessage = UrlMessage + "&message="+Uri.encode(message);
            UrlMessage = UrlMessage.replaceAll(" ", "%20");
            try {
                URL url = new URL(UrlMessage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    content += line + "\n";
                }

            } catch (ProtocolException e) {
                ErrorMessage = e.getMessage().toString();
            } catch (IOException e) {
                ErrorMessage = "Errror";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing())
                progressDialog.cancel();

            try {
                // getInt also accepts a numeric string, so both 1 and "1" count as success; an
                // empty body from a failed request throws and reports the error.
                JSONObject jsonObject = new JSONObject(content);
                 int ReplyCode = jsonObject.getInt("success");
                if (ReplyCode== 1)
                {
                     ShowDialogBox("Feedback", "Dear, " + LoggedInName + "\n Your Feedback submitted successfully");
                }
                else
                {
                    ShowDialogBox("Feedback", "Dear, " + LoggedInName + "\n Error submitting feedback. Please try again later or check your internet connection");
                }
            } catch (JSONException e) {
                ShowDialogBox("Feedback", "Dear, " + LoggedInName + "\n Error submitting feedback. Please try again later or check your internet connection");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Submiting Feedback Please Wait...");
            progressDialog.show();
        }
    }

    /**
     * Parses the incremental message and marker payloads into the database. Each payload is in its
     * own try, so a bad or empty message body does not stop the marker update. RefreshMessages and
     * RefreshMarkers run here on the background thread and only when at least one row arrived.
     */
    private class SaveMessagesUpdated extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.d("Data Refresh", "MessageContent");
                // MessageContent and MarkerContent were set in LoadMessages_Again.onPostExecute
                // just before this task started.
                JSONArray m_jArry = new JSONArray(MessageContent);
                 int arraylenght = m_jArry.length();
                for (int i = 0; i < arraylenght; i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    int message_id = jo_inside.getInt("message_id");
                    int sector_id = jo_inside.getInt("sector_id");
                    int zone_id = jo_inside.getInt("zone_id");
                    int start_km_id = jo_inside.getInt("start_km_id");
                    int end_km_id = jo_inside.getInt("end_km_id");
                    int active = jo_inside.getInt("active");
                    int priority = jo_inside.getInt("priority");
                    Double lat = jo_inside.getDouble("lat");
                    Double lng = jo_inside.getDouble("lng");
                    String message = jo_inside.getString("message");
                    String beat = jo_inside.getString("beat");
                    Message_Helper messageHelper = new Message_Helper(message_id, message, beat, active, start_km_id, end_km_id, priority, sector_id, zone_id, lat, lng);
                    db.AddUpdateMessage(messageHelper);
                }
                if(arraylenght >0)
                    RefreshMessages();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Log.d("Data Refresh", "MarkerContent "+ MarkerContent);
                // An empty MarkerContent, left when the marker request failed, throws here and
                // skips the marker update.
                JSONArray m_jArry = new JSONArray(MarkerContent);
                int arraylenght = m_jArry.length();
                for (int i = 0; i < arraylenght; i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    int marker_id = jo_inside.getInt("marker_id");
                    int status = jo_inside.getInt("status");
                    int type = jo_inside.getInt("type");

                    Double lat = jo_inside.getDouble("lat");
                    Double lng = jo_inside.getDouble("lng");
                    String title = jo_inside.getString("title");
                    String description = jo_inside.getString("description");
                    String url = jo_inside.getString("url");
                    Marker_Helper markerHelper = new Marker_Helper(marker_id, title, description, status, type, lat, lng, url);
                    db.AddUpdateMarker(markerHelper);
                }
                if(arraylenght >0)
                    RefreshMarkers();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Saves a full load in the order zones, sectors, then messages. All three arrays are parsed
     * before any write, so an empty or broken payload aborts the whole save. In that case the
     * loaded flag stays unset and the timer keeps retrying the full load.
     */
    private class SaveMessages extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONArray m_jArry = new JSONArray(MessageContent);
                JSONArray m_jArrayZone = new JSONArray(ZoneContent);
                 JSONArray m_jArrarySectors = new JSONArray(SectorContent);
                int arraylenght = m_jArrayZone.length();
                for (int i = 0; i < arraylenght; i++) {
                    JSONObject jo_inside = m_jArrayZone.getJSONObject(i);
                    int zone_id = jo_inside.getInt("zone_id");
                    String zone_name = jo_inside.getString("zone_name");
                    String zone_desc = jo_inside.getString("zone_desc");
                    String zone_contact = jo_inside.getString("zone_contact");
                    Zone_Helper zoneHelper = new Zone_Helper(zone_id, zone_name, zone_desc, zone_contact);
                    db.AddUpdateZone(zoneHelper);
                }
                arraylenght = m_jArrarySectors.length();
                for (int i = 0; i < arraylenght; i++) {
                    JSONObject jo_inside = m_jArrarySectors.getJSONObject(i);
                    int sector_id = jo_inside.getInt("sector_id");
                    int zone_id = jo_inside.getInt("zone_id");
                    String sector_name = jo_inside.getString("sector_name");
                    String sector_desc = jo_inside.getString("sector_desc");
                    String sector_contact = jo_inside.getString("sector_contact");
                    Sector_Helper sectorHelper = new Sector_Helper(sector_id, sector_name, sector_desc, sector_contact, zone_id);
                    db.AddUpdateSector(sectorHelper);
                }
                arraylenght = m_jArry.length();
                for (int i = 0; i < arraylenght; i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    int message_id = jo_inside.getInt("message_id");
                    int sector_id = jo_inside.getInt("sector_id");
                    int zone_id = jo_inside.getInt("zone_id");
                    int start_km_id = jo_inside.getInt("start_km_id");
                    int end_km_id = jo_inside.getInt("end_km_id");
                    int active = jo_inside.getInt("active");
                    int priority = jo_inside.getInt("priority");
                    Double lat = jo_inside.getDouble("lat");
                    Double lng = jo_inside.getDouble("lng");
                    String message = jo_inside.getString("message");
                    String beat = jo_inside.getString("beat");
                    Message_Helper messageHelper = new Message_Helper(message_id, message, beat, active, start_km_id, end_km_id, priority, sector_id, zone_id, lat, lng);
                    db.AddUpdateMessage(messageHelper);
                }

                // The lists published on MyApplication are rebuilt after the writes so screens
                // read the new rows.
                MyApplication application = (MyApplication) getApplication();
                application.MyList=  db.GetListBox();
                application.GlobalMessages = db.GetMEssages();
                // Marks the first full load as done, which switches every later tick to
                // LoadMessages_Again.
                db.Update_App_Data_Loaded(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Fetches changed messages and then changed markers with check_updates=1 and the user id. Both
     * requests share one try, so a failure on the first skips the second and leaves markerContent
     * empty. On API 11 and later, execute() runs these tasks one after another on a single serial
     * executor, so the save this task starts never overlaps another task's background work.
     */
    private class LoadMessages_Again extends AsyncTask<String, Void, String> {
        String content = "", content2 = "", markerContent = "";
        String ErrorMessage = "";
        String line;
        String UrlMessage = "http://" + ServerIP + "/cris/php-resources/apis/travel-advisory-road-messages-single-dimension.php?check_updates=1&user_id=" + LoggedInUserID;
        String UrlMarker = "http://" + ServerIP + "/cris/php-resources/apis/get-markers.php?check_updates=1&user_id=" + LoggedInUserID;

        @Override
        protected String doInBackground(String... params) {
            // Spaces in the user id, placed raw in the URL, become %20.
            UrlMessage = UrlMessage.replaceAll(" ", "%20");
            try {
                URL url = new URL(UrlMessage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    content += line + "\n";
                }

                url = new URL(UrlMarker);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    markerContent += line + "\n";
                }

            } catch (ProtocolException e) {
                ErrorMessage = e.getMessage().toString();
            } catch (IOException e) {
                ErrorMessage = "Errror";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Data Refresh", "Load Again Called : " + content + " :: "+UrlMessage);
            MessageContent = content;
            MarkerContent = markerContent;
            new SaveMessagesUpdated().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Performs the first full download: the messages for this user, then every zone, then every
     * sector. Each runs in sequence with 5-second timeouts, and a failure stops the rest, leaving
     * their strings empty, which makes SaveMessages abort.
     */
    private class LoadMessages extends AsyncTask<String, Void, String> {
        String content = "", zoneContent = "", sectorContent = "";
        String ErrorMessage = "";
        String line;
        String UrlMessage = "http://" + ServerIP + "/cris/php-resources/apis/travel-advisory-road-messages-single-dimension.php?user_id=" + LoggedInUserID;
        String UrlZone = "http://" + ServerIP + "/cris/php-resources/apis/zones.php";
        String UrlSector = "http://" + ServerIP + "/cris/php-resources/apis/sectors.php";

        @Override
        protected String doInBackground(String... params) {
            UrlMessage = UrlMessage.replaceAll(" ", "%20");
            try {
                URL url = new URL(UrlMessage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    content += line + "\n";
                }
                url = new URL(UrlZone);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    zoneContent += line + "\n";
                }
                url = new URL(UrlSector);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    sectorContent += line + "\n";
                }

            } catch (ProtocolException e) {
                ErrorMessage = e.getMessage().toString();
            } catch (IOException e) {
                ErrorMessage = "Errror";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Data Refresh", "Load Messages Called : ");
            MessageContent = content;
            ZoneContent = zoneContent;
            SectorContent = sectorContent;
            Log.d("Reply", "Reply Zone : " + ZoneContent);
            Log.d("Reply", "Reply Zone : " + SectorContent);
            new SaveMessages().execute();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }
    }

    /**
     * Polls for a control-room message, sending the user id and app version. A message is accepted
     * only when the reply holds an integer "new_vms_update" and a "message" string; whether
     * new_vms_update is non-zero is never checked. The app_update fields are optional and only
     * read.
     */
    private class CheckForMessageUpdate extends AsyncTask<String, Void, String> {
        String extraContent, content = "", extraContent2 = "";
        String ErrorMessage = "";
        String line;
        String UrlMessage = "http://" + ServerIP + "/cris/php-resources/apis/check-new-updates.php?";

        @Override
        protected String doInBackground(String... params) {
            UrlMessage = UrlMessage + "user_id=" + LoggedInUserID;
            UrlMessage = UrlMessage + "&app_version=" + Integer.toString(App_Version);

            try {
                URL url = new URL(UrlMessage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = rd.readLine()) != null) {
                    content += line + "\n";
                }
            } catch (ProtocolException e) {
                ErrorMessage = e.getMessage().toString();
            } catch (IOException e) {
                ErrorMessage = "Errror";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Data Refresh", "Check New: " + content + " :: "+UrlMessage);

            try {
                JSONObject jsonObject = new JSONObject(content);
                jsonObject.getInt("new_vms_update");
                try
                {
                    jsonObject.getInt("app_update");
                    jsonObject.getInt("new_app_version");
                    Log.d("App Version", "New Version " +Integer.toString(App_Version));
                }
                catch (JSONException je)
                {

                }
                // Stores the message as a chat row, republishes the chats, flags NewMessage for
                // other screens and queues spoken text that the timer speaks on a later tick.
                MyApplication application = (MyApplication) getApplication();
                String message = jsonObject.getString("message");
                db.AddChat(0, 0, message);
                application.GlobalChats = db.GetChats(0);
                application.NewMessage = true;
                application.PendingVoices.add("New Message From Control Room :  "+ message);
            } catch (JSONException e) {
            }

        }

        private  void  ClearComplaint()
        {

        }

        @Override
        protected void onPreExecute() {
        }

    }


    /**
     * Prepares the radio stream on a background thread, because MediaPlayer.prepare blocks until
     * the stream is ready, and returns whether it succeeded. onPostExecute then starts playback on
     * the main thread or resets the player on failure.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared = false;

            try {
                // setDataSource works only on an idle player; the stop path and the completion
                // listener both call reset, and with initialStage true the next play comes back
                // here.
                mediaPlayer.setDataSource(strings[0]);

                // When the stream ends, the player returns to idle and the flags are cleared so
                // the next tap prepares it again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        initialStage = true;
                        playPause = false;
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }

                });

                mediaPlayer.prepare();
                prepared = true;

            } catch (Exception e) {
                prepared = false;
            }

            return prepared;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            MyApplication application = (MyApplication) getApplication();
            try {
                if (progressDialog.isShowing())
                    progressDialog.cancel();
                // A failed prepare resets the player and leaves the button idle so the user can
                // retry.
                if (!aBoolean) {
                    playPause = false;
                    mediaPlayer.reset();
                    return;
                }
                Drawable ActiveDrawable = getResources().getDrawable(R.drawable.bg_btn_active);
                RadioB.setImageResource(R.drawable.ic_radio_playing);
                RadioB.setBackground(ActiveDrawable);
                // Playback starts only after the button shows its playing look, and both copies of
                // the initial-stage flag become false so later taps resume instead of preparing
                // again.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    initialStage = false;
                    application.InitialStage = false;
                }
            } catch (NullPointerException e) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Streaming...");
            progressDialog.show();
        }

    }
}
