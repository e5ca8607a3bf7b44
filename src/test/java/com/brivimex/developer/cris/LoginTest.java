/*
 * Starts Login from the manifest's launcher intent, as a device would, and checks where it goes
 * once 3 s of main-looper time have passed: to the registration form when no login is stored, or
 * to HomeActivity when the default preferences already hold one.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The launcher from the manifest, as the device would start it. */
    private Login launch() {
        // Returns null when the manifest declares no launcher activity, which fails the test at
        // the next line.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brivimex.developer.cris");
        assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launcher).setup().get();
        assertTrue(login.getApplication() instanceof MyApplication);
        return login;
    }

    @Test
    public void splashEndsOnTheRegistrationForm() {
        Login login = launch();
        // Advances the main looper's clock by 3 s and runs every task due by then, so delayed
        // posts up to that long fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, login.findViewById(R.id.LoginUP).getVisibility());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedLoginOpensHome() {
        // Stored before launch() so the values exist whenever Login reads them; commit() writes
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Name1", "Ali Khan").putString("UserID1", "1").commit();
        Login login = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.LoginUP).getVisibility());
    }
}
