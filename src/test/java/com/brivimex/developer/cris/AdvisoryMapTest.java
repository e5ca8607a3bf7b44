/*
 * Robolectric tests start from a home screen whose data is already synced and follow it into the
 * advisory list (VmsMarkers) and the map screen (MapsActivity). They check what the list shows,
 * what tapping markers and messages does, which info windows appear, and how the camera follows
 * the device. openList and openMap take the intent that the last tap started and build the target
 * activity from it, so the extras pass through unchanged. locate writes a position straight into
 * the shared application object. tapMessage and shownAlert check the hand-off through app.Zi and
 * app.Si: the list sets Zi to the tapped group, and the map resets both to -1 once it shows the
 * alert.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvisoryMapTest extends ServerTestBase {
    /**
     * The controller is kept, not just the activity, so tests can deliver a new intent to the
     * running map or destroy it.
     */
    private ActivityController<MapsActivity> mapsController;
    private MapsActivity maps;
    private GoogleMap map;

    @After
    public void stopMapTimer() {
        // maps stays null in tests that never open the map; the map timer is cancelled so it
        // cannot keep running after the test ends.
        if (maps != null)
            maps.MainTimer.cancel();
    }

    private VmsMarkers openList(int button) {
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VmsMarkers.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent, rather than a fresh one, keeps whatever
        // extras the home screen attached to it.
        return Robolectric.buildActivity(VmsMarkers.class, intent).setup().get();
    }

    /** Starts the map screen that the last tap asked for and waits until its map is ready. */
    private void openMap(Intent intent) {
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        mapsController = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        maps = mapsController.get();
        // The map is created asynchronously, so nothing about markers or the camera can be checked
        // until MapReady turns true.
        waitFor("the map", () -> maps.MapReady);
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Idling the main looper runs the getMapAsync callback, so map is set before openMap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device reports a position; the map's timer reads it from MyApplication. */
    private void locate(double lat, double lng) {
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        app.MyLocation = here;
        // The flag is set together with the location so that a reader sees both as one update.
        app.IsLocation = true;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void advisoryListShowsZonesSectorsAndTheirMessages() {
        startSyncedHome();
        VmsMarkers list = openList(R.id.Sw1);
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.vmslist);
        android.widget.ExpandableListAdapter adapter = view.getExpandableListAdapter();
        // Zones and sectors share one flat group list: group 0 is a zone and groups 1 and 2 are
        // sectors, out of five groups in all.
        assertEquals(5, adapter.getGroupCount());

        View zone = adapter.getGroupView(0, false, null, view);
        assertEquals("North Zone", text(zone, R.id.lblListHeader));
        assertEquals("Ph: 051-1111111", text(zone, R.id.LblContact));
        // A zone row carries only its name and phone number; messages hang under sector groups, so
        // the zone has no children.
        assertEquals(0, adapter.getChildrenCount(0));
        View sector = adapter.getGroupView(1, false, null, view);
        assertEquals("Sector Rawat", text(sector, R.id.lblListHeader));
        assertEquals("Km 0 to Km 40", text(sector, R.id.lblListDesc));

        List<String> children = new ArrayList<>();
        // Each pair is (group, child); the colour is recorded as hex next to the text so one
        // assertion covers both.
        for (int[] child : new int[][]{{1, 0}, {1, 1}, {2, 0}}) {
            TextView item = (TextView) adapter.getChildView(child[0], child[1], false, null, view).findViewById(R.id.lblListItem);
            children.add(item.getText() + " " + Integer.toHexString(item.getCurrentTextColor()));
        }
        assertEquals(List.of("Road closed for repairs " + Integer.toHexString(Color.RED),
                "Fog, drive slowly " + Integer.toHexString(Color.BLUE), "Lane narrowed " + Integer.toHexString(Color.BLACK)), children);

        // Tapping the contact label on a sector row starts a dial intent, and that intent is
        // caught on the application, not on the list activity.
        sector.findViewById(R.id.LblContact).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // trim() lets the number match even if the dial data carries surrounding spaces.
        assertEquals("051-1000010", dial.getData().getSchemeSpecificPart().trim());

        // Zi is set to a non-default value first so the test can see that Back resets both Zi and
        // Si to -1.
        app.Zi = 1;
        list.findViewById(R.id.Back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, app.Zi);
        assertEquals(-1, app.Si);

        // The congestion button opens the same list activity, with the same five groups.
        assertEquals(5, ((ExpandableListView) openList(R.id.Conggestion).findViewById(R.id.vmslist)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void mapShowsCameraAndFuelMarkersAndFollowsTheDevice() {
        startSyncedHome();
        // This home button opens the map screen without a tapped message, so only the stored
        // camera and fuel markers are drawn.
        home.findViewById(R.id.Switch).performClick();
        openMap(shadowOf(home).getNextStartedActivity());
        List<String> markers = new ArrayList<>();
        for (Marker m : map.markers)
            markers.add(m.icon.resourceId == R.drawable.cam ? "cam" : m.icon.resourceId == R.drawable.gas ? "gas" : "other");
        assertEquals(List.of("cam", "cam", "gas"), markers);

        View camPanel = maps.findViewById(R.id.CamLayout), fuelPanel = maps.findViewById(R.id.FuelLayout);
        map.tap(map.markers.get(0));
        // The camera image is fetched in the background, so the test waits for the drawable before
        // checking the bitmap.
        waitFor("the camera image", () -> ((ImageView) maps.findViewById(R.id.CamImage)).getDrawable() != null);
        assertNotNull(((BitmapDrawable) ((ImageView) maps.findViewById(R.id.CamImage)).getDrawable()).getBitmap());
        // Advancing the looper one second runs anything the tap scheduled before the panel
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, camPanel.getVisibility());
        assertEquals(View.INVISIBLE, fuelPanel.getVisibility());

        // Index 2 is the fuel marker, per the order checked above; it swaps which panel is
        // visible.
        map.tap(map.markers.get(2));
        waitFor("the fuel image", () -> ((ImageView) maps.findViewById(R.id.FuelImage)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Fuel Station Zero Point", ((TextView) maps.findViewById(R.id.FueltexT)).getText().toString());
        assertEquals(View.VISIBLE, fuelPanel.getVisibility());
        assertEquals(View.INVISIBLE, camPanel.getVisibility());

        // A tap on empty map ground hides the fuel panel.
        map.tapMap(new LatLng(33.0, 73.0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, fuelPanel.getVisibility());

        ((Switch) maps.findViewById(R.id.ProtectiveSwitch)).setChecked(false);
        ((Switch) maps.findViewById(R.id.ProtectiveSwitch)).setChecked(true);
        // Switching the protective switch off and back on leaves the camera panel hidden;
        // switching it off again shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, camPanel.getVisibility());
        ((Switch) maps.findViewById(R.id.ProtectiveSwitch)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, camPanel.getVisibility());

        locate(33.7, 73.0);
        waitFor("the location", () -> maps.IsRecievingLocation);
        // Clicking the view with id 2 makes the map add the gps marker as a fourth marker and
        // centre the camera on the device.
        maps.findViewById(2).performClick();
        Marker gps = map.markers.get(3);
        assertEquals(R.drawable.gps, gps.icon.resourceId);
        assertEquals(33.7, map.cameraTarget.latitude, 1e-9);

        locate(33.8, 73.0);
        waitFor("the camera to follow", () -> map.cameraTarget.latitude == 33.8);
        assertEquals(33.8, gps.getPosition().latitude, 1e-9);
        assertEquals(14.0f, map.cameraZoom, 0);
        // Only four markers after the second fix shows that the gps marker is moved, not added
        // again.
        assertEquals(4, map.markers.size());

        // once the screen is destroyed its timer no longer moves the camera
        mapsController.pause().stop().destroy();
        locate(33.9, 73.0);
        // The test waits 2.5 seconds of real time for a timer tick; the camera stays at 33.8
        // because the destroyed screen no longer updates it.
        idleInRealTime(2500);
        assertEquals(33.8, map.cameraTarget.latitude, 1e-9);
    }

    /** Taps a message in the advisory list and returns the alert marker that the map shows for it. */
    private Marker roadAlert(VmsMarkers list, int group, int child) {
        openMap(tapMessage(list, group, child));
        return shownAlert();
    }

    private Intent tapMessage(VmsMarkers list, int group, int child) {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.vmslist);
        view.expandGroup(group);
        // The group must be expanded before its child has a flat list position to click.
        int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        view.performItemClick(null, flat, child);
        // The list records the tapped group in app.Zi before it starts the map.
        assertEquals(group, app.Zi);
        return shadowOf(list).getNextStartedActivity();
    }

    private Marker shownAlert() {
        assertEquals(-1, app.Zi);
        assertEquals(-1, app.Si);
        // The alert is the last marker added, after the stored camera and fuel markers, and it
        // uses the road_work icon.
        Marker alert = map.markers.get(map.markers.size() - 1);
        assertEquals(R.drawable.road_work, alert.icon.resourceId);
        return alert;
    }

    @Test
    public void messageTapShowsRoadAlertOnTheMap() {
        startSyncedHome();
        VmsMarkers list = openList(R.id.Sw1);
        Marker single = roadAlert(list, 1, 0);
        assertEquals("KM 12", single.getTitle());
        assertEquals("Road closed for repairs", single.getSnippet());
        // The camera is centred on the alert's position, 33.60 and 73.10.
        assertEquals(33.60, map.cameraTarget.latitude, 1e-9);
        assertEquals(73.10, map.cameraTarget.longitude, 1e-9);
        assertEquals("KM 12", text(single.infoWindow, R.id.title));
        // The info window shows the title as given and the snippet in upper case.
        assertEquals("ROAD CLOSED FOR REPAIRS", text(single.infoWindow, R.id.snippet));
        // The alert text is queued in PendingVoices to be spoken.
        assertTrue(app.PendingVoices.contains("Road closed for repairs"));
        // openMap replaces maps, and @After cancels only the last one, so this first map's timer
        // is cancelled here.
        maps.MainTimer.cancel();

        Marker range = roadAlert(list, 1, 1);
        // A message that covers a stretch of road gets a title with both kilometre marks, here 20
        // and 25.
        assertEquals("KM 20 - 25", range.getTitle());
        assertEquals("FOG, DRIVE SLOWLY", text(range.infoWindow, R.id.snippet));

        Marker camera = map.markers.get(0);
        camera.showInfoWindow();
        // The camera marker and a marker with no title get no info window view; a plain titled
        // marker does get the title layout.
        assertNull(camera.infoWindow);
        Marker untitled = map.addMarker(new MarkerOptions().position(new LatLng(33.0, 73.0)));
        untitled.showInfoWindow();
        assertNull(untitled.infoWindow);
        Marker titled = map.addMarker(new MarkerOptions().position(new LatLng(33.0, 73.0)).title("Toll plaza"));
        titled.showInfoWindow();
        assertEquals("Toll plaza", text(titled.infoWindow, R.id.title));

        // an alert tapped while the map is open and following the device is shown there
        locate(33.7, 73.0);
        waitFor("the location", () -> maps.IsRecievingLocation);
        maps.findViewById(2).performClick();
        // newIntent delivers the tapped message to the map that is already open and following the
        // device, so no new activity is built.
        mapsController.newIntent(tapMessage(list, 1, 0));
        assertEquals("KM 12", shownAlert().getTitle());
        idleInRealTime(2500);
        // After 2.5 seconds the camera is still on the alert (33.60), not on the device (33.7), so
        // following the device does not pull it back.
        assertEquals(33.60, map.cameraTarget.latitude, 1e-9);
    }
}
