/*
 * Binds Camera items to CameraView rows through the library BaseAdapter, which holds the list;
 * this class only builds a new CameraView each time a row is needed.
 */
package com.zendevo.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.zendevo.entity.Camera;
import com.zendevo.view.CameraView;

import zuo.biao.library.base.BaseAdapter;

/**CameraView的适配器
 * @use CameraAdapter adapter = new CameraAdapter();
 * 			...
 *			view.setAdapter(adapter);
 *			...
 *			adapter.refresh(...);
 */
public class CameraAdapter extends BaseAdapter<Camera, CameraView> {

	/**构造函数
	 * @param context
	 */
	public CameraAdapter(Activity context) {
		super(context);
	}

	@Override
	public CameraView createView(int position, ViewGroup parent) {
		return new CameraView(context, parent);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}


	
}
