/*
 * Robolectric tests drive HomeActivity through the complaint form and its checks, the panic
 * button, feedback, the radio, logout, location permission and spoken control-room messages.
 * Positions are fed through the shadow LocationManager, so they reach the activity's own location
 * listener. Many results come as dialogs shown one at a time through alertDialog2.
 * nextQueuedDialog waits for one to show, reads its title and message, and dismisses it. complain
 * opens the form, picks a problem type by spinner position and a vehicle number, and submits.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device reports a position, as its GPS would. */
    private void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        // Idling runs the location callback on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next dialog of HomeActivity's queue, as the timer shows it: its title and message. */
    private String nextQueuedDialog() {
        waitFor("a queued dialog", () -> home.alertDialog2.isShowing());
        String shown = text(home.alertDialog2, R.id.alertTitle) + ": " + text(home.alertDialog2, android.R.id.message);
        // Dismissing it means a later call waits for the next dialog instead of reading this one
        // again.
        home.alertDialog2.dismiss();
        return shown;
    }

    private void complain(int problemType, String vehicle) {
        home.findViewById(R.id.ComplaintBtn).performClick();
        assertEquals(View.VISIBLE, home.ComplainLayout.getVisibility());
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(problemType);
        ((EditText) home.findViewById(R.id.VehicleNumber)).setText(vehicle);
        // Spinner position 0 means no problem type was chosen, as the type check below shows.
        home.findViewById(R.id.submitcomplain).performClick();
    }

    @Test
    public void complaintIsSentAndStoredAsOpen() {
        startSyncedHome();
        locate(33.6, 73.1);
        complain(4, "LE-1234");
        assertEquals("Complaint submitted successfully : Dear Ali Khan,\nYour complaint submitted successfully", nextQueuedDialog());
        assertEquals(View.INVISIBLE, home.ComplainLayout.getVisibility());
        // The complaint is stored locally as open, with id 1.
        assertEquals(1, home.db.getMax_ComplaintID());

        locate(31.0, 73.1);
        complain(4, "LE-1234");
        // A position at latitude 31.0 is still sent, but the reply warns that it is out of range,
        // and no further open complaint is stored.
        assertTrue(nextQueuedDialog().startsWith("Control Room : Your Complaint is Submitted but We Found Your Location Out"));
        assertEquals(View.INVISIBLE, home.ComplainLayout.getVisibility());
        assertEquals(1, home.db.getMax_ComplaintID());

        server.stop();
        complain(4, "LE-1234");
        assertEquals("Network Error: Please check you internet connection and try again.", nextQueuedDialog());
        // With the server stopped, the form stays open so the user can try again.
        assertEquals(View.VISIBLE, home.ComplainLayout.getVisibility());
    }

    @Test
    public void complaintRefusesMissingDetails() {
        // GPS is disabled before the screen starts, so it asks for GPS as soon as it opens.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startSyncedHome();
        assertEquals("Please Turn On Your Gps", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        complain(4, "LE-1234");
        // Submitting before any position is known stops at the GPS check.
        assertEquals("GPS Location Not Found: Please Check Location Enabled", nextQueuedDialog());

        locate(33.6, 73.1);
        complain(0, "LE-1234");
        assertEquals("Complaint Type Not Selected", text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
        complain(4, "L");
        // A one-character vehicle number is rejected.
        assertEquals("Invalid Vehicle Number", text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // None of the refused submissions stored a complaint, and the form is still open.
        assertEquals(-1, home.db.getMax_ComplaintID());
        assertEquals(View.VISIBLE, home.ComplainLayout.getVisibility());
        home.findViewById(R.id.close).performClick();
        assertEquals(View.INVISIBLE, home.ComplainLayout.getVisibility());
    }

    @Test
    public void panicSendsAComplaintOnlyWithALocation() {
        startSyncedHome();
        home.findViewById(R.id.panicBtn).performClick();
        assertEquals("Please turn On Your GPS", ShadowToast.getTextOfLatestToast());
        // Without a position the panic button only shows a toast; the confirmation dialog is not
        // opened.
        assertFalse(home.PanicDialog.isShowing());

        locate(33.6, 73.1);
        home.findViewById(R.id.panicBtn).performClick();
        assertTrue(home.PanicDialog.isShowing());
        // Answering No closes the dialog without sending anything.
        home.PanicDialog.findViewById(R.id.PanicNo).performClick();
        assertFalse(home.PanicDialog.isShowing());

        home.findViewById(R.id.panicBtn).performClick();
        home.PanicDialog.findViewById(R.id.PanicOK).performClick();
        assertFalse(home.PanicDialog.isShowing());
        // Confirming sends a complaint and shows the same success dialog as the form does.
        assertTrue(nextQueuedDialog().startsWith("Complaint submitted successfully"));
        assertEquals(1, home.db.getMax_ComplaintID());
    }

    @Test
    public void feedbackNeedsFiveCharacters() {
        startHome(true);
        home.findViewById(R.id.btnFeed).performClick();
        assertTrue(home.FeedDialog.isShowing());
        TextView feedText = (TextView) home.FeedDialog.findViewById(R.id.feedtext);
        feedText.setText("ok");
        home.FeedDialog.findViewById(R.id.feedyes).performClick();
        // A two-character entry is refused: the dialog stays open, the text is cleared and the
        // hint asks for valid feedback.
        assertTrue(home.FeedDialog.isShowing());
        assertEquals("", feedText.getText().toString());
        assertEquals("Please Enter Valid Feedback", feedText.getHint().toString());

        feedText.setText("Road signs missing at Km 12");
        home.FeedDialog.findViewById(R.id.feedyes).performClick();
        assertFalse(home.FeedDialog.isShowing());
        assertEquals("Feedback: Dear, Ali Khan\n Your Feedback submitted successfully", nextQueuedDialog());

        home.findViewById(R.id.btnFeed).performClick();
        feedText.setText("      ");
        home.FeedDialog.findViewById(R.id.feedyes).performClick();
        // Six spaces pass the check in the dialog, but the submission ends in the error message.
        assertTrue(nextQueuedDialog().startsWith("Feedback: Dear, Ali Khan\n Error submitting feedback"));
    }

    @Test
    public void radioPlaysAndStops() {
        // The stream address is given a duration of 60000 ms and no preparation delay, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://s21.myradiostream.com:9520/;"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        startHome(true);
        ImageButton radio = (ImageButton) home.findViewById(R.id.Sw2);
        radio.performClick();
        waitFor("the stream", () -> app.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_radio_playing, shadowOf(radio.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_btn_active, shadowOf(radio.getBackground()).getCreatedFromResId());
        // InitialStage is false while the stream plays and true again once it stops.
        assertFalse(app.InitialStage);

        radio.performClick();
        assertFalse(app.mediaPlayer.isPlaying());
        // Stopping returns the player to IDLE, so it can be prepared again later.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(app.mediaPlayer).getState());
        assertEquals(R.drawable.ic_radio, shadowOf(radio.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_btn, shadowOf(radio.getBackground()).getCreatedFromResId());
        assertTrue(app.InitialStage);

        // a stream that cannot be prepared leaves the radio off and ready for another try
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://s21.myradiostream.com:9520/;"), new IOException("unreachable"));
        // ASSERT makes any call in the wrong player state fail the test, so the failure path must
        // leave the player usable.
        shadowOf(app.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        radio.performClick();
        // The progress dialog closes once preparing fails.
        waitFor("the failed stream", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.ic_radio, shadowOf(radio.getDrawable()).getCreatedFromResId());
        assertTrue(app.InitialStage);
        radio.performClick();
        // A later click opens the dialog again, so the radio can be tried once more.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutClearsTheLoginAndShowsTheForm() throws IOException {
        startHome(true);
        home.findViewById(R.id.LogoutBtn).performClick();
        // Logout blanks the stored id and name instead of removing them.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("UserID1", null));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("Name1", null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // once the system destroys the finished screen, its timer and location updates stop
        homeController.pause().stop().destroy();
        // The test waits a second after the screen is destroyed, then adds a message and waits
        // three seconds; nothing reaches PendingVoices.
        idleInRealTime(1000);
        Files.write(data.resolve("control-room.tsv"), "1\t1\tTow truck on its way\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        idleInRealTime(3000);
        assertTrue(app.PendingVoices.isEmpty());
        locate(33.6, 73.1);
        // A fix after the destroy no longer sets IsLocation, so the listener is gone.
        assertFalse(app.IsLocation);
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With the login cleared, the login screen shows its LoginUP form after three seconds.
        assertEquals(View.VISIBLE, login.findViewById(R.id.LoginUP).getVisibility());
    }

    @Test
    public void locationIsAskedForThenKept() {
        startHome(false);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // The permission request uses request code 1 and asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the activity registers its listener for GPS updates.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(home.locationListener));
        // The first screen's timer is cancelled before a second home screen is started in the same
        // test.
        home.MainTimer.cancel();

        startHome(true);
        // IsLocation stays false until the first fix arrives.
        assertFalse(app.IsLocation);
        locate(33.6, 73.1);
        assertTrue(app.IsLocation);
        assertEquals(33.6, app.MyLocation.getLatitude(), 1e-9);
        assertEquals(73.1, app.MyLocation.getLongitude(), 1e-9);
    }

    @Test
    public void controlRoomMessagesAreSpoken() throws IOException {
        startHome(true);
        ShadowActivity.IntentForResult check = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // Passing the voice-data check makes the activity create a TextToSpeech engine, which is
        // then told that it started.
        shadowOf(home).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        Files.write(data.resolve("control-room.tsv"), "1\t1\tTow truck on its way\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        waitFor("the spoken message", () -> shadowOf(tts).getLastSpokenText() != null);
        // The message is spoken with a control-room prefix, and the queue of pending voices ends
        // up empty.
        assertEquals("New Message From Control Room :  Tow truck on its way", shadowOf(tts).getLastSpokenText());
        assertTrue(app.PendingVoices.isEmpty());
    }
}
