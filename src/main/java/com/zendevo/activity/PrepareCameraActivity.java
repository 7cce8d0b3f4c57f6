/*
 * Shows a camera-preparation screen whose next button checks Wi-Fi through WifiUtils and, when
 * none is connected, shows a dialog asking the user to connect; with Wi-Fi it does nothing further
 * here. When a started activity returns result code 1 or 4, that code is passed back to this
 * screen's caller and the screen closes.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.util.WifiUtils;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

public class PrepareCameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_camera);

		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		findView(R.id.bt_next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The early return leaves the screen open after the dialog.
				if (!WifiUtils.getInstance().isWifiConnected(context)) {
					new MaterialDialog.Builder(context)
							.content(R.string.please_connect_wifi)
							.positiveText(R.string.i_get_it).show();
					return;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored, so the screen stays open.
		if (resultCode == 4 || resultCode == 1) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
