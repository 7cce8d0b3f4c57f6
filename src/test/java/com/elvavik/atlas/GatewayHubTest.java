/*
 * Tests the gateway hub screen and the member list for a gateway registered through openGateway,
 * which also stores SID, gwid, gwMac and isHost in preferences. Devices are added directly through
 * Backend, and outcomes are checked on screen, through backend replies from call(), and through
 * values the gateway holds.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.atlas.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.Gateway;
import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.open;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static com.elvavik.atlas.GatewayScreensTest.openGateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gateway hub and its member list. */
@RunWith(RobolectricTestRunner.class)
public class GatewayHubTest {

    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    /** The hub shows the gateway's state and devices and opens each of its screens. */
    @Test
    public void hubShowsGatewayAndOpensScreens() throws Exception {
        String gwid = openGateway("0B0000000001", "ACCF23B00001");
        // Both devices share the type door, so the hub first groups them into one row.
        Backend.addDevice("ACCF23B00001", "D1", "door", "Front door");
        Backend.addDevice("ACCF23B00001", "D2", "door", "Back door");
        Bundle extras = new Bundle();
        extras.putString("gwid", gwid);
        extras.putString("name", "Home");
        ActivityController<HomeDeviceStatuActivity> controller = Robolectric.buildActivity(HomeDeviceStatuActivity.class, new Intent().putExtras(extras)).setup();
        Activity hub = controller.get();
        TextView state = hub.findViewById(R.id.gw_state);
        ListView devices = hub.findViewById(R.id.gw_devices);
        // The group row reads type, name in brackets and count: two devices give "door (door): 2".
        waitFor(() -> state.getText().toString().contains("Hardware: ZK-GW 0001 v2.1") && state.getText().toString().contains("Scenes: Arm")
                && devices.getCount() == 1 && "door (door): 2".equals(devices.getItemAtPosition(0)));
        // The row's view must exist before it can be clicked, so the test waits for layout.
        waitFor(() -> devices.getChildCount() == 1);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        // Clicking the group row lists the devices one per row, the second being "Back door (D2):
        // 0".
        waitFor(() -> devices.getCount() == 2 && "Back door (D2): 0".equals(devices.getItemAtPosition(1)));

        // screens and buttons are parallel: the button at index i must open the screen at index i.
        String[] screens = {"FamailyMemberActivity", "SosActivity", "ConfigureActivity", "SetApnActivity",
                "ChangePassWardActivity", "CheckPassWardActivity", "AboutGwActivity"};
        int[] buttons = {R.id.gw_members, R.id.gw_sos, R.id.gw_configure, R.id.gw_apn, R.id.gw_change_pw, R.id.gw_check_pw, R.id.gw_about};
        Intent[] started = new Intent[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // next() consumes each intent, so every click is checked against the activity it
            // started.
            started[i] = next();
            assertEquals("com.elvavik.atlas." + screens[i], started[i].getComponent().getClassName());
        }
        // The member list gets gwid inside an extras bundle, the SOS screen as a string extra.
        assertEquals(gwid, started[0].getExtras().getString("gwid"));
        assertEquals(gwid, started[1].getStringExtra("gwid"));
        // The number is the one openGateway registered; the APN screen gets it with a password
        // extra.
        assertEquals("5550199", started[3].getStringExtra("gw_number"));
        assertEquals("123456", started[3].getStringExtra("gw_password"));
        // The about screen opened from the hub's own intent shows the hardware line the hub
        // loaded.
        Activity about = open(started[6]);
        assertEquals("Gateway hardware version:\nZK-GW 0001 v2.1", ((TextView) about.findViewById(R.id.versionname)).getText().toString());

        // leaving the hub has the home screen reload its list
        controller.pause().stop().destroy();
        // The refresh broadcast must be the first one sent during the test.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("refresh", refresh.getAction());
        assertTrue(refresh.getBooleanExtra("refresh", false));
    }

    /** The owner sees the members, invites with a code to share and deletes a member on the server and the gateway. */
    @Test
    public void membersListInviteAndDelete() throws Exception {
        String gwid = openGateway("0B0000000002", "ACCF23B00002");
        // openGateway left the owner's session id in preferences; it is used later to query
        // members.
        String sid = Zksmart.zksmart.getShareVlues("SID");
        Bundle extras = new Bundle();
        extras.putString("gwid", gwid);
        Activity members = Robolectric.buildActivity(FamailyMemberActivity.class, new Intent().putExtras(extras)).setup().get();

        members.findViewById(R.id.titlebar_invite).performClick();
        // The invitation dialog appears after a backend reply, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        String content = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "content");
        // The code is the text after the dialog content's last space.
        String code = content.substring(content.lastIndexOf(' ') + 1);
        // A second phone joins with that code directly through the backend.
        call(t -> t.addGWMember(gwid, code, "0B0000000012", "5550112", "Ann", "2", RuntimeEnvironment.getApplication()));

        // A fresh member screen loads the list again, now with the owner and the new member.
        Activity again = Robolectric.buildActivity(FamailyMemberActivity.class, new Intent().putExtras(extras)).setup().get();
        ListView list = again.findViewById(R.id.member_list);
        waitFor(() -> list.getCount() == 2);
        assertEquals("Ann", ((TextView) list.getChildAt(1).findViewById(R.id.member_name)).getText().toString());
        // Deleting the second row removes the new member.
        list.getChildAt(1).findViewById(R.id.member_delete).performClick();
        waitFor(() -> "The member is deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The gateway's value under key "028/2" is cleared to an empty string.
        assertEquals("", Gateway.value("ACCF23B00002", "028/2"));
        // Splitting on "id" yields 2 pieces only when one id remains, so exactly one member is
        // left.
        assertTrue(call(t -> t.getGWMember(sid, gwid)).split("\"id\"").length == 2);
    }
}
