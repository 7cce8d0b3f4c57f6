package com.zendevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendevo.entity.Camera;
import com.elvavik.atlas.Zksmart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    /** Shows the text on the app's context; may be called from any thread. */
    public static void showShortToast(final int stringRes) {
        // Toasts need a looper thread, so the toast is posted to the main looper and background
        // threads may call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Zksmart.zksmart, stringRes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isWifiContected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false, and so does any network type other than Wi-Fi, such as
        // mobile data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The name of the Wi-Fi network the phone is on, without quotes. */
    public static String getSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getSSID();
        if (ssid == null) {
            return "";
        }
        // Android reports a named SSID in double quotes, so "home" becomes home; the length check
        // leaves a lone quote as it is.
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** The name of the listed camera with this uid, else the uid. */
    public static String getDeviceName(String deviceId) {
        Camera camera = FList.getInstance().isContact(deviceId);
        // A blank name counts as none; a null uid gives "".
        return camera != null && !StringUtil.isEmpty(camera.getName()) ? camera.getName() : StringUtil.get(deviceId);
    }

    /** Time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String ConvertTimeByLong(long time) {
        // A new SimpleDateFormat on each call, because its instances aren't thread-safe and must
        // not be shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dip at density 1.5 is 16.5,
        // giving 17.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
