package com.zendevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.wheel.widget.AbstractWheelAdapter;
import com.elvavik.atlas.R;

/**
 * Wheel of the time zones from GMT+min to GMT+max hours.
 */
public class DataTimeZoneAdapter extends AbstractWheelAdapter {

    Context context;
    int min;
    int max;

    public DataTimeZoneAdapter(Context context, int min, int max) {
        this.context = context;
        this.min = min;
        this.max = max;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        }
        TextView text = (TextView) cachedView.findViewById(R.id.text);
        int zone = min + index;
        text.setText("GMT" + (zone < 0 ? "-" : "+") + Math.abs(zone));
        return cachedView;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }
}
