/*
 * Two-entry wheel adapter whose items show the raw half_hour values, so the wheel reads "0" and
 * "30" with no padding.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.wheel.widget.AbstractWheelAdapter;
import com.elvavik.atlas.R;

public class DataHalfHourAdapter extends AbstractWheelAdapter {

	long half_hour[] = { 0, 30 };
	Context context;
	long start;
	long end;
	int time[] = {0,1};

	public DataHalfHourAdapter(Context context,long start,long end) {
		this.context = context;
		this.start = start;
		this.end = end;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Reuses the wheel's cached view when one is given and inflates the date item layout only
		// when there is none; the index must be 0 or 1.
		if (cachedView == null) {
			cachedView = LayoutInflater.from(context).inflate(
					R.layout.list_wheel_date_item, null);
		}
		TextView text = (TextView) cachedView.findViewById(R.id.text);
		text.setText(String.valueOf(half_hour[index]));
		return cachedView;
	}

	@Override
	public int getItemsCount() {
		return 2;
	}

}
