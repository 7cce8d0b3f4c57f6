package com.elvavik.atlas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.GWList;
import com.elvavik.atlas.entity.Warning;
import com.elvavik.atlas.rev.NetWorkChangeBroadcastReceiver;
import com.elvavik.atlas.utils.UpdateService;

import org.json.JSONObject;
import org.junit.After;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import host.Proxy;
import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.phone;
import static com.elvavik.atlas.FirstRunTest.sid;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (ActivityDevices) of a phone that registered two gateways, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The screen under test. closeHome closes only the controller held here, so a test that opens
     * a new screen must close the old one first.
     */
    private ActivityController<ActivityDevices> home;
    private ListView list;

    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    @After
    public void closeHome() {
        // onDestroy cancels the screen's timers, which would otherwise keep taking the shared listener
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Clearing the version a test set keeps it from reaching later tests.
        System.clearProperty("backend.app.version");
        Backend.start();
    }

    /** Registers two gateways for a new phone, logs it in and opens its home screen once both show. */
    private void openHome(String mac) throws Exception {
        // The backend takes the MAC without colons. The gateway MACs are the last six digits plus
        // A1 or A2; for example, ACCF23000041 gives 000041A1 and 000041A2.
        String phonemac = mac.replace(":", "");
        call(t -> t.register(phonemac, phonemac.substring(6) + "A1", "Home", "5550141"));
        call(t -> t.register(phonemac, phonemac.substring(6) + "A2", "Office", "5550141"));
        phone(mac);
        // Requests use this SID, and the backend refuses a wrong one, as the "expired" case below
        // shows.
        Zksmart.zksmart.editShare("SID", sid(phonemac));
        // openHomeForUpdate clears this when the update dialog is wanted.
        Zksmart.zksmart.editShare("upDate", "1");
        home = Robolectric.buildActivity(ActivityDevices.class).setup();
        list = (ListView) home.get().findViewById(R.id.pullrefresh);
        // The list fills after setup returns, so rows are read only once both gateways have
        // arrived.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    /**
     * Builds a new row view each call, so it reflects the adapter's data at that moment.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Both gateways with their state, a new alarm's unread count on the next refresh, notices and ad. */
    @Test
    public void listShowsGatewaysNoticesAndUnreadCounts() throws Exception {
        openHome("AC:CF:23:00:00:41");
        assertEquals("Home", ((TextView) row(0).findViewById(R.id.device_name)).getText().toString());
        assertEquals("Office", ((TextView) row(1).findViewById(R.id.device_name)).getText().toString());
        assertEquals("Online", ((TextView) row(1).findViewById(R.id.device_state)).getText().toString());
        Warning warning = new Warning();
        warning.setGwid(String.valueOf(((GWList) list.getAdapter().getItem(1)).getId()));
        new DBManager(home.get()).insertWarning(warning);
        // The count appears only on a later refresh, so the test waits for it. Row 0 has no alarm
        // and hides its count.
        waitFor(() -> "1".equals(((TextView) row(1).findViewById(R.id.device_alarmnum)).getText().toString()));
        assertEquals(View.GONE, row(0).findViewById(R.id.device_alarmnum).getVisibility());
        waitFor(() -> ((TextView) home.get().findViewById(R.id.notices)).getText().toString().startsWith("Service notice 25"));
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.vp_ad_devs)).getAdapter().getCount());
        // the screen made again, the old one gone: the list's refresh broadcasts reach the new one
        home.pause().stop().destroy();
        home = Robolectric.buildActivity(ActivityDevices.class).setup();
        // Exactly one "refresh" receiver is left, and its outer instance (this$0) is the new
        // screen, so the destroyed screen unregistered its receiver.
        assertEquals(List.of(home.get()), shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("refresh"))
                .stream().map(r -> ReflectionHelpers.getField(r, "this$0")).collect(Collectors.toList()));
        // a notice request that the backend refuses: the notices kept from before show
        Zksmart.zksmart.editShare("SID", "expired");
        // This screen has its own controller so the screen in home still closes in closeHome; this
        // one is closed by hand.
        ActivityController<ActivityDevices> refused = Robolectric.buildActivity(ActivityDevices.class).setup();
        waitFor(() -> ((TextView) refused.get().findViewById(R.id.notices)).getText().toString().startsWith("Service notice 25"));
        refused.pause().stop().destroy();
    }

    /** The owner swipe-deletes a gateway: it leaves the list and the backend. */
    @Test
    public void ownerDeletesGateway() throws Exception {
        openHome("AC:CF:23:00:00:42");
        ((ViewGroup) ((ViewGroup) row(0)).getChildAt(1)).getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the delete, Office moves to position 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Office", ((GWList) list.getAdapter().getItem(0)).getDevicename());
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the backend directly, so the delete is shown to have reached the server and not
        // only the list.
        String gateways = call(t -> t.listDevice(Zksmart.zksmart.getShareVlues("SID")));
        assertEquals(1, new JSONObject(gateways).getJSONArray("data").length());
    }

    /** A row's settings button opens the gateway menu for the firmware that gw/detail names. */
    @Test
    public void settingsOpenByFirmware() throws Exception {
        openHome("AC:CF:23:00:00:43");
        row(1).findViewById(R.id.device_setting).performClick();
        Intent settings = next();
        assertEquals("com.elvavik.atlas.ConfigureActivity", settings.getComponent().getClassName());
        assertEquals("ZK-GW 43A2 v2.1", settings.getExtras().getString("hardware"));
        // The tapped row's gateway MAC is saved; row 1 is 000043A2.
        assertEquals("ACCF23000043".substring(6) + "A2", Zksmart.zksmart.getShareVlues("gwMac"));
    }

    /** A newer app on the backend: the update dialog, the download, the install; the same version: "newest". */
    @Test
    public void appUpdateDownloadsOrSaysNewest() throws Exception {
        // Version 2 is offered by the backend, so the update dialog shows. The 1 set below is the
        // same version.
        System.setProperty("backend.app.version", "2");
        RuntimeEnvironment.getApplication().getSharedPreferences("gw_mac", 0).edit().putString("phoneMac", "ACCF23000045").commit();
        // Deleting the file first means the length checked below comes from this download.
        new File(UpdateService.APK).delete();
        openHomeForUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The whole file arrived: 256 * 1024 = 262144 bytes.
        assertEquals(256 * 1024, new File(UpdateService.APK).length());
        // Closed here because openHomeForUpdate replaces home, and closeHome would reach only the
        // newer screen.
        home.pause().stop().destroy();

        System.setProperty("backend.app.version", "1");
        openHomeForUpdate();
        waitFor(() -> "You have the newest version".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * No gateways are registered; the screen opens with upDate cleared so the update check runs.
     */
    private void openHomeForUpdate() throws Exception {
        phone("AC:CF:23:00:00:45");
        Zksmart.zksmart.editShare("upDate", null);
        home = Robolectric.buildActivity(ActivityDevices.class).setup();
    }

    /** A notice reply that holds no notices is asked again once, not over and over. */
    @Test
    public void emptyNoticeReplyAskedOnce() throws Exception {
        AtomicInteger notices = new AtomicInteger();
        // Every request to this host gets a success reply with an empty data array.
        Proxy.route("203.0.113.10:5580", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/system/notice")) {
                notices.incrementAndGet();
            }
            byte[] reply = "{\"result\":1,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        home = Robolectric.buildActivity(ActivityDevices.class).setup();
        waitFor(() -> notices.get() >= 2);
        // After the second request, a second without a third one shows the asking has stopped.
        Thread.sleep(1000);
        assertEquals(2, notices.get());
    }

    /** A phone without Wi-Fi: a change of the connection is read all the same. */
    @Test
    public void networkChangeWithoutWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // With null Wi-Fi info, the test passes as long as onReceive throws nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        new NetWorkChangeBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The camera tab opens the camera section for the phone's own cameras; the settings tab the settings. */
    @Test
    public void cameraTabOpensCameraSection() throws Exception {
        openHome("AC:CF:23:00:00:46");
        View camera = home.get().findViewById(R.id.camera);
        // Each tab gets a down and then an up event that share the same down time t, forming one
        // gesture.
        long t = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent section = next();
        assertEquals(com.zendevo.activity.MainActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("phone", section.getExtras().getString("listflag"));
        // with an empty lock password the settings tab logs in first, then opens the settings
        Zksmart.zksmart.editShare("password", "");
        View settings = home.get().findViewById(R.id.setting_navs);
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }
}
