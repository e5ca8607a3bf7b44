/*
 * Submits Login's registration form against ServerTestBase's server: valid details must start
 * HomeActivity and store the user, too-short input must be refused with a toast, and an unanswered
 * request must show an error and store nothing.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ServerTestBase {

    /** The registration form after the splash, filled in as a person types. */
    private Login register(String name, String phone) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) login.findViewById(R.id.name)).setText(name);
        EditText phoneField = (EditText) login.findViewById(R.id.phone);
        // Makes getCurrentFocus() return the phone field, as after typing into it, for any code
        // that reads the focused view on the click.
        shadowOf(login).setCurrentFocus(phoneField);
        phoneField.setText(phone);
        login.findViewById(R.id.button2).performClick();
        return login;
    }

    @Test
    public void validDetailsAreRegisteredAndOpenHome() {
        Login login = register("Ali Khan", "03001234567");
        // The reply arrives after the click, in real time; peek leaves the intent in place for
        // getNextStartedActivity.
        waitFor("HomeActivity", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("1", pref.getString("UserID1", null));
        assertEquals("Ali Khan", pref.getString("Name1", null));
        assertEquals("03001234567", pref.getString("Phone1", null));
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortNameOrPhoneIsRefused() {
        // A 3-letter name is refused while "Ali Khan" passes elsewhere; the second try pairs that
        // name with a 6-digit phone, refused while 11 digits pass.
        Login login = register("Ali", "03001234567");
        assertEquals("Please Enter Valid Details", ShadowToast.getTextOfLatestToast());
        // Both refusals give the same text, so without the reset the second assertion would pass
        // on the first toast.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.name)).setText("Ali Khan");
        ((EditText) login.findViewById(R.id.phone)).setText("123456");
        login.findViewById(R.id.button2).performClick();
        assertEquals("Please Enter Valid Details", ShadowToast.getTextOfLatestToast());
        // Gives any delayed start a second to happen before checking that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noReplyShowsTheError() {
        server.stop();
        Login login = register("Ali Khan", "03001234567");
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("End of input"));
        // getLatestDialog() is the last dialog shown, so this also requires that a dialog was
        // opened for the request and closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("UserID1", null));
    }
}
