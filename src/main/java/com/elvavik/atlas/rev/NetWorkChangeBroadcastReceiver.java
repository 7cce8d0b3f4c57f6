package com.elvavik.atlas.rev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：监听网络状态的变化
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Wi-Fi state read by the latest broadcast; null until the first onReceive runs, or on a phone without Wi-Fi.
     */
    NetworkInfo.State wifiState = null;

    @Override

    public void onReceive(final Context context, Intent intent) {
        //获取wifi连接状态
        NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiState = wifiInfo == null ? null : wifiInfo.getState();
        if (wifiState != null) {
            // 当前是否为连网状态；此处不做进一步处理
            if (NetworkInfo.State.CONNECTED == wifiState) {
            }
        }
    }
}
