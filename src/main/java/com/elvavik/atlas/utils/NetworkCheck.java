/*
 * Reports whether the phone is online, and whether it is on Wi-Fi, by reading the active network
 * from the ConnectivityManager. Both checks share one static lookup, which yields null when there
 * is no manager or no active network.
 */
package com.elvavik.atlas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    private final Context context;

    public NetworkCheck(Context context) {
        this.context = context;
    }

    /** True when the phone is connected through Wi-Fi. */
    public boolean isWiFiActive() {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the phone has any connected network. */
    public boolean checkNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
