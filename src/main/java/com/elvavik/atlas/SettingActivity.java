/*
 * Settings screen that opens the profile, password, feedback and about screens, and checks the
 * server for a newer app version. A tap on the update row sends a request through ConnetionTools
 * with this activity as listener. response parses the reply and posts code 3 (newer version) or 13
 * (nothing to install, or failure) to handler. On code 3 the user can start an UpdateService
 * download that is also given handler, and handler treats codes 11, 5 and 10 as download progress,
 * failure and completion. onResume picks which password row is shown each time the screen returns.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.atlas.entity.UpdateInfo;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.utils.StringTool;
import com.elvavik.atlas.utils.UpdateService;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener,
		HttpResponseListener {

	private Titlebar titlebar;
	/**
	 * Filled by response and read later by handler for the dialog's version text and the download
	 * path, so handler code 3 relies on response having set it first.
	 */
	private UpdateInfo info;
	private RelativeLayout update;
	private RelativeLayout about;
	private LoadingDialog loadingDialog;
	private RelativeLayout personaldetail;
	private RelativeLayout createpwd;
	private RelativeLayout editpwd;
	private RelativeLayout feedback;
	private RelativeLayout device_detail;
	private TextView update_text_display;
	private TextView about_text;
	private TextView pwStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_setting);
		initView();
		// Created after initView; only handler uses it, so it exists before any update message can
		// arrive.
		loadingDialog = new LoadingDialog(this);

	}

	/**
	 * Registers this activity as listener on the shared ConnetionTools instance before sending the
	 * request, so the reply can reach response.
	 */
	private void initData() {
		ConnetionTools connetionTools = ConnetionTools.instean(this);
		connetionTools.setListener(this);
		connetionTools.update("android", Zksmart.zksmart.getPhoneMac());

	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.set_title);

		titlebar.setTitle(getString(R.string.about_s));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		info = new UpdateInfo();
		update_text_display = (TextView) findViewById(R.id.update_text_display);

		pwStatus = (TextView) findViewById(R.id.pw_status);
		update = (RelativeLayout) findViewById(R.id.update);
		about = (RelativeLayout) findViewById(R.id.about);
		about_text = (TextView) findViewById(R.id.aboout_text_display);
		about_text.setText(getString(R.string.SettingActivity_about)
				+ getString(R.string.app_name));
		personaldetail = (RelativeLayout) findViewById(R.id.personaldetail);
		editpwd = (RelativeLayout) findViewById(R.id.editpwd);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		createpwd = (RelativeLayout) findViewById(R.id.createpwd);

		update.setOnClickListener(this);
		about.setOnClickListener(this);
		personaldetail.setOnClickListener(this);
		editpwd.setOnClickListener(this);
		createpwd.setOnClickListener(this);
		feedback.setOnClickListener(this);

		// Stores "1" under "gwflag" in shared storage each time the screen is built.
		Zksmart.zksmart.editShare("gwflag", "1");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.update:
			// The toast shows at once, whatever the request's outcome; the result is shown later
			// from handler.
			initData();
			Toast.makeText(this, getString(R.string.SettingActivity_updating),
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.personaldetail:
			intent = new Intent(this, PersonMsgActivity.class);
			startActivity(intent);
			break;
		case R.id.editpwd:
			intent = new Intent(this, LocalPwActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.createpwd:
			intent = new Intent(this, CreatePasswordActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Only action 27 with status 200 is parsed, and any other action with status 200 is ignored.
	 * Any non-200 status, a result other than 1, a version containing a dot, or a JSON error all
	 * end in code 13, the "already newest" toast.
	 */
	@Override
	public void response(int status, String result, int action) {
		if (status == 200) {
			switch (action) {
			case 27:
				try {
					JSONObject jsonObject = new JSONObject(result);
					info.setResult(jsonObject.getInt("result"));

					if (info.getResult() == 1) {
						// "data" holds JSON text inside a string field, so it is parsed a second
						// time.
						JSONObject data = new JSONObject(jsonObject
								.getString("data"));

						info.setUrl(data.getString("url"));
						info.setPublish(data.getString("publish"));
						info.setVersion(data.getString("version"));

						// Only dot-free versions are compared, as whole numbers against the
						// installed version code; for example server "12" against local 10 gives
						// 10 < 12 and posts code 3, while "1.2" always posts 13.
						if (!info.getVersion().contains(".")) {
							if ((StringTool.getVersionCode(this)) < Integer.parseInt(info.getVersion())) {

								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(13);
							}
						} else {
							handler.sendEmptyMessage(13);
						}
					} else {
						handler.sendEmptyMessage(13);
					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(13);
					e.printStackTrace();
				}

				break;

			}
		} else {
			handler.sendEmptyMessage(13);
		}

	}

	/**
	 * Created in the field initializer, so it is bound to the main thread's looper and may build
	 * dialogs and toasts directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// mkdirs also creates any missing parent directories.
				File dir = new File("sdcard/ZkSmart/file/");
				if (!dir.exists()) {
					// 目录不存在，创建目录(包括父目录)
					dir.mkdirs();
				}
				// 弹出是否更新对话框_____________----------

				View update_dialog = getLayoutInflater().inflate(
						R.layout.camera_main_dialog_update, null);
				TextView update_publish = (TextView) update_dialog
						.findViewById(R.id.tv_publish);
				TextView update_version = (TextView) update_dialog
						.findViewById(R.id.tv_version);

				update_publish.setText(StringTool.getTime());
				update_version.setText(info.getVersion());

				// Not cancelable, so the dialog closes only through one of its two buttons; the
				// cancel button does nothing more.
				new AlertDialog.Builder(SettingActivity.this)
						.setCancelable(false)
						.setView(update_dialog)
						.setPositiveButton(
								getString(R.string.HomesDetailActivity_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										loadingDialog
												.setHint(getString(R.string.SettingActivity_loading));
										loadingDialog.show();
										// 开始下载app文件
										UpdateService updateService = new UpdateService(
												handler, 1);
										// The download path is a fixed server base followed by the
										// url from the parsed reply; this handler goes to
										// UpdateService together with the argument 1.
										updateService
												.downloadUpdate("http://203.0.113.10:5580/"
														+ info.getUrl());

									}
								})
						.setNegativeButton(
								getString(R.string.HomesDetailActivity_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();

				break;
			case 11:
				// msg.obj is cast to String and appended to the progress hint.
				loadingDialog.setHint(getString(R.string.SettingActivity_downloaded)
						+ (String) msg.obj);
				break;

			case 5:
				loadingDialog.setCanceledOnTouchOutside(true);
				loadingDialog.dismiss();
				Toast.makeText(SettingActivity.this,
						getString(R.string.SettingActivity_download_fail),
						Toast.LENGTH_LONG).show();
				break;
			case 10:
				// The dialog is dismissed first; the hint set afterwards only shows the next time
				// it opens.
				loadingDialog.setCanceledOnTouchOutside(true);
				loadingDialog.dismiss();

				loadingDialog
						.setHint(getString(R.string.SettingActivity_updating));
				Intent apkIntent = new Intent();
				apkIntent.setAction(Intent.ACTION_VIEW);
				apkIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// The APK MIME type on the UpdateService.APK file lets the system's package
				// installer handle the intent.
				apkIntent.setDataAndType(
						Uri.fromFile(new File(UpdateService.APK)),
						"application/vnd.android.package-archive");
				startActivity(apkIntent);

				break;
			case 13:
				Toast.makeText(SettingActivity.this,
						getString(R.string.SettingActivity_have_newest),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// No stored "password" shows only the create row; otherwise the edit row shows, with its
		// status text open only when "pw_status" is "1". This runs on each resume, so rows update
		// after returning from the password screens.
		if (Zksmart.zksmart.getShareVlues("password") == null) {
			createpwd.setVisibility(View.VISIBLE);
			editpwd.setVisibility(View.GONE);
		} else {
			createpwd.setVisibility(View.GONE);
			editpwd.setVisibility(View.VISIBLE);
			if ("1".equals(Zksmart.zksmart.getShareVlues("pw_status"))) {
				pwStatus.setText(R.string.SettingActivity_pw_open);
			} else {
				pwStatus.setText(R.string.SettingActivity_pw_close);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
