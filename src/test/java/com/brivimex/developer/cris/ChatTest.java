/*
 * Robolectric tests open Chat from the home screen and check what it shows and sends. They cover
 * the stored conversation with its sides, sending by button and by the Enter key, control-room
 * messages arriving while the chat is open, solving a complaint, and the chat notification. shown
 * reads rows through the list's adapter and marks each with its side. send fills in the field,
 * clicks Send and waits until the button is enabled again, which marks the end of the request.
 */
package com.brivimex.developer.cris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {
    /**
     * Kept so a test can destroy the chat and check what happens once it is closed.
     */
    private ActivityController<Chat> chatController;

    private Chat openChat() {
        home.findViewById(R.id.BtnChat).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Chat.class.getName(), intent.getComponent().getClassName());
        chatController = Robolectric.buildActivity(Chat.class, intent).setup();
        return chatController.get();
    }

    /** What the chat list shows, each line marked by its side: ">" the user's on the right, "<" the control room's. */
    private static List<String> shown(Chat chat) {
        ListView list = (ListView) chat.findViewById(R.id.msgview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a new row on each call.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // Only the horizontal part of the gravity tells the side, so the vertical bits are
            // masked away; text is trimmed before it is compared.
            lines.add(((row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? "> " : "< ") + row.getText().toString().trim());
        }
        return lines;
    }

    private void send(Chat chat, String text) {
        ((EditText) chat.findViewById(R.id.msg)).setText(text);
        chat.findViewById(R.id.send).performClick();
        // The Send button is disabled while the request runs, so its being enabled again means the
        // reply has come back.
        waitFor("the reply", () -> chat.findViewById(R.id.send).isEnabled());
    }

    @Test
    public void chatShowsTheConversationAndSends() {
        startSyncedHome();
        // AddChat(complaint 0, side 0, text) stores a control-room line, which the chat shows on
        // the left.
        home.db.AddChat(0, 0, "Help is on its way");
        Chat chat = openChat();
        assertEquals(List.of("< Help is on its way"), shown(chat));

        send(chat, "Thanks & waiting");
        assertEquals(List.of("< Help is on its way", "> Thanks & waiting"), shown(chat));
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        // The stored directions match the shown sides: false for the control room's line, true for
        // the user's.
        assertEquals(List.of(false, true), home.db.GetChats(0).ChatDirection);

        send(chat, "");
        assertEquals("Message Sent Fail", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        // A failed send shows the failure dialog and stores nothing, so the count stays at 2.
        assertEquals(2, home.db.GetChats(0).ChatText.size());

        EditText field = (EditText) chat.findViewById(R.id.msg);
        field.setText("On the hard shoulder");
        // Pressing Enter in the field sends just like the Send button.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both the field and the button are disabled during the request, so the test waits for
        // both.
        waitFor("the reply", () -> field.isEnabled() && chat.findViewById(R.id.send).isEnabled());
        assertEquals("> On the hard shoulder", shown(chat).get(2));
        assertEquals(3, home.db.GetChats(0).ChatText.size());

        chat.findViewById(R.id.Back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void controlRoomMessageAppearsInTheOpenChat() throws IOException {
        startSyncedHome();
        Chat chat = openChat();
        send(chat, "Where is the tow truck?");
        // Appending a line to control-room.tsv is how these tests make a new control-room message
        // appear.
        Files.write(data.resolve("control-room.tsv"), "1\t1\tTow truck on its way\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        waitFor("the new message", () -> shown(chat).size() == 2);
        assertEquals(List.of("> Where is the tow truck?", "< Tow truck on its way"), shown(chat));
        // The open chat takes the new message and shows it, so NewMessage stays false.
        assertFalse(app.NewMessage);

        // a closed chat no longer takes the new messages
        chatController.pause().stop().destroy();
        Files.write(data.resolve("control-room.tsv"), "2\t1\tArriving in ten minutes\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // After the chat is destroyed, the next message sets NewMessage instead.
        waitFor("the next message", () -> app.NewMessage);
        idleInRealTime(1500);
        // Waiting 1.5 seconds more shows that nothing clears the flag once the chat is closed.
        assertTrue(app.NewMessage);
    }

    @Test
    public void solvingClosesTheLatestOpenComplaint() throws IOException {
        startSyncedHome();
        Chat chat = openChat();
        chat.findViewById(R.id.Solve).performClick();
        // Solve is disabled while the request runs; it is enabled again once the request fails
        // because no complaint is open.
        assertFalse(chat.findViewById(R.id.Solve).isEnabled());
        waitFor("the failure", () -> chat.findViewById(R.id.Solve).isEnabled());
        assertEquals("Complaint Solved Fail", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(chat.isFinishing());

        // Registers complaint 1 on the test server directly, so that solving it can succeed on the
        // server side.
        try (InputStream reply = new URL("http://127.0.0.1:" + server.port() + "/cris/php-resources/apis/complaint-registration2.php?"
                + "user_id=1&name=Ali&phone=0300&vehicle_no=LE-1&problem_type=Recovery&lat=33.6&lng=73.1").openStream()) {
            reply.readAllBytes();
        }
        // The same complaint is stored locally as open, which is what Solve looks up.
        home.db.AddUpdateComplaint(1, "Recovery", 1);
        chat.findViewById(R.id.Solve).performClick();
        waitFor("the chat to close", chat::isFinishing);
        assertEquals("Complaint Solved", ShadowToast.getTextOfLatestToast());
        // After solving, no open complaint is left, so getMax_ComplaintID returns -1.
        assertEquals(-1, home.db.getMax_ComplaintID());
        assertEquals(1, home.db.getComplaintStatus(1));
    }

    @Test
    public void notificationReopensTheChat() {
        startHome(true);
        Chat chat = openChat();
        // Creating the notification also starts NormalService; the notification is posted with id
        // 1.
        chat.CreateNofication("Control Room", "Tow truck on its way");
        assertEquals(NormalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Control Room", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tow truck on its way", shadowOf(notification).getContentText().toString());
        // The notification's pending intent reopens Chat with the ServerIP and UserID extras it
        // needs.
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Chat.class.getName(), reopen.getComponent().getClassName());
        assertEquals("roadinfo.example", reopen.getStringExtra("ServerIP"));
        assertEquals("1", reopen.getStringExtra("UserID"));
    }
}
