/*
 * Singleton over one private preferences file. Every call goes through prefs, which stores any
 * non-null Context it receives and otherwise uses the stored one. The put methods that take no
 * Context therefore need an earlier call that passed a Context. Without one, this.context is still
 * null and they throw NullPointerException.
 */
package com.cydara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络模式与登录信息的本地缓存（SharedPreferences "cydara_http"）
 * <p>
 * 记住最近一次传入的 Context，供没有 Context 的 HttpRegistrant 写入
 */
public class SharedPrefreUtils {
    private static final String NAME = "cydara_http";
    private static final SharedPrefreUtils INSTANCE = new SharedPrefreUtils();
    /**
     * This field is the last non-null Context passed in; it stays null until the first such call.
     */
    private Context context;

    public static SharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        if (context != null) {
            this.context = context;
        }
        // With no Context ever passed, this.context is null here and the call throws.
        return this.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string, and getBooleanData reads a missing key as false.
     */
    public String getHttpMode(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putHttpMode(Context context, String key, String value) {
        // apply writes to disk in the background; reads through the same preferences see the new
        // value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public String getStringData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public boolean getBooleanData(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public void putStringData(String key, String value) {
        prefs(null).edit().putString(key, value).apply();
    }

    public void putBooleanData(String key, boolean value) {
        prefs(null).edit().putBoolean(key, value).apply();
    }
}
