/*
 * Shows a splash animation, then either forwards straight to HomeActivity or shows a registration
 * form. It forwards when shared preferences already hold a user id and a name longer than two
 * characters. Submitting the form sends the name and phone to a registration endpoint on a
 * background task. The task parses the JSON reply and, when auto_auth is 1, stores the details and
 * forwards to the home screen. The progress dialog and the name and phone fields are shared
 * between the activity and the task, and InitiateLogIN reads the fields again when saving.
 */
package com.brivimex.developer.cris;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the end of the splash fade, which decides the next screen, and for clicks on the
 * register button.
 */
public class Login extends AppCompatActivity implements Animation.AnimationListener, View.OnClickListener {

    String Gname;
    String Gpass;
    String Gphone;
    /**
     * Set to the user id from the server reply.
     */
    String Guserid;
    EditText name, phone;
    private ProgressDialog progressDialog;
    RelativeLayout layoutC, LogInfo, LoginBackground;
    Button reg;
    /**
     * Host joined into the plain-http registration URL built in CheckForLogin.
     */
    String ServerIP = "app-server.example";
    /**
     * Set in onCreate from the stored preferences and read when the fade animation ends.
     */
    Boolean UserLoggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar, so the exception is
        // swallowed and the layout is still set.
        try {
            getSupportActionBar().hide();
        }
        catch (NullPointerException e){}

        setContentView(R.layout.activity_login);

        ImageView im = (ImageView) findViewById(R.id.imageView);
        layoutC = (RelativeLayout) findViewById(R.id.CirLayout);
        LogInfo = (RelativeLayout) findViewById(R.id.LoginUP);
        LoginBackground = (RelativeLayout) findViewById(R.id.LoginBackground);


        // Tapping the background hides the keyboard for whichever view has focus.
        LoginBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKey();
            }
        });



        Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.roatate);
        im.setAnimation(myRotation);


        // The fade's listener is this activity, so onAnimationEnd runs once the splash layout has
        // faded.
        Animation myFade = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        layoutC.setAnimation(myFade);
        myFade.setAnimationListener(this);

        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);

        progressDialog  = new ProgressDialog( this );

        // Checking for stored user info
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( Login.this.getApplicationContext() );
        // These keys are the ones InitiateLogIN writes.
        String Name = pref.getString("Name1", null);
        String Phone = pref.getString("Phone1", null);
        String UserId = pref.getString("UserID1", null);

        // Name is read without a null check, so this relies on the name and user id being stored
        // together, as InitiateLogIN does.
        if( UserId !=null && Name.length() > 2)
            UserLoggedIn = true;

        reg = (Button) findViewById(R.id.button2) ;
        reg.setOnClickListener(this);
        name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter in the name field moves focus to the phone field. Returning false lets the
                // key event continue to the field.
                if(keyCode==KeyEvent.KEYCODE_ENTER)
                    phone.requestFocus();

                return false;
            }
        });
        phone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
    }

    public void HideKey()
    {
        View view = this.getCurrentFocus();
        hideSoftKeyboard(view);
    }

    public void hideSoftKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public void showSoftKeyboard(View view) {
        // The keyboard is shown only if the view accepted focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Hides the splash layout and switches the background before routing to the home screen or
        // revealing the form.
        layoutC.setVisibility(View.INVISIBLE);
        LoginBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.LoginBack));

        if(UserLoggedIn)
        {
            Intent myIntent = new Intent(Login.this.getApplicationContext(), HomeActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // finishAffinity closes this activity and those below it in the task, so Back from the
            // home screen does not return here.
            Login.this.finishAffinity();
            Login.this.startActivity(myIntent);
        }
        else
            LogInfo.setVisibility(View.VISIBLE);




    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.button2)
        {
            String Name = name.getText().toString();
            String Phone = phone.getText().toString();

            // The name must be at least 4 characters and the phone at least 7. For example, "Ann"
            // is rejected, while "Anna" with "5551234" is accepted.
            if(Name.length() > 3 && Phone.length() > 6 )
            {

                //Close the Keyboard
                View view = this.getCurrentFocus();
                hideSoftKeyboard(view);

                // An AsyncTask instance can execute only once, so each valid tap creates a new
                // one.
                CheckForLogin ck = new CheckForLogin();
                ck.execute(Name,Phone);
            }
            else
                Toast.makeText(Login.this.getApplicationContext(),"Please Enter Valid Details",Toast.LENGTH_SHORT).show();

        }
    }
    public void ShowDialogBox(String Title, String Msg)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Msg);

        alertDialog.show();
    }
    /**
     * Saves the name and phone as currently typed, plus the server's user id, under the keys
     * onCreate reads. It then navigates the same way as the automatic login.
     */
    public void InitiateLogIN(String UserId)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( Login.this.getApplicationContext() );
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("Name1",  name.getText().toString());
        edit.putString("Phone1",  phone.getText().toString());
        edit.putString("UserID1" ,  UserId);
        // commit writes synchronously, so the values are stored before this activity is finished.
        edit.commit();

        edit.commit();
        Intent myIntent = new Intent(Login.this.getApplicationContext(), HomeActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Login.this.finishAffinity();
        Login.this.startActivity(myIntent);

    }

    /**
     * Its fields carry the response text between doInBackground and onPostExecute. The return
     * value of doInBackground is always null, so onPostExecute reads content instead.
     */
    private class CheckForLogin extends AsyncTask<String, Void, String> {

        String line ;
        /**
         * Built when the task is constructed, from ServerIP; doInBackground appends the query
         * parameters.
         */
        String UrlMessage = "http://" +ServerIP+"/cris/php-resources/apis/user-registration.php?";
        String content= "";
        String content2="";
        String content3;
        String ErrorMessage = "";
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }
        protected String doInBackground(String... args) {

            String Name = args[0];
            String Phone = args[1];

            // Uri.encode escapes the values. For example, "Ann Lee" becomes "name=Ann%20Lee".
            UrlMessage +=  "name=" + Uri.encode(Name) + "&phone=" + Uri.encode(Phone);
            UrlMessage = UrlMessage.replaceAll(" ", "%20");

            try {
                URL url = new URL(UrlMessage);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
                // Both connecting and reading give up after 5000 ms, raising an IOException that
                // is caught below.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // Collects the whole response body into content, adding a newline after each line.
                while ((line = rd.readLine()) != null) {
                    content += line + "\n";
                }


            } catch (ProtocolException e) {
                // On any caught failure, content stays empty. onPostExecute then fails to parse it
                // and shows the JSON error as a toast.
                ErrorMessage = e.getMessage().toString();
            } catch (IOException e) {
                ErrorMessage = "Errror";
            }

            return null;
        }

        protected void onPostExecute(String file_url)
        {
            JSONObject jobj;
            // The dialog is closed before parsing, so it goes away whatever the outcome.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            try {
                // The reply must contain success, user_id and auto_auth. Any missing key throws
                // JSONException, whose message is shown as a toast.
                jobj = new JSONObject(content);
                String Success	= jobj.getString("success");
                String UserId	= jobj.getString("user_id");
                int Auth	= jobj.getInt("auto_auth");
                Guserid = UserId;

                // Only auto_auth 1 logs in. Any other value leaves the form on screen with no
                // message.
                if(Auth==1){
                    Toast.makeText(Login.this.getApplicationContext(),"Login Successfully", Toast.LENGTH_SHORT).show();
                    InitiateLogIN(UserId);
                }
            } catch (JSONException e) {
                Toast.makeText(Login.this.getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_SHORT).show();

            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        private void ClearComplaint()
        {
        }
    }
}
