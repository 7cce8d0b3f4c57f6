package com.zendevo.adapter;

import android.content.Context;

/**
 * Wheel of the hours from start to end, end included (24 stands for the end of the day).
 */
public class AlarmTimeAdpater extends DateNumericAdapter {

	/**
	 * End is included, so 0 to 24 gives 25 items.
	 */
	public AlarmTimeAdpater(Context context, int start, int end) {
		super(context, start, end);
	}
}
