package com.callavex.http;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the values that the app stores for the doorbell/lock cloud in its default shared preferences
 * (HTTP_FAPPVERSION, HTTP_FIPADDR, HTTP_IS_TO_LOGIN, HTTP_SESSIONID).
 */
public class DHSharedPrefreUtils {

    /**
     * Stateless. Preferences are looked up on each call, so any Context of the app works.
     */
    private static final DHSharedPrefreUtils INSTANCE = new DHSharedPrefreUtils();

    public static DHSharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    public String getStringData(Context context, String key) {
        // Returns "" when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public boolean getBooleanData(Context context, String key) {
        // Returns false when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
