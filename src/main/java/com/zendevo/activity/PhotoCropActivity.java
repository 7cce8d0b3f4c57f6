/*
 * Lets the user choose a camera's motion-detection area by dragging a frame over the camera's
 * saved snapshot, mapped onto a 10 by 10 grid. onCreate logs the camera in on a background
 * executor and signals the main-thread handler, which then fetches the motion-detect config;
 * setArea turns its ten row bitmasks into the frame. On confirm, getArea turns the frame back into
 * bitmasks inside the same shared devMotionDetect object, and setAreaInfo sends that object to the
 * camera and closes the screen on success. The camera is logged out and destroyed in onDestroy.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendevo.view.CropImageView;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.DevMotionDetect;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.elvavik.atlas.view.LoadingDialog;
import com.ixtevex.sdk.Result;

import java.io.File;
import java.util.Arrays;

public class PhotoCropActivity extends Activity {
	

	/* 协议设置 */
	private static final int HISI_AREA_ROW = 10;// 移动侦测区域分为10X10个格子
	private static final int HISI_AREA_COL = 10;
	private static final int HISI_BASE_NUM = 10;

	private static final String TAG = PhotoCropActivity.class.getSimpleName();

	CropImageView photoCropView;

	Button confirm_area, all_area;

	/**
	 * Holds the uid and credentials taken from the launching intent; every config read and write
	 * goes through this one logged-in instance.
	 */
	IvyCamera ivyCamera = new IvyCamera();
	/** 移动侦测对象 **/
	DevMotionDetect devMotionDetect = new DevMotionDetect();

	/**
	 * Ten zeros is how an empty row looks after padLeft, so setArea skips rows equal to it when
	 * looking for the top edge.
	 */
	private String area_0 = "0000000000";
	private LoadingDialog dialog;
	private String uid;
	private int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_crop);
		dialog = new LoadingDialog(this);
		dialog.startLoading();
		if (getIntent().getExtras() != null) {
			uid = getIntent().getStringExtra("uid");
			ivyCamera.uid = getIntent().getStringExtra("uid");
			ivyCamera.usrName = getIntent().getStringExtra("username");
			ivyCamera.password = getIntent().getStringExtra("password");
		}

		// Login runs on the Global.es executor, not the UI thread; its outcome reaches the UI only
		// through handler messages 0 (Result.OK) and 1 (anything else).
		Global.es.execute(new Runnable() {

			@Override
			public void run() {
				result = ivyCamera.login();
				if (result == Result.OK) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});

		initview();

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views and dialogs after the background login.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getAreaInfo();
				dialog.stopLoading();
				break;
			case 1:
				dialog.stopLoading();
				Toast.makeText(PhotoCropActivity.this, R.string.login_failed_device_info, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void initview() {
		photoCropView = (CropImageView) findViewById(R.id.photocrop_view);
		confirm_area = (Button) findViewById(R.id.confirm_area);
		all_area = (Button) findViewById(R.id.all_area);
		photoCropView.setHandleColor(R.color.orangebg);
		photoCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
		photoCropView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
		photoCropView.setInitialFrameScale(1.0f);
		// A snapshot saved per camera under screenshot/tempHead/<uid>.jpg is the crop background;
		// without one the default header drawable is shown, so the grid maps onto that instead.
		if (new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + uid + ".jpg").exists()) {
			BitmapFactory
					.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + uid + ".jpg");
			photoCropView.setImageURI(Uri
					.parse(Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + uid + ".jpg"));
		} else {
			photoCropView.setImageDrawable(getResources().getDrawable(R.drawable.header_icon));
		}
		confirm_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getArea writes into devMotionDetect.areaHisi, so a null array is turned away
				// with a toast instead of being saved.
				if (devMotionDetect.areaHisi == null) {
					Toast.makeText(PhotoCropActivity.this, R.string.login_failed_device_info, Toast.LENGTH_SHORT).show();
				} else {
					// getArea must run first because it fills the areaHisi array that setAreaInfo
					// sends.
					getArea();
					setAreaInfo();
				}
			}
		});
		all_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoCropView.setFullFrame();
			}
		});
	}

	/**
	 * 定义画面移动侦测区域
	 *  拖动矩形框，矩形框 内在移动侦测区域内画矩形 。
	 *  把在可拖动区间画的矩形位置，变成数组{0,1,1,1,1,0,0,0,0,0}
	 */
	private int[] getArea() {
		// Cells are the view size divided by 10 with integer division. For a frame with left
		// 1.2*gridW and width 3.5*gridW, startCol is 1 and sizeX is 3.
		int[] areaHisi = new int[HISI_AREA_ROW];
		// 每格宽度
		int gridW = photoCropView.getWidth() / HISI_AREA_COL;
		// 每格高度
		int gridH = photoCropView.getHeight() / HISI_AREA_ROW;

		int startRow, startCol;
		RectF rect = photoCropView.getFrameRect();
		startRow = (int) (rect.top / gridH);
		startCol = (int) (rect.left / gridW);
		int sizeX = (int) ((rect.right - rect.left) / gridW);
		int sizeY = (int) ((rect.bottom - rect.top) / gridH);
		Log.e(TAG, "getArea:矩形信息为 " + rect.left + "/" + rect.top + "/" + rect.right + "/" + rect.bottom);
		int[][] armMotionArea = new int[HISI_AREA_ROW][HISI_AREA_COL];
		for (int i = 0; i < HISI_AREA_ROW; i++) {
			for (int j = 0; j < HISI_AREA_COL; j++) {
				// The bounds are inclusive, so sizeX 3 marks columns 1 to 4, one more than the
				// whole cells the frame spans; setArea's minus-one-cell right edge relies on this.
				if ((i >= startRow && i <= startRow + sizeY) && (j >= startCol && j <= startCol + sizeX)) {
					armMotionArea[i][j] = 1;
				} else {
					armMotionArea[i][j] = 0;
				}
			}
		}
		for (int i = 0; i < armMotionArea.length; i++) {
			StringBuilder str = new StringBuilder();
			// Building the string from column 9 down to 0 makes column j bit j, so columns 1 to 4
			// parse as binary 11110, which is 30.
			for (int j = armMotionArea[0].length - 1; j >= 0; j--) {
				str.append(armMotionArea[i][j]);
			}
			areaHisi[i] = Integer.valueOf(str.toString(), 2);
		}
		Log.e(TAG, "getArea:hhhhhhhhhhhhhhhhhhhhhh " + areaHisi[0] + "/" + areaHisi[1] + "/" + areaHisi[2] + "/" + areaHisi[3] + "/"
				+ areaHisi[4] + "/" + areaHisi[5] + "/" + areaHisi[6] + "/" + areaHisi[7] + "/" + areaHisi[8] + "/" + areaHisi[9]);

		// Only areaHisi is overwritten; the rest of devMotionDetect is still the config read from
		// the camera, and setAreaInfo sends it back unchanged.
		devMotionDetect.areaHisi[0] = areaHisi[0];
		devMotionDetect.areaHisi[1] = areaHisi[1];
		devMotionDetect.areaHisi[2] = areaHisi[2];
		devMotionDetect.areaHisi[3] = areaHisi[3];
		devMotionDetect.areaHisi[4] = areaHisi[4];
		devMotionDetect.areaHisi[5] = areaHisi[5];
		devMotionDetect.areaHisi[6] = areaHisi[6];
		devMotionDetect.areaHisi[7] = areaHisi[7];
		devMotionDetect.areaHisi[8] = areaHisi[8];
		devMotionDetect.areaHisi[9] = areaHisi[9];

		return areaHisi;

	}

	/**
	 * 设置移动侦测矩形框的位置
	 */
	private void setArea() {
		// 每格宽度
		int gridW = photoCropView.getWidth() / HISI_AREA_COL;
		// 每格高度
		int gridH = photoCropView.getHeight() / HISI_AREA_ROW;
		RectF rectangle = new RectF();
		long fullRows = 0;
		long setRows = 0;
		String[] movingArea = new String[HISI_AREA_ROW];
		String[] movingData = new String[HISI_AREA_COL];

		for (int i = 0; i < devMotionDetect.areaHisi.length; i++) {
			// 2^10 - 1 = 1023 is a row with all ten column bits set.
			long total = (long) Math.pow(2, HISI_AREA_COL) - 1;
			if (devMotionDetect.areaHisi[i] == total) {
				fullRows++;
			}
			if (devMotionDetect.areaHisi[i] != 0) {
				setRows++;
			}
		}
		// If all ten rows are full, or none is set, the frame is simply set to the full image.
		if (fullRows != HISI_AREA_ROW && setRows != 0) {
			// Padding to ten digits makes string index j hold bit 9 - j for every row, which the
			// column loop below depends on.
			String areaStr0 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[0]));
			String areaStr1 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[1]));
			String areaStr2 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[2]));
			String areaStr3 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[3]));
			String areaStr4 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[4]));
			String areaStr5 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[5]));
			String areaStr6 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[6]));
			String areaStr7 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[7]));
			String areaStr8 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[8]));
			String areaStr9 = padLeft(Integer.toBinaryString((int) devMotionDetect.areaHisi[9]));
			movingArea[0] = areaStr0;
			movingArea[1] = areaStr1;
			movingArea[2] = areaStr2;
			movingArea[3] = areaStr3;
			movingArea[4] = areaStr4;
			movingArea[5] = areaStr5;
			movingArea[6] = areaStr6;
			movingArea[7] = areaStr7;
			movingArea[8] = areaStr8;
			movingArea[9] = areaStr9;

			for (int i = 0; i < HISI_AREA_ROW; i++) {
				// The first non-empty row sets the top edge. The height spans setRows rows, so
				// nonzero rows 2..4 give top = 2*gridH and bottom = top + 2*gridH.
				if (movingArea[i].equals(area_0)) {
					continue;
				} else {
					rectangle.top = gridH * i;

					/* 获取矩形高度 */
					rectangle.bottom = rectangle.top + setRows * gridH - gridH;
					Log.e(TAG, "setArea: 获取边框高度" + i + "/" + movingArea[i]);

					// Only this first non-empty row's bits decide the horizontal extent. String index j
				// holds bit 9 - j, which is column 9 - j.
					for (int j = 0, k = 0; j < movingArea[i].length(); j++, k++) {
						movingData[9 - k] = movingArea[i].substring(j, j + 1);
					}
					break;
				}
			}

			// count is the number of set columns in that first row, and right = left + (count - 1)
			// * gridW. Row value 30 gives count 4, left gridW, right 4*gridW; getArea then yields
			// startCol 1, sizeX 3, columns 1 to 4 again. Height is likewise built from the number
			// of nonzero rows, not their positions.
			int count = 0;
			for (int i = 0; i < HISI_AREA_COL; i++) {
				if (!movingData[i].equals("0")) {
					count++;
				}
			}
			for (int i = 0; i < HISI_AREA_COL; i++) {
				if (!movingData[i].equals("0")) {
					rectangle.left = gridW * i;
					rectangle.right = rectangle.left + count * gridW - gridW;
					Log.e(TAG, "setArea: 获取边框宽度" + i);
					break;
				}
			}
			Log.e(TAG, "setArea: 获取边框宽度" + movingData[0] + "/" + movingData[1] + "/" + movingData[2] + "/" + movingData[3] + "/"
					+ movingData[4] + "/" + movingData[5] + "/" + movingData[6] + "/" + movingData[7] + "/" + movingData[8] + "/"
					+ movingData[9]);

			Log.e(TAG, "setArea:转化为二进制为11111111111111111111111111 " + areaStr0 + "/" + areaStr1 + "/" + areaStr2 + "/" + areaStr3 + "/"
					+ areaStr4 + "/" + areaStr5 + "/" + areaStr6 + "/" + areaStr7 + "/" + areaStr8 + "/" + areaStr9);
			Log.e(TAG, "setArea:矩形信息为 " + rectangle.left + "/" + rectangle.top + "/" + rectangle.right + "/" + rectangle.bottom);
			photoCropView.setFrameRect(rectangle);
		} else {
			photoCropView.setFullFrame();
		}
	}

	/** 获取移动侦测配置信息 **/
	private void getAreaInfo() {
		ivyCamera.getMotionDetectConfig(new ISdkCallback<DevMotionDetect>() {
			@Override
			public void onSuccess(DevMotionDetect ret) {
				// The whole config object is replaced, so later saves carry the camera's own other
				// settings.
				devMotionDetect = ret;
				// A camera that keeps its area as rectangles (areaAmba) has no grid to draw.
				if (devMotionDetect.areaHisi != null) {
					setArea();
				}
				Log.e(TAG, "onSuccess:11111111111111111111111111 /" + Arrays.toString(devMotionDetect.areaHisi));

			}

			@Override
			public void onLoginError(int errCode) {

			}

			@Override
			public void onError(int errCode) {

			}

		});
	}

	/** 保存设备移动侦测区域配置信息，成功后关闭页面 */
	private void setAreaInfo() {
		// Only success closes the screen; login and other errors are ignored and the user stays
		// here.
		ivyCamera.setMotionDetectConfig(devMotionDetect, new ISdkCallback<DevMotionDetect>() {
			@Override
			public void onSuccess(DevMotionDetect ret) {
				finish();
			}

			@Override
			public void onLoginError(int errCode) {

			}

			@Override
			public void onError(int errCode) {

			}

		});
	}

	/**
	 * 不足10位前面补0
	 */
	private String padLeft(String inputString) {
		// Prepends zeros up to ten characters, so "11110" becomes "0000011110"; strings of ten or
		// more characters come back unchanged.
		String p = "";
		if (inputString.length() < HISI_AREA_COL) {
			for (int i = inputString.length(); i < HISI_AREA_COL; i++) {
				p = "0" + p;
			}
			inputString = p + inputString;
		}
		return inputString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logout comes before destroy, ending the session opened in onCreate.
		ivyCamera.logout();
		ivyCamera.destroy();
	}
}
