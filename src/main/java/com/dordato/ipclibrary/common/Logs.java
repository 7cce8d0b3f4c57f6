/*
 * Debug and error logging that reaches Android's log only when the build's LOG flag is true, and
 * otherwise does nothing.
 */
package com.dordato.ipclibrary.common;

import android.util.Log;

import com.dordato.ipclibrary.BuildConfig;

public class Logs {

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG) {
            Log.e(tag, msg);
        }
    }
}
