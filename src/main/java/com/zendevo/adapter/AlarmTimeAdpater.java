package com.zendevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.wheel.widget.AbstractWheelAdapter;
import com.elvavik.atlas.R;

/**
 * Wheel of the hours from start to end, end included (24 stands for the end of the day).
 */
public class AlarmTimeAdpater extends AbstractWheelAdapter {

	Context context;
	int start;
	int end;

	public AlarmTimeAdpater(Context context, int start, int end) {
		this.context = context;
		this.start = start;
		this.end = end;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
		}
		TextView text = (TextView) cachedView.findViewById(R.id.text);
		text.setText(String.format("%02d", start + index));
		return cachedView;
	}

	@Override
	public int getItemsCount() {
		return end - start + 1;
	}
}
