package com.elvavik.atlas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class Zksmart extends Application {

    public static Zksmart zksmart;
    public static int SCREENWIGHT;
    public static int SCREENHIGHT;
    /** true when the user joins a gateway as a visitor (invited) */
    public boolean isInv;
    private String phoneMac;
    private SharedPreferences share;
    private final List<Activity> activitys = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set before any activity is created. Zksmart.zksmart is read from
        // other classes without a context.
        zksmart = this;
        share = getSharedPreferences("zksmart", MODE_PRIVATE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen size is read once at start and is not updated afterwards.
        SCREENWIGHT = dm.widthPixels;
        SCREENHIGHT = dm.heightPixels;
    }

    /** The stored value of key, or null when there is none. */
    public String getShareVlues(String key) {
        return share.getString(key, null);
    }

    /** Stores value under key; a null value removes the key. */
    public void editShare(String key, String value) {
        // commit writes synchronously, on the calling thread.
        share.edit().putString(key, value).commit();
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }

    public void addActivitys(Activity activity) {
        activitys.add(activity);
    }

    /** Finishes every screen that registered itself: the app exits. */
    public void cancel() {
        for (Activity activity : activitys) {
            // Screens that are already finishing are skipped. The list is then emptied, so each
            // screen is finished at most once.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }

    /** Closes every screen and starts the app again from its launcher, which logs in and opens the home screen. */
    public void restart() {
        cancel();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK drops
        // whatever is left of the old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
