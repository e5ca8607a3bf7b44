/*
 * Runs HomeActivity's repeating sync against server data files copied per test into data, editing
 * them while the timer runs. listTexts flattens app.MyList into headers and two-space-indented
 * messages, so one comparison checks both content and nesting.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTestBase {

    private List<String> listTexts() {
        List<String> texts = new ArrayList<>();
        for (List_Helper row : app.MyList) {
            texts.add(row.Header_Text);
            for (Message_Helper m : row.Messages)
                texts.add("  " + m.getText());
        }
        return texts;
    }

    private void append(String file, String line) throws IOException {
        // APPEND without CREATE needs the file to exist already; each line gets the newline that
        // ends a row.
        Files.write(data.resolve(file), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    @Test
    public void firstSyncThenOnlyChanges() throws IOException {
        startSyncedHome();
        assertEquals(1, home.db.getApp_DataLoaded());
        assertEquals(List.of("North Zone", "Sector Rawat", "  Road closed for repairs", "  Fog, drive slowly",
                "Sector Taxila", "  Lane narrowed", "South Zone", "Sector Chakri"), listTexts());
        // The database holds 4 messages while the list shows 3, so one stored message is kept out
        // of the list.
        assertEquals(4, home.db.GetMEssages().size());
        assertEquals(3, app.GlobalMarkers.size());

        String messages = new String(Files.readAllBytes(data.resolve("messages.tsv")), StandardCharsets.UTF_8);
        // Both replacements edit an existing row in place, the second turning a 0 field into 1, so
        // the sync must pick up changed rows as well as new ones.
        Files.write(data.resolve("messages.tsv"), messages.replace("Accident cleared\t", "Accident ahead\t")
                .replace("5\t5\t0\t3", "5\t5\t1\t3").getBytes(StandardCharsets.UTF_8));
        append("markers.tsv", "5\t1\t2\t33.40\t73.20\tFuel Station Kallar\tOpen\thttp://roadinfo.example/cris/images/fuel1.png");
        // Either change may land first, so both are awaited, within waitFor's 20 s.
        waitFor("the changed rows", () -> app.GlobalMarkers.size() == 4 && listTexts().contains("  Accident ahead"));
        assertEquals(List.of("North Zone", "Sector Rawat", "  Road closed for repairs", "  Fog, drive slowly",
                "Sector Taxila", "  Lane narrowed", "South Zone", "Sector Chakri", "  Accident ahead"), listTexts());
        assertEquals(1, home.db.getApp_DataLoaded());
    }

    @Test
    public void freshInstallOfAReturningUserGetsTheMarkers() {
        startSyncedHome();
        home.MainTimer.cancel();
        home.db.close();
        app.deleteDatabase("Messages");
        // Cleared so startSyncedHome waits for markers fetched anew instead of passing on the old
        // list; the stored login stays, as for a returning user.
        app.GlobalMarkers = null;
        startSyncedHome();
        assertEquals(3, app.GlobalMarkers.size());
    }

    @Test
    public void controlRoomMessageBecomesAChatRow() throws IOException {
        startSyncedHome();
        append("control-room.tsv", "1\t1\tTow truck on its way");
        // Only the row whose second field matches the stored UserID1 of 1 should become a chat.
        append("control-room.tsv", "2\t9\tFor another user");
        waitFor("the message", () -> app.NewMessage);
        ChatData chats = home.db.GetChats(0);
        assertEquals(List.of("Tow truck on its way"), chats.ChatText);
        assertEquals(List.of(false), chats.ChatDirection);
    }

    @Test
    public void queuedDialogsShowOneAtATime() {
        startHome(true);
        home.ShowDialogBox("First", "one");
        home.ShowDialogBox("Second", "two");
        waitFor("the first dialog", () -> home.alertDialog2.isShowing());
        assertEquals("one", ((TextView) home.alertDialog2.findViewById(android.R.id.message)).getText().toString());
        // The second title waits in Dtag while the first dialog shows; dismissing it brings the
        // next into the same alertDialog2.
        assertEquals(List.of("Second"), home.Dtag);
        home.alertDialog2.dismiss();
        waitFor("the second dialog", () -> home.alertDialog2.isShowing());
        assertEquals("two", ((TextView) home.alertDialog2.findViewById(android.R.id.message)).getText().toString());
        assertTrue(home.Dtag.isEmpty());
    }
}
