package com.zendevo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.elvavik.atlas.Zksmart;
import com.zendevo.entity.Camera;
import com.zendevo.util.HttpRequest;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import zuo.biao.library.util.JSON;

/** What the camera section's tests do: wait while the app works, keep cameras on the backend, be on Wi-Fi. */
final class Steps {
    static final String FRONT_DOOR = "STANDIN0000000000000001A";
    static final String GARDEN = "STANDIN0000000000000002B";
    static final String HALLWAY = "STANDIN0000000000000004D";
    /** The camera stand-in's second camera in factory state, so that no other test loses its first. */
    static final String NEW_CAMERA = "STANDIN0000000000000006F";

    /** Runs the main looper (and its clock) until done holds, for at most 20 s. */
    static void waitFor(BooleanSupplier done) {
        // The done check runs before the time check, so a condition that already holds returns at
        // once. Each round gives other threads 20 ms of real time and moves the looper clock 20
        // ms, so delayed posts come due.
        long until = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure, so callers need not declare it.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The phone's MAC, by which the backend keeps its cameras. */
    static void phone(String mac) {
        Zksmart.zksmart.setPhoneMac(mac);
    }

    /**
     * Extras come as key, value pairs after the class: listflag(ctx, C.class, "uid", "x") adds
     * listflag=phone and uid=x. An odd count throws on the last key.
     */
    static Intent listflag(Context context, Class<?> c, String... extras) {
        Intent intent = new Intent(context, c).putExtra("listflag", "phone");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Adds a camera of this phone on the backend, as the add screens do. */
    static void seed(String uid, String account, String password, String name) {
        AtomicReference<String> answer = new AtomicReference<>();
        HttpRequest.addZendevoCamera("", uid, account, password, name, Zksmart.zksmart.getPhoneMac(),
                (requestCode, json, e) -> answer.set(String.valueOf(json)));
        waitFor(() -> answer.get() != null);
    }

    /** The cameras the backend keeps for this phone (first 100). */
    static List<Camera> listed() {
        AtomicReference<String> answer = new AtomicReference<>();
        HttpRequest.getZendevoCameraList("", 0, 100, 0, Zksmart.zksmart.getPhoneMac(),
                (requestCode, json, e) -> answer.set(String.valueOf(json)));
        waitFor(() -> answer.get() != null);
        return JSON.parseArray(answer.get(), Camera.class);
    }

    /**
     * Sets up the same network as NetworkSetupTest, with a chosen SSID and without granting the
     * storage permission.
     */
    static void onWifi(Context app, String ssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}
