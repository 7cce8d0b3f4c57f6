/*
 * Watches the accelerometer for a hard shake and then opens MediaRecorderActivity, passing along
 * the "gwid" extra this activity was started with. onResume starts listening only when an "SID"
 * value is stored and both CheckCamera tests pass; otherwise it returns early, with a toast when a
 * camera test fails. A shake vibrates the phone, stops listening and posts SENSOR_SHAKE to
 * handler, which starts the recorder. onPause unregisters the listener, so listening resumes only
 * on the next onResume.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.elvavik.atlas.utils.CheckCamera;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

public class SosActivity extends Activity {
	private final String TAG = "sos";
	private Titlebar titlebar;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private final int SENSOR_SHAKE = 0;
	/**
	 * Stays null when the starting intent has no "gwid" extra, and is passed on as is.
	 */
	private String gwid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_sos);
		if (this.getIntent() != null) {
			if (this.getIntent().getStringExtra("gwid") != null) {
				this.gwid = this.getIntent().getStringExtra("gwid");
			}
		}
		initView();

	}

	private void initView() {

		titlebar = (Titlebar) findViewById(R.id.sos_title);
		titlebar.setTitle(getString(R.string.HomesDetailActivity_emergency_for_help));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();

			}
		});
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sos, menu);
		return true;
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];

			// Accelerometer values are in m/s² and include gravity (about 9.8), so a phone lying
			// still never trips this; any one axis above 19, for example x = 20, counts as a
			// shake.
			int threshold = 19;

			if (Math.abs(x) > threshold || Math.abs(y) > threshold
					|| Math.abs(z) > threshold) {
				// 摇动手机后震动提示
				vibrator.vibrate(100);
				// one shake opens one recorder; onResume listens again
				sensorManager.unregisterListener(this);
				// Posting to handler moves the activity start out of the sensor callback.
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case SENSOR_SHAKE:
				Intent intent1 = new Intent(SosActivity.this,
						MediaRecorderActivity.class);
				intent1.putExtra("gwid", gwid);
				SosActivity.this.startActivity(intent1);

				break;
			}

		}

	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Without an "SID" value the accelerometer is never registered, so shakes do nothing.
		if (Zksmart.zksmart.getShareVlues("SID") == null) {
			return;
		}
		CheckCamera checkCamera = new CheckCamera(this);
		if (!checkCamera.isCameraCanUse()) {
			Toast.makeText(
					this,
					this.getString(R.string.NoticeActivity_camera_no_permission),
					Toast.LENGTH_LONG).show();
			return;
		}

		// Both camera checks must pass, and either failure shows the same toast.
		if (!checkCamera.isPermission()) {
			Toast.makeText(
					this,
					this.getString(R.string.NoticeActivity_camera_no_permission),
					Toast.LENGTH_LONG).show();
			return;
		}

		if (sensorManager != null) { // 注册监听器
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		if (sensorManager != null) {// 取消监听器
			// Unregistering here pairs with the registration in onResume, so the sensor is not
			// watched while the screen is paused.
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

}
