/*
 * Shows one complaint's chat thread and lets the user send messages or mark the complaint solved.
 * onCreate takes the shared ChatData from MyApplication.GlobalChats, and InitiateChat fills a
 * fresh adapter from it; then the server address and user id are read from the launch intent.
 * Sending goes through PostChatMessage and solving through SolveComplaint; both are GET requests
 * built from ServerIP, and the JSON "success" field of the reply decides the outcome. A one-second
 * timer polls the application's NewMessage flag and rebuilds the thread from GlobalChats whenever
 * it is set.
 */
package com.brivimex.developer.cris;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.Toolbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends AppCompatActivity {

    /**
     * Looks up a string in the application's manifest meta-data by key; if the package lookup
     * fails it logs and returns null.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            return aBundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Helper", "Unable to load meta-data: " + e.getMessage());
        }
        return null;
    }

    Button Back;
    private ImageButton buttonSend;
    Button Solve;
    private ListView listView;
    private ProgressDialog progressDialog;

    private EditText chatText;
    /**
     * Direction flag passed to every new ChatMessage. InitiateChat sets it per stored message, and
     * sending sets it to true.
     */
    private boolean side = false;
    private ChatArrayAdapter chatArrayAdapter;
    ListView mListView;
    String      ServerIP;
    Toolbar     mToolbar;
    ProgressBar pb1;
    ChatData     Ch;
    String LogedINName;

    String LogedINPhone;
    String LogedINUseID;
    boolean ChatSwith = true;
    /**
     * Holds the index handed to InitiateChat and is reset to -1 once the complaint is solved.
     */
    int SelectedChatIndex = -1;
    ArrayList<ComplaintsData> ComplaintsArray = new ArrayList<>();

    /**
     * Appends one bubble using the current side flag, so callers set side first. The text is
     * message, two newlines, then date, so ("Hi", "") shows "Hi\n\n". It clears the input field
     * and always returns true.
     */
    private boolean sendChatMessage(String message,String date) {
        chatArrayAdapter.add(new ChatMessage(side, message+"\n\n"+date));
        chatText.setText("");
        return true;
    }

    /**
     * Rebuilds the whole thread from Ch with a brand-new adapter, so repeated calls replace the
     * list rather than add to it. The key and click listeners are set again on each call,
     * replacing the previous ones.
     */
    private void InitiateChat(int ChatID) {
        chatArrayAdapter = new ChatArrayAdapter(getApplicationContext(), R.layout.right);

        listView.setAdapter(chatArrayAdapter);

        SelectedChatIndex = ChatID;
        chatText = (EditText) findViewById(R.id.msg);
        // ChatDirection must have at least as many entries as ChatText, because both are read at
        // index i.
        for(int i=0;i<Ch.ChatText.size();i++)
        {
            side = Ch.ChatDirection.get(i);
            sendChatMessage(Ch.ChatText.get(i),"");
        }
        buttonSend.setVisibility(View.VISIBLE);
        chatText.setVisibility(View.VISIBLE);


        chatText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter disables the input field before triggering send.
                // PostChatMessage.onPostExecute turns the field back on.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    chatText.setEnabled(false);
                    buttonSend.performClick();
                    return true;
                }
                return false;
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The sent message belongs on the user's side, so side is set before the reply is
                // shown.
                side = true;


                // The argument order (user id, text, complaint id) must match how
                // PostChatMessage.doInBackground reads params.
                new PostChatMessage().execute(LogedINUseID,chatText.getText().toString(),Integer.toString(Ch.ComplaintID));

                // This blocks a second send while one request is in flight; onPostExecute
                // re-enables the button whether or not the send succeeded.
                buttonSend.setEnabled(false);

            }
        });

        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(chatArrayAdapter);

        //to scroll the list view to bottom on data change
        chatArrayAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Keeps the newest message in view whenever the adapter's data changes.
                listView.setSelection(chatArrayAdapter.getCount() - 1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hide call is wrapped because getSupportActionBar() returns null when the theme has
        // no action bar; the exception is swallowed.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
        }
        setContentView(R.layout.activity_chat);

        buttonSend = (ImageButton) findViewById(R.id.send);
        listView = (ListView) findViewById(R.id.msgview);
        MyApplication globalVariable = (MyApplication) getApplication();
        // Ch is the same object the application holds, and the timer reloads it from there.
        Ch = globalVariable.GlobalChats;

        // This runs before ServerIP and LogedINUseID are read below. That works because they are
        // only used when a button is clicked.
        InitiateChat(0);
        progressDialog=new ProgressDialog(this);

        ImageButton Back = (ImageButton)findViewById(R.id.Back);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed1();
            }});
        Solve = (Button) findViewById(R.id.Solve);
        Solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Solve.setEnabled(false);
                new SolveComplaint().execute(LogedINUseID);
            }});

        // The launching intent must carry "ServerIP" and "UserID" extras; CreateNofication builds
        // one that does.
        Bundle b = getIntent().getExtras();
        ServerIP    = b.getString("ServerIP");
        LogedINUseID= b.getString("UserID");
        SharedPreferences pref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        final String Name =pref.getString("Name",null);
        String Phone=pref.getString("Phone",null);
        // Name and Phone are copied only when a name has been saved under "Login".
        if(Name!=null)
        {
            LogedINName=Name;
            LogedINPhone=Phone;
        }


            // The polling timer starts last, after Ch and the adapter exist.
            toCallAsynchronous();

    }

    /**
     * Lets the anonymous Back listener reach the activity's default back handling.
     */
    private void onBackPressed1() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the polling thread. It depends on onCreate having reached toCallAsynchronous,
        // which assigns timer.
        timer.cancel();
        super.onDestroy();
    }


    Timer timer;
    public void toCallAsynchronous() {

        // The Handler is created on the main thread, because this is called from onCreate. The
        // posted Runnable therefore touches views on that thread, while the Timer ticks on its own
        // thread.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            MyApplication globalVariable = (MyApplication) getApplication();
                            // The application's NewMessage flag is the only signal for new data.
                            // It is cleared after the rebuild so each update is applied once.
                            if(globalVariable.NewMessage)
                            {
                                Ch = globalVariable.GlobalChats;
                                InitiateChat(0);
                                globalVariable.NewMessage =false;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // The first check runs after 1000 ms and then every 1000 ms, until onDestroy cancels the
        // timer.
        timer.schedule(doAsynchronousTask, 1000, 1000); //execute every second
    }

    public  void ShowDialogBox(String Title,String Text)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(Chat.this).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Text);

        alertDialog.show();
    }
    /**
     * Starts NormalService and posts a notification that reopens Chat with the same ServerIP and
     * UserID extras, so onCreate finds them again.
     */
    public void CreateNofication(String Title,String Message)
    {
        Intent serviceIntent = new Intent(this, NormalService.class);
        startService(serviceIntent);
        Intent intent = new Intent(getApplicationContext(), Chat.class);
        intent.putExtra("ServerIP",ServerIP);
        intent.putExtra("UserID",LogedINUseID);
        // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any earlier pending
        // intent. Notification id 1 likewise replaces the previous notification instead of adding
        // another.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Title)
                .setContentIntent(pIntent)
                .setContentText(Message);

        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(Chat.this);

// notificationId is unique for each notification that you define.
        notificationManagerCompat.notify(1, mBuilder.build());
    }

    /**
     * Marks the complaint solved on the server. On success it updates the local database and
     * closes the chat; on failure it shows a dialog and re-enables Solve. An AsyncTask runs only
     * once, so each click creates a new instance.
     */
    private class SolveComplaint extends AsyncTask<String, Void, String> {
        String content="";
        String content2="";
        String line,content3;
        String ErrorMessage="";
        /**
         * The URL is fixed when the task is constructed, using the ServerIP value at that moment.
         */
        String UrlMessage="http://"+ServerIP+"/cris/php-resources/apis/solve-complaint1.php?";
        protected String doInBackground(String... params) {
            // The user id is taken from the field, not from params.
            UrlMessage += "user_id="+LogedINUseID;
            try
            {
                URL url = new URL(UrlMessage);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                http.setRequestMethod("GET");
                http.setDoOutput(true);
                http.setConnectTimeout(5000);
                http.setReadTimeout(5000);
                http.connect();
                BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(http.getInputStream()));
                while((line = bufferedReader.readLine()) != null)
                {
                    content += line + "\n";
                }
            }
            catch (ProtocolException excp)
            {
                ErrorMessage=excp.getMessage().toString();
            }
            catch (IOException exI)
            {
                ErrorMessage="Errror";
            }
            // The reply is kept in content, and onPostExecute reads it from there.
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is cancelled at the start of onPostExecute.
            progressDialog.setMessage("Plese Wait...");
            progressDialog.show();

        }
        @Override
        protected void onProgressUpdate(Void... progress) {
        }


        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing())
                progressDialog.cancel();

            try {
                // If the request failed, content is still empty, so the parse throws JSONException
                // and the failure branch runs.
                JSONObject jsonObject=new JSONObject(content);
                final String Success=jsonObject.getString("success");
                if(Success.equals("1"))
                {
                    MyApplication globalVariable = (MyApplication) getApplication();
                    Toast.makeText(getApplicationContext(),"Complaint Solved",Toast.LENGTH_SHORT).show();
                    // The local complaint with the highest id is stored with status 2.
                    globalVariable.db.AddUpdateComplaint(globalVariable.db.getMax_ComplaintID(),"",2);
                    SelectedChatIndex = -1;
                    finish();
                    Intent mainIntent = new Intent(Chat.this, HomeActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                else
                {
                    ShowDialogBox("Complaint Solved Fail","Please Try Again");
                    Solve.setEnabled(true);
                }
            } catch (JSONException e) {
                ShowDialogBox("Complaint Solved Fail","Please Try Again");
                Solve.setEnabled(true);
            }
        }
        private void ClearComplaint()
        {
        }
    }


    /**
     * Sends one chat message as a GET request. Only on a "success" of "1" is the message saved
     * locally and shown as a bubble.
     */
    private class PostChatMessage extends AsyncTask<String, Void, String> {
        String content="";
        String content2="";
        String line,content3;
        String ErrorMessage="";
        String UrlMessage="http://"+ServerIP+"/cris/php-resources/apis/post-chat-message.php?";
        protected String doInBackground(String... params) {
            // The params order is user id, message, complaint id, matching the execute call in
            // InitiateChat.
            String user_id=params[0];
            String message=params[1];
            String complaint_id=params[2];

            // encode the free text so characters like & or # cannot break the query
            try {
                // For example, "a b&c" becomes "a+b%26c". If encoding throws, the raw text is
                // used.
                message = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            UrlMessage += "user_id="+user_id+"&complaint_id="+complaint_id+"&message="+message;
            // URLEncoder has already turned spaces in the message into '+', so this only changes
            // spaces in the other parts of the URL.
            UrlMessage=UrlMessage.replaceAll(" ", "%20");
            try
            {
                URL url = new URL(UrlMessage);
                HttpURLConnection http = (HttpURLConnection) url.openConnection();
                http.setRequestMethod("GET");
                http.setDoOutput(true);
                http.setConnectTimeout(5000);
                http.setReadTimeout(5000);
                http.connect();
                BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(http.getInputStream()));
                while((line = bufferedReader.readLine()) != null)
                {
                    content += line + "\n";
                }
            }
            catch (ProtocolException excp)
            {
                ErrorMessage=excp.getMessage().toString();
            }
            catch (IOException exI)
            {
                ErrorMessage="Errror";
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onProgressUpdate(Void... progress) {
        }


        @Override
        protected void onPostExecute(String result) {
            // Both controls are re-enabled before parsing, so the user can retry after any
            // outcome.
            chatText.setEnabled(true);
            buttonSend.setEnabled(true);

            try {
                JSONObject jsonObject=new JSONObject(content);
                final String Success=jsonObject.getString("success");
                if(Success.equals("1"))
                {
                    side = true;
                    MyApplication globalVariable = (MyApplication) getApplication();
                    // The text is read here before sendChatMessage clears the field. Swapping
                    // these two lines would store and show an empty message.
                    globalVariable.db.AddChat(Ch.ComplaintID,1,chatText.getText().toString());
                    sendChatMessage(chatText.getText().toString(),"");
                    Toast.makeText(getApplicationContext(),"Sent",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    final AlertDialog alertDialog = new AlertDialog.Builder(Chat.this).create();
                    alertDialog.setTitle("Message Sent Fail");
                    // The failure dialog appends the raw reply and the full request URL to its
                    // text.
                    alertDialog.setMessage("Please Try Again"+content+UrlMessage);
                    alertDialog.show();
                }
            } catch (JSONException e) {
                ShowDialogBox("Message Sent Fail","Please Try Again");
            }
        }
        private void ClearComplaint()
        {
        }
    }
}
