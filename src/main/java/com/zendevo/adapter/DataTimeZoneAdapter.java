package com.zendevo.adapter;

import android.content.Context;

/**
 * Wheel of the time zones from GMT+min to GMT+max hours.
 */
public class DataTimeZoneAdapter extends DateNumericAdapter {

    public DataTimeZoneAdapter(Context context, int min, int max) {
        super(context, min, max);
    }

    @Override
    protected String label(int zone) {
        // -5 gives "GMT-5", 0 gives "GMT+0", and 8 gives "GMT+8".
        return "GMT" + (zone < 0 ? "-" : "+") + Math.abs(zone);
    }
}
