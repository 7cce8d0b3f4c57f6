package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.elvavik.atlas.http.HttpMultipartPost;
import com.elvavik.atlas.utils.VideoRollBack;
import com.elvavik.atlas.utils.locationListener;
import com.elvavik.atlas.view.TimeoutDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制界面<br>
 */
public class MediaRecorderActivity extends Activity implements SurfaceHolder.Callback
        ,locationListener ,VideoRollBack {
	private String gwid;
	private MediaRecorder mediaRecorder;
	private Camera camera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Timer startTimer;
	private Timer stopTimer;
	private TimeoutDialog dialog;
	private String file;
	/**
	 * Message codes: 0 shows the countdown dialog, 1 uploads the clip, 2 cancels the dialog. Other
	 * codes, such as 3, are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null) {
					dialog.show();
				}
				break;
			case 1:
				upload();
				break;
			case 2:
				dialog.cancel();
				break;
			default:
				break;
			}
		};
	};
	private String latitude;
	private String longtitude;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart)getApplication()).addActivitys(this);
		setContentView(R.layout.activity_media_recorder);
		if (getIntent() != null && getIntent().getStringExtra("gwid") != null) {
			gwid = getIntent().getStringExtra("gwid");
		}
		initView();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * One second after start it records for six seconds, then releases the camera and uploads the
	 * clip.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.mrvideo);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); //推送缓冲方式
		dialog=new TimeoutDialog(this, R.style.loadingdialog);
		stopTimer = new Timer();
		final TimerTask stopTask = new TimerTask() {
			@Override
			public void run() {
				// null when the recording could not start
				if (mediaRecorder != null) {
					// Replaced before stop(), so recorder errors during shutdown are ignored.
					mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
						@Override
						public void onError(MediaRecorder mr, int what, int extra) {
							// 忽略录制错误
						}
					});
					handler.sendEmptyMessage(3);
					mediaRecorder.stop(); //停止图像捕获并释放资源
					mediaRecorder.release();
					mediaRecorder=null;
				}
				// The camera is opened even when the recorder failed, so it is released in both
				// cases.
				camera.release();
				camera=null;
				// upload() runs on the main thread and skips the upload when no file was written.
				handler.sendEmptyMessage(1);
				stopTimer.cancel();
			}
		};
		startTimer = new Timer();
		// Timer threads cannot touch the views, so showing the dialog goes through the handler.
		startTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				startVidio();
				startTimer.cancel();
				dialog.start();
				stopTimer.schedule(stopTask, 6000);
			}
		}, 1000);
	}
	private void upload() {
		if (new File(file).exists()) {
			new HttpMultipartPost(this, file, "http://203.0.113.10:5580/api.php/member/sendsvideo", latitude, longtitude, gwid, this).execute();
		}
	}
	@SuppressLint("NewApi")
	private void startVidio() {
		camera=Camera.open();
		camera.setDisplayOrientation(90);
		// unlock() lets MediaRecorder use the camera. The camera and sources must be set before
		// setOutputFormat, and the encoders and bitrate after it.
		camera.unlock();
		mediaRecorder=new MediaRecorder();
		mediaRecorder.setCamera(camera);//这两项需要放在setOutputFormat之前
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOrientationHint(90);//视频旋转
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// 3000000 bits per second is about 2.25 MB for the six-second clip.
		mediaRecorder.setVideoEncodingBitRate(3000000);
		// no preview once the app went to the background (surface destroyed)
		if (surfaceHolder != null && surfaceHolder.getSurface() != null) {
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			Log.i("sos", surfaceHolder.getSurface().toString());
		}
		if (!(new File("sdcard/ZkSmart/file/upload/").isDirectory())) {
			new File("sdcard/ZkSmart/file/upload/").mkdirs();
		}
		file = "sdcard/ZkSmart/file/upload/"+System.currentTimeMillis()+".mp4";
		mediaRecorder.setOutputFile(file);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	                           int height) {
		this.surfaceHolder = holder;
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceView = null;
		surfaceHolder = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any recording, releases both devices and cancels both timers, so the stop
		// task never runs and nothing is uploaded.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (mediaRecorder != null) {
				mediaRecorder.stop(); //停止图像捕获并释放资源
				mediaRecorder.release();
			}
			mediaRecorder = null;
			if (camera != null) {
				camera.release();
			}
			startTimer.cancel();
			stopTimer.cancel();
			finish();
			return true;
		}
		return false;
	}
	@Override
	public void local(String latitude,String longtitude) {
		this.latitude = latitude;
		this.longtitude = longtitude;
	}
	@Override
	public void complet() {
		dialog.dismiss();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
