/*
 * Binds LocalDevice items to LocalDeviceView rows through the library BaseAdapter, which keeps the
 * list; this class only creates a fresh LocalDeviceView for each row requested.
 */
package com.zendevo.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.zendevo.view.LocalDeviceView;
import com.jwkj.device.entity.LocalDevice;

import zuo.biao.library.base.BaseAdapter;

/**设备的适配器
 * @use LocalDeviceAdapter adapter = new LocalDeviceAdapter();
 * 			...
 *			view.setAdapter(adapter);
 *			...
 *			adapter.refresh(...);
 */
public class LocalDeviceAdapter extends BaseAdapter<LocalDevice, LocalDeviceView> {

	/**构造函数
	 * @param context
	 */
	public LocalDeviceAdapter(Activity context) {
		super(context);
	}

	@Override
	public LocalDeviceView createView(int position, ViewGroup parent) {
		return new LocalDeviceView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	
}
