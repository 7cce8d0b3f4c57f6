/*
 * Maps wheel index i to the value min + i and writes label(value) into a reused row; subclasses
 * change only label. With min 0 and max 23 there are 24 rows, and index 5 shows 05.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.wheel.widget.AbstractWheelAdapter;
import com.elvavik.atlas.R;

/**
 * Wheel of the whole numbers from min to max, two digits at least.
 */
public class DateNumericAdapter extends AbstractWheelAdapter {

    Context context;
    int min;
    int max;

    public DateNumericAdapter(Context context, int min, int max) {
        this.context = context;
        this.min = min;
        this.max = max;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (cachedView == null) {
            // A row is inflated only when the wheel has none to reuse.
            cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        }
        TextView text = (TextView) cachedView.findViewById(R.id.text);
        text.setText(label(min + index));
        return cachedView;
    }

    /** The text of the wheel's value. */
    protected String label(int value) {
        return String.format("%02d", value);
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 1 and max 12 give 12 rows.
        return max - min + 1;
    }
}
