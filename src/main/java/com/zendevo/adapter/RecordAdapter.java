/*
 * Binds String items to RecordView rows through the library BaseAdapter, which stores the list;
 * this class only makes a new RecordView for each row.
 */
package com.zendevo.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.zendevo.view.RecordView;

import zuo.biao.library.base.BaseAdapter;

/**RecordView的适配器
 * @use RecordAdapter adapter = new RecordAdapter();
 * 			...
 *			view.setAdapter(adapter);
 *			...
 *			adapter.refresh(...);
 */
public class RecordAdapter extends BaseAdapter<String, RecordView> {

	/**构造函数
	 * @param context
	 */
	public RecordAdapter(Activity context) {
		super(context);
	}

	@Override
	public RecordView createView(int position, ViewGroup parent) {
		return new RecordView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	
}
