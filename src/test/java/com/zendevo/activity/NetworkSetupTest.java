/*
 * Drives the camera network setup screens one at a time under Robolectric. Robolectric only
 * records the intents a screen starts and never launches them, so each test captures the intent a
 * click produced, checks its target class and request code, and builds the next screen from that
 * intent. Results travel back with receiveResult, and each screen's own result code is passed to
 * the screen before it. Before each test the shared setup puts the device on a connected Wi-Fi
 * network named "Home".
 */
package com.zendevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.elvavik.atlas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Setting up a camera's network: network mode, Wi-Fi, device ready, sound wave or the camera's hotspot. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The tests expect the radar screen to show this SSID, and they expect
     * the guide screen to receive it as the ssidname extra.
     */
    @Before
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments in order: detailed state, network type Wi-Fi, subtype 0, available, and state.
        // The connectivity manager reports this as the active network until a test replaces it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Grants the permission through the shadow application, so the screens' permission checks
        // see it as already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible. The
     * intent is usually the one the previous screen started, so its extras reach the new screen.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The screen started for a result by activity, checked to be of class c. */
    private static IntentForResult next(Activity activity, Class<?> c, int requestCode) {
        // Takes the next recorded start-for-result off the shadow's queue, so a later call sees
        // the start after it. If the click started nothing, the result is null and assertNotNull
        // fails.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(c.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    @Test
    public void wifiSetupBySoundWaveFindsTheCameraAndClosesEveryStep() throws Exception {
        NetworkModeActivity mode = start(NetworkModeActivity.class, new Intent());
        mode.findViewById(R.id.bt_wifi).performClick();
        IntentForResult toRadar = next(mode, RadarAddActivity.class, 1);

        RadarAddActivity radar = start(RadarAddActivity.class, toRadar.intent);
        assertEquals("Home", ((TextView) radar.findViewById(R.id.tv_ssid)).getText().toString());
        ((TextView) radar.findViewById(R.id.ptv_pwd)).setText("secret12");
        radar.findViewById(R.id.bt_sound).performClick();
        IntentForResult toReady = next(radar, DeviceReadyActivity.class, 1);
        assertEquals("secret12", toReady.intent.getStringExtra("wifiPwd"));
        assertEquals("sound", toReady.intent.getStringExtra("connect_type"));

        DeviceReadyActivity ready = start(DeviceReadyActivity.class, toReady.intent);
        ready.findViewById(R.id.bt_listen).performClick();
        IntentForResult toGuide = next(ready, SendSoundWaveGuideActivity.class, 1);
        assertEquals("Home", toGuide.intent.getStringExtra("ssidname"));

        SendSoundWaveGuideActivity guide = start(SendSoundWaveGuideActivity.class, toGuide.intent);
        guide.findViewById(R.id.bt_send).performClick();
        // Polls for up to 10 s. The sleep lets background threads make progress, and idle() runs
        // whatever they posted to the main looper. The loop ends early once the guide finishes.
        long until = System.currentTimeMillis() + 10000;
        while (!guide.isFinishing() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(guide.isFinishing());
        assertEquals(1, shadowOf(guide).getResultCode());

        // Result code 1 is delivered to the ready screen as if the guide had returned. The test
        // then checks that each earlier screen finishes in turn, forwarding the result code it set
        // to the screen that started it.
        shadowOf(ready).receiveResult(toGuide.intent, 1, null);
        assertTrue(ready.isFinishing());
        shadowOf(radar).receiveResult(toReady.intent, shadowOf(ready).getResultCode(), null);
        assertTrue(radar.isFinishing());
        shadowOf(mode).receiveResult(toRadar.intent, shadowOf(radar).getResultCode(), null);
        assertTrue(mode.isFinishing());
    }

    @Test
    public void aFailureOffersARetryNoWifiStopsAndTheHotspotWayOpensTheWifiSettings() {
        NetworkModeActivity mode = start(NetworkModeActivity.class, new Intent());
        mode.findViewById(R.id.bt_wifi).performClick();
        IntentForResult toRadar = next(mode, RadarAddActivity.class, 1);
        // Result code 2 is expected to bring up a retry dialog. Clicking its try-again item must
        // start the radar screen again with request code 1.
        shadowOf(mode).receiveResult(toRadar.intent, 2, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_try_again).performClick();
        next(mode, RadarAddActivity.class, 1);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. After this, the Wi-Fi button must start
        // nothing and must show a dialog instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        mode.findViewById(R.id.bt_wifi).performClick();
        assertNull(shadowOf(mode).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Started with an empty intent, so the screen has no extras from a previous step.
        RadarAddActivity radar = start(RadarAddActivity.class, new Intent());
        radar.findViewById(R.id.bt_ap).performClick();
        IntentForResult toReady = next(radar, DeviceReadyActivity.class, 1);
        assertEquals("ap", toReady.intent.getStringExtra("connect_type"));
        DeviceReadyActivity ready = start(DeviceReadyActivity.class, toReady.intent);
        ready.findViewById(R.id.bt_listen).performClick();
        // On the hotspot path the ready screen is expected to request code 3 and open the hotspot
        // screen instead of the sound-wave guide.
        IntentForResult toAp = next(ready, ConnectApAcitvity.class, 3);
        ConnectApAcitvity ap = start(ConnectApAcitvity.class, toAp.intent);
        ap.findViewById(R.id.bt_connect_ap).performClick();
        // The hotspot button uses a plain startActivity, which is read from a separate queue.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(ap).getNextStartedActivity().getAction());
    }
}
