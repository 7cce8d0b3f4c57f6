package com.cydara.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefreUtils {

    private static final SharedPrefreUtils INSTANCE = new SharedPrefreUtils();

    public static SharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    public String getStringData(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
