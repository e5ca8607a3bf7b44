/*
 * Robolectric tests on DBHandler, with a new handler opened on the Robolectric application before
 * each test. They cover the settings row, complaints, the nested zone, sector and message list,
 * markers and chats. Each test writes rows through the AddUpdate or Add methods and reads them
 * back through the getters, so the tests check the insert-or-update rules and the order of the
 * results.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
    private DBHandler db;

    @Before
    public void open() {
        db = new DBHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Only id, text, active flag, priority and sector vary; every other constructor argument is
     * fixed.
     */
    private void message(int id, String text, int active, int priority, int sector) {
        db.AddUpdateMessage(new Message_Helper(id, text, "beat", active, 1, 2, priority, sector, 1, 33.6, 73.1));
    }

    @Test
    public void settingsRowIsAddedOnceAndUpdated() {
        db.getReadableDatabase();
        // Opening the database is enough for the alert distance to read 200, before AddSETTINGS
        // has run.
        assertEquals(200, db.getApp_AlertDistance());
        db.AddSETTINGS();
        // Calling AddSETTINGS twice leaves a single settings row, so the values below stay the
        // defaults.
        db.AddSETTINGS();
        assertEquals(0, db.getApp_DataLoaded());
        assertEquals(200, db.getApp_AlertDistance());
        db.Update_App_Data_Loaded(1);
        assertEquals(1, db.getApp_DataLoaded());
    }

    @Test
    public void complaintsAreAddedOrUpdatedById() {
        // getMax_ComplaintID returns -1 when no complaint is stored.
        assertEquals(-1, db.getMax_ComplaintID());
        db.AddUpdateComplaint(3, "Recovery", 1);
        db.AddUpdateComplaint(7, "Other", 0);
        db.AddUpdateComplaint(5, "Road Crash", 1);
        // Only complaints stored with status 1 count: 7 was stored with 0, so 5 is the largest.
        assertEquals(5, db.getMax_ComplaintID());
        db.AddUpdateComplaint(5, "", 2);
        assertEquals(1, db.getComplaintStatus(5));
        // Updating complaint 5 with status 2 drops it from the count, so the largest becomes 3.
        assertEquals(3, db.getMax_ComplaintID());
    }

    @Test
    public void listNestsSectorsUnderZonesWithTheirActiveMessages() {
        // Zones and sectors are added out of id order to show that the list sorts them by id.
        db.AddUpdateZone(new Zone_Helper(2, "South", "M-2", "052"));
        db.AddUpdateZone(new Zone_Helper(1, "North", "M-1", "051"));
        db.AddUpdateSector(new Sector_Helper(11, "Taxila", "Km 40", "0511", 1));
        db.AddUpdateSector(new Sector_Helper(10, "Rawat", "Km 0", "0510", 1));
        db.AddUpdateSector(new Sector_Helper(20, "Chakri", "Km 0", "0520", 2));
        message(1, "low", 1, 1, 10);
        message(2, "high", 1, 3, 10);
        message(3, "inactive", 0, 3, 10);
        message(4, "no priority", 1, 0, 10);
        message(5, "taxila", 1, 2, 11);
        // Adding message 5 a second time replaces its text instead of adding a row.
        message(5, "taxila changed", 1, 2, 11);

        List<String> rows = new ArrayList<>();
        for (List_Helper row : db.GetListBox()) {
            rows.add(row.Header_type + " " + row.Header_Text + " " + row.Header_Desc + " " + row.Header_Phone);
            for (Message_Helper m : row.Messages)
                rows.add("  " + m.getText() + " " + m.getPriority() + " " + m.getZone_id());
        }
        // Each zone (type 0) is followed by its sectors (type 1), both sorted by id. A sector
        // lists its active messages by falling priority. Messages that are inactive or have
        // priority 0 are left out, and a sector with no messages, such as Chakri, still appears.
        assertEquals(List.of("0 North M-1 051", "1 Rawat Km 0 0510", "  high 3 1", "  low 1 1",
                "1 Taxila Km 40 0511", "  taxila changed 2 1", "0 South M-2 052", "1 Chakri Km 0 0520"), rows);

        List<String> active = new ArrayList<>();
        for (MessagClass m : db.GetMEssages())
            active.add(m.message);
        // GetMEssages returns every active message, priority 0 included, by falling priority: 3,
        // 2, 1, 0.
        assertEquals(List.of("high", "taxila changed", "low", "no priority"), active);
    }

    @Test
    public void onlyActiveMarkersAreListed() {
        db.AddUpdateMarker(new Marker_Helper(1, "Cam", "desc", 1, 1, 33.6, 73.1, "http://x/cam.png"));
        db.AddUpdateMarker(new Marker_Helper(2, "Fuel", "desc", 1, 2, 33.5, 73.2, "http://x/fuel.png"));
        // Re-adding marker 2 with active 0 replaces it, and GetMarker skips it, so only the camera
        // is listed.
        db.AddUpdateMarker(new Marker_Helper(2, "Fuel", "desc", 0, 2, 33.5, 73.2, "http://x/fuel.png"));
        List<Marker_Helper> markers = db.GetMarker();
        assertEquals(1, markers.size());
        Marker_Helper cam = markers.get(0);
        assertEquals(List.of(1, "Cam", "desc", 1, 33.6, 73.1, "http://x/cam.png"),
                List.of(cam.getId(), cam.getTitle(), cam.getDesc(), cam.getType(), cam.getLat(), cam.getLng(), cam.getURL()));
    }

    @Test
    public void chatsKeepTheirSideAndComplaint() {
        db.AddChat(0, 0, "from control room");
        db.AddChat(0, 1, "mine");
        // Identical lines are kept as separate rows; side 1 reads back as true.
        db.AddChat(0, 1, "mine");
        db.AddChat(4, 1, "about another complaint");
        ChatData chats = db.GetChats(0);
        assertEquals(List.of("from control room", "mine", "mine"), chats.ChatText);
        assertEquals(List.of(false, true, true), chats.ChatDirection);
        // Chats are returned for the given complaint id only.
        assertEquals(List.of("about another complaint"), db.GetChats(4).ChatText);
    }
}
