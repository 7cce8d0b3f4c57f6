/*
 * Wheel adapter with exactly two entries that show the minute values from half_hour, padded to two
 * digits.
 */
package com.zendevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.wheel.widget.AbstractWheelAdapter;
import com.elvavik.atlas.R;

public class AlarmHalfHourAdpater extends AbstractWheelAdapter {

	long half_hour[] = { 0, 30 };
	Context context;
	long start;
	long end;
	int time[] = {0,1};

	public AlarmHalfHourAdpater(Context context,long start,long end) {
		this.context = context;
		this.start = start;
		this.end = end;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = LayoutInflater.from(context).inflate(
					R.layout.list_wheel_date_item, null);
		}
		TextView text = (TextView) cachedView.findViewById(R.id.text);
		String itemtext= String.valueOf(half_hour[index]);
		// Index 0 gets a leading zero, so 0 is shown as "00" while index 1 shows "30" unchanged;
		// any index outside 0..1 would fail on the array.
		if(index==0){
			text.setText("0"+itemtext);
		}else if(index>0)
			text.setText(itemtext);
		
		return cachedView;
	}

	@Override
	public int getItemsCount() {
		return 2;
	}

}
