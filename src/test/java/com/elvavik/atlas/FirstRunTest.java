/*
 * Drives the app's first-run screens under Robolectric against a backend started by Stands.start
 * before each test, and provides static helpers that other test classes import. Navigation is
 * followed with next(), which idles the main looper until the app starts an activity, and open(),
 * which builds the activity named by that intent. call() sends one ConnetionTools request straight
 * to the backend to set up or check server state, sid() logs a phone in for its session id, and
 * phone() sets the Wi-Fi MAC and SSID the app reads.
 */
package com.elvavik.atlas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.elvavik.atlas.http.ConnetionTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import host.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run from the identity choice on, with the gateway backend stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    /**
     * An owner registers a wired gateway (a gateway someone else owns is refused with the server's
     * error); the app starts again from its launcher and the gateway is the owner's.
     */
    @Test
    public void ownerRegistersGateway() throws Exception {
        // Another phone first claims gateway ACCF23A00009, so the owner's first attempt with that
        // mac is refused.
        call(t -> t.register("0A0000000001", "ACCF23A00009", "Neighbour", "5550109"));
        phone("AC:CF:23:00:00:01");
        Activity identity = Robolectric.buildActivity(SelectIdentityActivity.class).setup().get();
        // The owner choice leaves isInv false, unlike the visitor path.
        identity.findViewById(R.id.id_hose).performClick();
        assertFalse(Zksmart.zksmart.isInv);
        open(next()).findViewById(R.id.cable).performClick();
        // the user allows location, so the hint shows the Wi-Fi network
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity hint = open(next());
        // HomeNet is the SSID set by phone().
        assertEquals("Wi-Fi network: HomeNet", ((TextView) hint.findViewById(R.id.textViewSSID)).getText().toString());
        hint.findViewById(R.id.yes).performClick();
        Activity proving = open(next());
        assertTrue(proving instanceof CableProvingActivity);
        type(proving, R.id.gw_mac, "ACCF23A00009");
        type(proving, R.id.gw_name, "Home");
        type(proving, R.id.gw_tel, "5550101");
        proving.findViewById(R.id.proving_commit).performClick();
        // The refusal arrives asynchronously, so the test waits for the toast instead of reading
        // it at once.
        waitFor(() -> "This gateway is registered to another user".equals(ShadowToast.getTextOfLatestToast()));
        // The same form is resubmitted with a gateway mac no one owns.
        type(proving, R.id.gw_mac, "ACCF23A00001");
        proving.findViewById(R.id.proving_commit).performClick();

        assertEquals("com.elvavik.atlas.MainActivity", next().getComponent().getClassName());
        // Success restarts MainActivity and finishes both the form and the identity screen.
        assertTrue(proving.isFinishing() && identity.isFinishing());
        // The backend names the phone by its MAC without colons: AC:CF:23:00:00:01 becomes
        // ACCF23000001.
        String sid = sid("ACCF23000001");
        assertTrue(call(t -> t.listDevice(sid)).contains("\"gwmac\":\"ACCF23A00001\""));
    }

    /** A visitor's wrong invitation code shows the server's error; the right one joins the owner's gateway. */
    @Test
    public void visitorJoinsWithInvitationCode() throws Exception {
        call(t -> t.register("0A0000000003", "ACCF23A00003", "Cottage", "5550103"));
        String ownerSid = sid("0A0000000003");
        // The owner's gateway id is the first entry of the data array of listDevice's reply.
        String gwid = new JSONObject(call(t -> t.listDevice(ownerSid))).getJSONArray("data").getJSONObject(0).getString("id");
        String code = new JSONObject(call(t -> t.getInviCode(ownerSid, gwid, "2"))).getJSONObject("data").getString("code");

        phone("AC:CF:23:00:00:03");
        Robolectric.buildActivity(SelectIdentityActivity.class).setup().get().findViewById(R.id.id_visitor).performClick();
        // The visitor choice sets isInv, leading to the invitation form.
        assertTrue(Zksmart.zksmart.isInv);
        Activity invited = open(next());
        type(invited, R.id.invited_code, "000000");
        type(invited, R.id.invited_name, "Ann");
        type(invited, R.id.invited_tel, "5550104");
        invited.findViewById(R.id.invited_commit).performClick();
        // A made-up code is refused with the server's message, and the form stays open for another
        // try.
        waitFor(() -> "The invitation code is wrong".equals(ShadowToast.getTextOfLatestToast()));

        type(invited, R.id.invited_code, code);
        invited.findViewById(R.id.invited_commit).performClick();
        assertEquals("com.elvavik.atlas.MainActivity", next().getComponent().getClassName());
        // The visitor's own session, from its MAC without colons, must now list the owner's
        // gateway.
        String sid = sid("ACCF23000003");
        assertTrue(call(t -> t.listDevice(sid)).contains("\"gwmac\":\"ACCF23A00003\""));
    }

    /** With the lock password on, the first run goes on only once the stored password is typed. */
    @Test
    public void lockPasswordGate() throws Exception {
        // The lock password is preset in preferences before the check screen is built.
        Zksmart.zksmart.editShare("password", "246810");
        Activity check = Robolectric.buildActivity(CheckLocalPwActivity.class).setup().get();
        type(check, R.id.local_pw, "135790");
        check.findViewById(R.id.local_pw_ok).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // After a wrong password no activity is started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(check, R.id.local_pw, "246810");
        check.findViewById(R.id.local_pw_ok).performClick();
        assertEquals("com.elvavik.atlas.MainActivity", next().getComponent().getClassName());
        // The right password also marks the first run done with isfirst "1".
        assertEquals("1", Zksmart.zksmart.getShareVlues("isfirst"));
    }

    /** Makes the phone's Wi-Fi MAC this one: the backend knows a phone by it. */
    static void phone(String mac) {
        // The SSID set here is what the hint screen later shows as the Wi-Fi network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(info).setSSID("HomeNet");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name; asSubclass throws if it is not an
        // Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent passes its extras to the activity, as a real start would.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next activity the app starts, waiting for the backend's replies to arrive. */
    static Intent next() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so a condition that already holds returns without
        // waiting.
        boolean holds = condition.getAsBoolean();
        // 1500 rounds of 20 ms give the 30 s limit; each round idles the main looper so posted
        // replies are handled.
        for (int i = 0; i < 1500 && !holds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.getAsBoolean();
        }
        // Still false after the limit fails the test here.
        assertTrue(holds);
    }

    /** One ConnetionTools request; returns the backend's reply. */
    static String call(Consumer<ConnetionTools> request) throws InterruptedException {
        // The listener hands its reply over through a blocking queue, so this method can wait up
        // to 10 s for it.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        ConnetionTools tools = ConnetionTools.instean(RuntimeEnvironment.getApplication());
        // The reply is stored as status, a space, then the body.
        tools.setListener((status, body, type) -> replies.add(status + " " + body));
        request.accept(tools);
        String reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        // Any status other than 200 fails, with the whole reply as the message.
        assertTrue(reply, reply.startsWith("200 "));
        // substring(4) drops the "200 " prefix, e.g. "200 {…}" becomes "{…}".
        return reply.substring(4);
    }

    static String sid(String phonemac) throws Exception {
        // The session id is read from data.sid of the login reply's JSON.
        return new JSONObject(call(t -> t.login(phonemac, RuntimeEnvironment.getApplication()))).getJSONObject("data").getString("sid");
    }
}
