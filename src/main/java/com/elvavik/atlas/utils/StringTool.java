/*
 * Gathers small helpers: a URL-encoded form body, today's date, the app's version code and name,
 * the current Wi-Fi name, and opening the settings screen with the gateway firmware. The form body
 * and the settings launch go through the shared instance; the rest are static.
 */
package com.elvavik.atlas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.elvavik.atlas.ConfigureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class StringTool {

    private static StringTool stringTool;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static StringTool insteans() {
        if (stringTool == null) {
            stringTool = new StringTool();
        }
        return stringTool;
    }

    /**
     * The form body "key=value&key=value" in the map's order, each value URL-encoded (a null
     * value is sent empty). The vcode is the MD5 of this text.
     */
    public StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode))
                        .append("&");
            }
            // Removes the trailing ampersand left by the loop; for example, {a=1, b=x y} with
            // UTF-8 gives a=1&b=x+y, and an empty map stays empty.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        } catch (UnsupportedEncodingException e) {
            // With an unknown encoding name the error is printed and the partly built body is
            // returned.
            e.printStackTrace();
        }
        return stringBuffer;
    }

    public static String getTime() {
        // Gives today's date as a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens, using the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package can't be found.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The name of the Wi-Fi network the phone is on, without the quotes Android puts round it. */
    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android reports a named network inside double quotes, so "Home" with quotes becomes
        // Home. The length over 1 check keeps a lone quote character from reaching substring(1,
        // 0), and an unquoted value is returned as is.
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Opens the gateway's settings (ConfigureActivity) with the gateway's firmware as Bundle "hardware".
     */
    public void goToSettingsByGwVersion(Activity activity, String hardware) {
        // The firmware string travels in a Bundle under "hardware" for the settings screen to
        // read.
        Intent intent = new Intent(activity, ConfigureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hardware", hardware);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
