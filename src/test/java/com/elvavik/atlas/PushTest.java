/*
 * Tests how pushed alarms flow into the app. Push.mi and Push.fcm hand Backend.alarm replies to
 * the app's push entry points. The tests then check the warnings stored through DBManager, the
 * notifications on per-sound channels, the alarm screen and its media players, the messages
 * screen, the notify manager, and FCM token upload. Each test starts from member, which registers
 * a gateway, stores its sid and raises a first alarm. ShadowMediaPlayer create listeners record
 * every player, and the count of recorded players shows how many sounds an alarm started.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.Hint;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.service.NotifyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.Push;
import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.open;
import static com.elvavik.atlas.FirstRunTest.sid;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms pushed to the phone (Xiaomi push and FCM stand-ins handing messages to the app's receiver and service), the alarm screen and the messages screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Set before each test and used for system services, resources, broadcasts and the database.
     */
    private Context app;

    @Before
    public void startStands() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A member with a gateway, logged in: returns the gateway's id. */
    private String member(String phonemac, String gwmac) throws Exception {
        call(t -> t.register(phonemac, gwmac, "Home", "5550161"));
        Zksmart.zksmart.editShare("SID", sid(phonemac));
        // The first alarm's reply carries the gateway id under "gwid", and the tests use that id
        // to look up warnings.
        return (String) Backend.alarm(gwmac, "D0", "01", "1", "Gateway on").get("gwid");
    }

    private String sound(String name) {
        // Notification channels are compared by this URI, so the channel id for an alarm's sound
        // equals its raw resource URI.
        return "android.resource://" + app.getPackageName() + "/raw/" + name;
    }

    private Notification notificationOn(String channel) {
        // Returns the first posted notification on the given channel, and fails the test instead
        // of returning null.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (channel.equals(n.getChannelId())) {
                return n;
            }
        }
        throw new AssertionError("no notification on " + channel);
    }

    /** Warnings by Xiaomi push and by an FCM data message are stored and count as the gateway's unread alarms; notifications come on the alarm's sound channel, and a tap opens the messages. */
    @Test
    public void warningPushIsStoredAndNotified() throws Exception {
        String gwid = member("ACCF23000061", "ACCF23A00061");
        DBManager db = new DBManager(app);
        Map<String, Object> fire = Backend.alarm("ACCF23A00061", "D1", "06", "1", "Fire alarm");
        Push.mi(app, fire, "fire");
        // After the first delivery the alarm id is no longer new, so the second delivery of the
        // same alarm stores no second warning.
        assertFalse(db.isNewMsg(String.valueOf(fire.get("id"))));
        assertEquals(1, db.getWarningsByArgs(new String[]{gwid}).size());
        Push.mi(app, fire, "fire");
        assertEquals(1, db.getWarningsByArgs(new String[]{gwid}).size());
        Notification mi = notificationOn(sound("fire"));
        assertEquals("Fire alarm", mi.extras.getString(Notification.EXTRA_TITLE));

        // This FCM data message, with false, must add a second warning for the gateway.
        Push.fcm(app, Backend.alarm("ACCF23A00061", "D2", "015", "2", "SOS"), false);
        assertEquals(2, db.getWarningsByArgs(new String[]{gwid}).size());
        // The test checks the notification on the sos channel only after this call, which passes
        // true.
        Push.fcm(app, Backend.alarm("ACCF23A00061", "D2", "015", "2", "SOS"), true);
        assertEquals("SOS", notificationOn(sound("sos")).extras.getString(Notification.EXTRA_TITLE));

        // Firing the first notification's content intent must start MsgActivity.
        mi.contentIntent.send();
        assertEquals(MsgActivity.class.getName(), next().getComponent().getClassName());
    }

    /** On a locked phone a push opens the alarm screen with title, time and trigger, its sound plays, and history opens the messages; a screen made anew or closed plays no more. */
    @Test
    public void lockedPhoneShowsAlarmWithSound() throws Exception {
        member("ACCF23000062", "ACCF23A00062");
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The 400 ms media info lets the shadow player prepare and play the door sound, which must
        // exist as a raw resource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(sound("door"))), new ShadowMediaPlayer.MediaInfo(400, 0));
        assertTrue(app.getResources().getIdentifier("door", "raw", app.getPackageName()) != 0);
        // Restricted input mode makes the phone look locked, so the push starts LockActivity
        // instead of only notifying.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Push.mi(app, Backend.alarm("ACCF23A00062", "D3", "05", "1", "Door open"), "door");
        Intent alarm = next();
        assertEquals(LockActivity.class.getName(), alarm.getComponent().getClassName());
        ActivityController<LockActivity> first = Robolectric.buildActivity(LockActivity.class, alarm).setup();
        Activity lock = first.get();
        assertEquals("Door open", ((TextView) lock.findViewById(R.id.title)).getText().toString());
        // The trigger is the gateway's name given in member.
        assertEquals("Home", ((TextView) lock.findViewById(R.id.trigger)).getText().toString());
        assertTrue(((TextView) lock.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(sound("door"))), shadowOf(players.get(0)).getDataSource());
        // History must stop the sound before it opens the messages.
        lock.findViewById(R.id.history).performClick();
        assertFalse(players.get(0).isPlaying());
        assertEquals(MsgActivity.class.getName(), next().getComponent().getClassName());
        first.pause().stop().destroy();

        // the next alarm's screen is turned, so made anew, then closed; a later alarm broadcast reaches neither
        Push.mi(app, Backend.alarm("ACCF23A00062", "D3", "05", "1", "Door open"), "door");
        ActivityController<LockActivity> second = Robolectric.buildActivity(LockActivity.class, next()).setup();
        // Recreating releases the old screen's player, so it ends in END, and the new instance
        // plays a third player.
        second.recreate();
        assertEquals(3, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
        second.get().findViewById(R.id.close).performClick();
        second.pause().stop().destroy();
        // Sent after the screen is closed and destroyed. Idling the main looper delivers the
        // broadcast, and the count staying at three shows that no receiver started a player.
        app.sendBroadcast(new Intent("alarmIntent").putExtra("title", "Door open").putExtra("sound_uri", sound("door")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, players.size());
    }

    /** The messages list the gateway's alarm records (reading them clears its unread count) and the hints from the server and the phone; a hint is deleted on both. */
    @Test
    public void messagesListAndDelete() throws Exception {
        String gwid = member("ACCF23000063", "ACCF23A00063");
        Map<String, Object> fire = Backend.alarm("ACCF23A00063", "D1", "06", "1", "Fire alarm");
        // Only the fire alarm is pushed, while the flood alarm exists only on the backend, and a
        // hint exists only in the database.
        Backend.alarm("ACCF23A00063", "D4", "019", "1", "Flood");
        Push.mi(app, fire, "fire");
        DBManager db = new DBManager(app);
        Hint local = new Hint();
        local.setId(900063);
        local.setTitle("Pushed earlier");
        db.insertHint(local);
        Activity msg = open(new android.content.Intent(app, MsgActivity.class));
        ListView list = msg.findViewById(R.id.msg_list);
        // The three rows are the gateway's alarm records from the backend, and opening them must
        // clear its unread warnings.
        waitFor(() -> list.getCount() == 3);
        assertEquals(0, db.getWarningsByArgs(new String[]{gwid}).size());
        list.performItemClick(null, 1, 0);
        // A click on row 1 leaves a single row, the fire alarm.
        waitFor(() -> list.getCount() == 1);
        assertTrue(list.getItemAtPosition(0).toString().contains("Fire alarm"));

        // the home screen, still in the back stack, takes the shared requests' replies from its timers
        ConnetionTools.instean(app).setListener((status, body, type) -> { });
        msg.findViewById(R.id.msg_hints).performClick();
        // The hints view combines the server's hints and the local one, and the pushed fire alarm
        // must appear once.
        waitFor(() -> list.getCount() == 4);
        assertEquals(1, count(list, "Fire alarm"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The row leaves the list at once, and the alarm id counts as new again in the database.
        assertEquals(3, list.getCount());
        assertEquals(0, count(list, "Fire alarm"));
        assertTrue(db.isNewMsg(String.valueOf(fire.get("id"))));
        String phoneSid = Zksmart.zksmart.getShareVlues("SID");
        waitFor(() -> {
            try {
                // Polls the server's first page of twenty hints until the fire alarm is gone. The
                // lambda cannot throw InterruptedException, so it is wrapped.
                return !call(t -> t.getHint(phoneSid, "0", "20")).contains("Fire alarm");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static int count(ListView list, String text) {
        // Counts rows whose toString contains the text, with 0 for an empty list.
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            n += list.getItemAtPosition(i).toString().contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The notify manager rings the alarm's own sound and notifies the hint, whose tap opens the messages. */
    @Test
    public void notifyManagerRingsAndNotifies() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The media info registered for the fire sound lets that player prepare. Only the most
        // recently created player is checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(sound("fire"))), new ShadowMediaPlayer.MediaInfo(400, 0));
        NotifyManager notify = new NotifyManager(app);
        notify.ringTongNotify("06", "001", 0);
        assertTrue(players.get(players.size() - 1).isPlaying());
        Hint hint = new Hint();
        hint.setType("warning");
        hint.setTitle("Fire alarm");
        hint.setContent("Kitchen");
        notify.statusBarNotify(hint);
        // The hint's notification goes on the global sound channel, with the hint's content as its
        // text.
        Notification n = notificationOn(sound("global"));
        assertEquals("Kitchen", n.extras.getString(Notification.EXTRA_TEXT));
        n.contentIntent.send();
        assertEquals(MsgActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A new FCM token is kept, and sent to the server once there is a sid. */
    @Test
    public void newTokenReachesServerOnceLoggedIn() throws Exception {
        call(t -> t.register("ACCF23000064", "ACCF23A00064", "Home", "5550164"));
        Push.newToken(app, "token-before-login");
        assertEquals("token-before-login", Zksmart.zksmart.getShareVlues("Token"));
        // The 300 ms pause gives any upload time to happen, so the null below shows that nothing
        // was sent without a sid.
        Thread.sleep(300);
        assertNull(Backend.googleToken("ACCF23000064"));
        Zksmart.zksmart.editShare("SID", sid("ACCF23000064"));
        Push.newToken(app, "token-after-login");
        // Once the sid is set, a new token must reach the server, which waitFor polls for.
        waitFor(() -> "token-after-login".equals(Backend.googleToken("ACCF23000064")));
    }
}
