// Example for the camera section (com.zendevo): the camera list, renaming and deleting a camera, adding
// cameras by QR code / sound wave, by hand and as a 4G camera, and the camera's Wi-Fi setup, against the
// backend stand-in (stubs/host/host/backend/Cameras.java) and the camera stand-in (stubs/native).
// Prints what each screen shows. Run: mvn -q test-compile exec:exec@start -Dstart=com.zendevo.example.CameraSectionExample
package com.zendevo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordato.ipclibrary.model.IvyCamera;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.zendevo.activity.Add4GContactActivity;
import com.zendevo.activity.AddCameraHintActivity;
import com.zendevo.activity.AddContactActivity;
import com.zendevo.activity.MainActivity;
import com.zendevo.activity.NetworkModeActivity;
import com.zendevo.util.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the camera screens in Robolectric the way a user would: typing into fields, clicking
 * views, confirming dialogs and following started activities. After each step it prints the
 * visible texts or the latest toast.
 */
public class CameraSectionExample {

    /**
     * One application serves as the source of system services, the Context for intents and the
     * record of started activities, which follow reads.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    public static void main(String[] args) {
        // The same MAC is passed to each addZendevoCamera at 221.
        Zksmart.zksmart.setPhoneMac("AA:00:00:00:00:01");
        // This is set before any screen opens, so every screen finds a connected Wi-Fi network
        // named Home.
        onWifi("Home");
        String[][] cameras = {{"STANDIN0000000000000004D", "Hallway"}, {"STANDIN0000000000000002B", "Garden"},
                {"STANDIN0000000000000009Z", "Away"}};
        for (String[] c : cameras) {
            // The result callback ignores its arguments. settle(500) then gives each add 500 ms of
            // main-looper time before the next one starts.
            HttpRequest.addZendevoCamera("", c[0], "admin", "atlas123", c[1], "AA:00:00:00:00:01", (code, json, e) -> { });
            settle(500);
        }
        List<IvyCamera> viewers = new ArrayList<>();
        // New IvyCamera objects for the Garden uid are created for as long as login returns 0.
        // Each of them is kept in viewers and destroyed at 289, and the first nonzero login ends
        // the loop.
        for (IvyCamera c = new IvyCamera(cameras[1][0], "admin", "atlas123"); c.login() == 0;
             c = new IvyCamera(cameras[1][0], "admin", "atlas123")) {
            viewers.add(c);
        }
        System.out.println("(" + viewers.size() + " other users watch the Garden camera)");

        MainActivity main = open(MainActivity.class, new Intent().putExtra("listflag", "phone"));
        // find returns the first RecyclerView in depth-first order. If the screen has none it
        // returns null, and row at 235 then throws.
        RecyclerView list = find(main.getWindow().getDecorView());
        show("camera list", main);

        // Clicking the row's l_editor_name view is expected to open a MaterialDialog, which the
        // next line takes as the latest dialog.
        row(list, "Hallway").findViewById(R.id.l_editor_name).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Stairs");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // This gives the rename request 2 s of looper time before the latest toast is read.
        settle(2000);
        System.out.println("rename Hallway to Stairs: " + ShadowToast.getTextOfLatestToast());
        // The delete click opens a confirmation, and the positive button of the newest dialog
        // confirms it.
        row(list, "Away").findViewById(R.id.llDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle(2000);
        System.out.println("delete Away: " + ShadowToast.getTextOfLatestToast());
        // The list is shown again, so the output shows the effect of the rename and the delete.
        show("camera list", main);

        Activity hint = open(AddCameraHintActivity.class, new Intent().putExtra("listflag", "phone"));
        type(hint, R.id.input_device_id, "STANDIN0000000000000003C");
        hint.findViewById(R.id.bt_next).performClick();
        // follow opens the activity that the click on bt_next started, and prints it.
        Activity choose = follow("add camera: choose", hint);
        choose.findViewById(R.id.tx_mode_home).performClick();
        Activity qr = follow("add by QR code and sound wave", choose);
        // The Wi-Fi password is typed before next is clicked.
        type(qr, R.id.ptv_pwd, "wifi-secret");
        qr.findViewById(R.id.next).performClick();
        settle(3000);
        show("QR code shown, camera found on the LAN", qr);
        // The account, nickname and the same password twice are entered on the screen the QR step
        // leads to.
        type(qr, R.id.input_contact_name, "owner");
        type(qr, R.id.input_contact_nickname, "Porch");
        type(qr, R.id.ptv_contact_pwd, "pass1234");
        type(qr, R.id.ptv_contact_pwd_twice, "pass1234");
        qr.findViewById(R.id.bt_ensure).performClick();
        settle(3000);
        System.out.println("new user of the factory camera set, camera added: " + ShadowToast.getTextOfLatestToast());
        follow("back to the camera list", qr);

        // This opens the manual add screen straight from an intent carrying flag "1" and the uid,
        // without going through the hint screen.
        Activity manual = open(AddContactActivity.class, new Intent().putExtra("listflag", "phone")
                .putExtra("flag", "1").putExtra("uid", "STANDIN0000000000000001A"));
        type(manual, R.id.input_contact_name, "admin");
        type(manual, R.id.input_contact_nickname, "Door");
        // The same screen is submitted twice, first with a password that doesn't match and then
        // with the right one, so both toasts are printed.
        type(manual, R.id.ptv_contact_pwd, "wrong12");
        manual.findViewById(R.id.bt_ensure).performClick();
        settle(2000);
        System.out.println("add by hand, wrong password: " + ShadowToast.getTextOfLatestToast());
        type(manual, R.id.ptv_contact_pwd, "atlas123");
        manual.findViewById(R.id.bt_ensure).performClick();
        settle(2000);
        System.out.println("add by hand, right password: " + ShadowToast.getTextOfLatestToast());
        Activity fourG = open(Add4GContactActivity.class, new Intent().putExtra("listflag", "phone")
                .putExtra("uid", "STANDIN0000000000000006F"));
        show("add a 4G camera in factory state", fourG);
        type(fourG, R.id.input_contact_name, "owner");
        type(fourG, R.id.input_contact_nickname, "Shed 4G");
        type(fourG, R.id.ptv_contact_pwd, "pass1234");
        type(fourG, R.id.ptv_contact_pwd_twice, "pass1234");
        fourG.findViewById(R.id.bt_ensure).performClick();
        settle(3000);
        System.out.println("4G camera's user set, camera added: " + ShadowToast.getTextOfLatestToast());
        for (IvyCamera c : viewers) {
            c.destroy();
        }
        // getNextStartedActivity removes one recorded intent per call. Emptying the record here
        // makes follow at 299 open the screen that bt_wifi starts, not an intent left over from
        // the add screens.
        while (shadowOf(APP).getNextStartedActivity() != null) {
            // the add screens each went back to the list
        }
        // A fresh MainActivity is opened, so the list is loaded again with the cameras that were
        // added.
        show("camera list", open(MainActivity.class, new Intent().putExtra("listflag", "phone")));

        Activity mode = open(NetworkModeActivity.class, new Intent());
        show("camera network setup", mode);
        mode.findViewById(R.id.bt_wifi).performClick();
        Activity radar = follow("Wi-Fi", mode);
        type(radar, R.id.ptv_pwd, "wifi-secret");
        radar.findViewById(R.id.bt_sound).performClick();
        Activity ready = follow("device ready", radar);
        ready.findViewById(R.id.bt_listen).performClick();
        Activity guide = follow("sound wave", ready);
        guide.findViewById(R.id.bt_send).performClick();
        settle(3000);
        // The shadow's result code and isFinishing tell whether the sound-wave screen set a result
        // and closed itself.
        System.out.println("sound wave sent, camera found: result " + shadowOf(guide).getResultCode()
                + (guide.isFinishing() ? ", the screen closes" : ""));
    }

    /** The row of the camera named name. */
    private static View row(RecyclerView list, String name) {
        // Only child views the RecyclerView has attached are searched, so a row that isn't laid
        // out is not found and the method throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new IllegalStateException("no row " + name);
    }

    private static void onWifi(String ssid) {
        // The active network is set to a connected Wi-Fi network, and the WifiManager's connection
        // info is set to report the given SSID.
        ConnectivityManager cm = (ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) APP.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setClass points the intent at c, so callers only add extras. setup runs create, start
        // and resume, and settle(3000) then lets posted work finish, so each open takes about 3 s
        // of real time.
        T activity = Robolectric.buildActivity(c, intent.setClass(APP, c)).setup().get();
        settle(3000);
        return activity;
    }

    /** Opens the screen that from started last, and shows it. */
    private static Activity follow(String title, Activity from) {
        // If nothing was started, next is null and the next line throws a NullPointerException. An
        // intent with no component does the same.
        Intent next = shadowOf(APP).getNextStartedActivity();
        try {
            Activity activity = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            show(title, activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void settle(long millis) {
        // Each step sleeps 50 ms of real time and then advances the looper clock by 50 ms. millis
        // rounds up to a multiple of 50: settle(120) runs steps at t = 0, 50 and 100, which is 150
        // ms. An interrupt ends the wait early.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The search is depth first and returns the first match, or null if the tree has no
     * RecyclerView.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A view that isn't shown is skipped together with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // Buttons extend TextView, so their labels are printed too; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}
