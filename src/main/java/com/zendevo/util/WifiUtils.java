package com.zendevo.util;

import android.content.Context;
import android.net.wifi.ScanResult;

public class WifiUtils {

    private static WifiUtils wifiUtils;

    public static synchronized WifiUtils getInstance() {
        if (wifiUtils == null) {
            wifiUtils = new WifiUtils();
        }
        return wifiUtils;
    }

    /** True when the phone is connected to a Wi-Fi network. */
    public static boolean isWifiConnected(Context context) {
        // The same test as CommonUtil.isWifiContected: the active network must be Wi-Fi and
        // connected.
        return CommonUtil.isWifiContected(context);
    }

    /** True for a network that asks for no password. */
    public static boolean isWifiOpen(ScanResult scanResult) {
        String c = scanResult.capabilities == null ? "" : scanResult.capabilities;
        // capabilities reads like "[WPA2-PSK-CCMP]"; it counts as open if none of WEP, PSK, EAP or
        // SAE appears, and a null value counts as open.
        return !c.contains("WEP") && !c.contains("PSK") && !c.contains("EAP") && !c.contains("SAE");
    }
}
