package com.elvavik.atlas.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MACTools {

    /**
     * The phone's Wi-Fi MAC as 12 upper-case hex digits: the server knows the phone by it.
     * Android hides the MAC from WifiInfo since 6.0 (02:00:00:00:00:00), so wlan0 is asked next;
     * "000000000000" when neither tells.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifiManager == null ? null : wifiManager.getConnectionInfo().getMacAddress();
        // 02:00:00:00:00:00 counts as no answer, so it never reaches the server as the phone's
        // MAC.
        if (mac == null || "02:00:00:00:00:00".equals(mac)) {
            mac = null;
            try {
                NetworkInterface wlan = NetworkInterface.getByName("wlan0");
                byte[] address = wlan == null ? null : wlan.getHardwareAddress();
                if (address != null) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : address) {
                        // b & 0xff makes the byte unsigned, so %02X always gives two digits: byte
                        // -1 gives "FF".
                        hex.append(String.format("%02X", b & 0xff));
                    }
                    mac = hex.toString();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        // Both sources end in one form: "aa:bb:cc:dd:ee:ff" from WifiInfo becomes "AABBCCDDEEFF",
        // and the wlan0 hex has no colons.
        return mac == null ? "000000000000" : mac.replace(":", "").toUpperCase();
    }
}
