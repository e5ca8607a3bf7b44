package com.brivimex.developer.cris;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import roadserver.RoadServer;

/**
 * Starts the stand-in server on a copy of its data, sends the app's requests to it through the
 * JVM's proxy settings, and starts HomeActivity with a stored login as the app does.
 */
public abstract class ServerTestBase {
    protected Path data;
    protected RoadServer server;
    protected ActivityController<HomeActivity> homeController;
    protected HomeActivity home;
    protected MyApplication app;

    @Before
    public void startServer() throws IOException {
        data = Files.createTempDirectory("road-data");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(Paths.get("stubs/server/data").relativize(from).toString());
                if (Files.isDirectory(from))
                    Files.createDirectories(to);
                else
                    Files.copy(from, to);
            }
        }
        server = new RoadServer(0, data);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        if (home != null)
            home.MainTimer.cancel();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Idles the main looper until the condition holds, as the app's timers and tasks run in real time. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, as the app's timers fire in real time. */
    protected static void idleInRealTime(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();
    }

    protected HomeActivity startHome(boolean locationAllowed) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Name1", "Ali Khan")
                .putString("Phone1", "03001234567").putString("UserID1", "1").commit();
        if (locationAllowed)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric gives no window focus by itself; queued dialogs wait for it
        homeController = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        home = homeController.get();
        return home;
    }

    /** The timer's first runs: zones, sectors and messages, then markers. */
    protected HomeActivity startSyncedHome() {
        startHome(true);
        waitFor("the first sync", () -> app.GlobalMarkers != null && app.GlobalMarkers.size() > 0 && app.MyList != null);
        return home;
    }
}
