/*
 * Edits the user's name and phone number and pushes them to the user's gateways and to the server.
 * On start, a loading dialog stays up while stored member info is downloaded (reply 19). The
 * handler then fills the fields and asks for the gateway list (reply 36). Commit saves the profile
 * locally, then a background thread sends command 028 with the phone number to each gateway
 * through a shared SendDataRunnable, two seconds apart. The shared flag links that loop to the
 * handler: what 4 or 5 stops the loop, and what 3 with the flag set uploads the profile. Reply 35
 * then writes member info with config, and reply 15 ends with a success toast.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.CmdData;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.entity.UserInfo;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.GwListInfo;
import com.elvavik.atlas.rev.GwListInfo.GwListData;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.rev.SynchroRev;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.utils.SendDataRunnable;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.StringUtil;

/**
 * 
 * 个人信息修改
 * 
 */
public class PersonMsgActivity extends Activity implements
		HttpResponseListener, OnClickListener {

	private Titlebar titlebar;
	private EditText username, userphone;
	private Button commit;
	private LoadingDialog dialog;
	private SendDataRunnable run;
	private DBManager dbManager;
	private ConfigData configData;
	private SharedPreferences preferences;
	/**
	 * A field rather than a local, so the loop's position lives on the activity.
	 */
	private int index;
	/**
	 * Stays null until the gateway list reply succeeds; commit checks for that.
	 */
	private List<GwListData> gateways = null;
	/**
	 * Set when a gateway send fails or times out (what 5 / 4), which ends the send loop at its
	 * next check. Also set for the last gateway (or at once when there is none), so the what 3
	 * reply triggers the server upload.
	 */
	private boolean flag = false;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Every message re-binds this activity as the ConnetionTools listener before any case
			// uses tools.
			ConnetionTools tools = ConnetionTools.instean(PersonMsgActivity.this);
			tools.setListener(PersonMsgActivity.this);

			switch (msg.what) {
			// 请求个人信息结果
			case 0:
				UserInfo uinfo = (UserInfo) msg.obj;
				init(uinfo);
				// Next step of the start sequence: the gateway list is requested only after member
				// info has been shown.
				tools.gwlistcmdinfo(Zksmart.zksmart.getShareVlues("SID"));
				break;

			// Sent by response for any status other than 200.
			case 21:

				dialog.stopLoading();
				Toast.makeText(PersonMsgActivity.this,
						R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			case 15:
				dialog.stopLoading();
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.ConfigActivity_Execute_failed),
						Toast.LENGTH_LONG).show();
				break;
			case 10:
				dialog.stopLoading();
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.ConfigActivity_Execute_successfully),
						Toast.LENGTH_LONG).show();
				finish();

				break;
			case 5:
				dialog.stopLoading();
				flag = true;
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.ConfigActivity_Execute_failed),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				dialog.stopLoading();
				flag = true;
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.CheckPassWardActivity_password_timeouts),
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Uploads only while flag is true, then clears it, so a later what 3 does nothing
				// until the flag is set again.
				if (flag) {
					dialog.stopLoading();
					tools.upDataUserInfo(Zksmart.zksmart
							.getShareVlues("SID"), username.getText()
							.toString(), userphone.getText().toString());
				}
				flag = false;
				break;
			case 1:
				
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加到Activity容器中
		((Zksmart) this.getApplication()).addActivitys(this);
		setContentView(R.layout.activity_person_msg);

		dbManager = new DBManager(this);
		dialog = new LoadingDialog(PersonMsgActivity.this);
		dialog.startLoading();
		// One command object with function code 028 is reused for every gateway, and each
		// iteration overwrites its number and data.
		configData = new ConfigData();
		configData.setCmddata(new CmdData());
		configData.getCmddata().setFuncationCode("028");
		run = new SendDataRunnable(PersonMsgActivity.this, handler, dialog);

		initView();
		initData();

	}

	private void initData() {
		dbManager.getUserInfos();
		ConnetionTools tools = ConnetionTools.instean(this);
		tools.setListener(this);
		// Downloads the stored member info; the reply arrives as requestCode 19.
		tools.download("0", Zksmart.zksmart.getShareVlues("SID"), "memberinfo");

	}

	private void init(UserInfo uinfo) {
		username.setText(uinfo.getUserName());
		userphone.setText(uinfo.getPhoneNum());

	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.person_title);
		titlebar.setTitle(getString(R.string.PersonMsgActivity_title));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		username = (EditText) findViewById(R.id.username);
		userphone = (EditText) findViewById(R.id.userphone);
		commit = (Button) findViewById(R.id.commit_userinfo);
		commit.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.person_msg, menu);
		return true;
	}

	@Override
	public void response(int statu, String resultStr, int requestCode) {

		// 网络通讯成功

		if (statu == 200) {
			// 获取个人信息
			if (requestCode == 19) {
				Type type = new TypeToken<SynchroRev>() {
				}.getType();
				SynchroRev rev = new Gson().fromJson(resultStr, type);
				// 设置昵称
				if (rev.getResult() == 1) {
					// The data is a string wrapped in one outer character on each side. Cutting
					// the first and last characters turns "[{...}]" into "{...}". A length of 2 or
					// less, such as "[]", counts as nothing stored.
					if (rev.getData() != null
							&& StringUtil.length(rev.getData().getData()) > 2) {
						Type userInfoType = new TypeToken<UserInfo>() {
						}.getType();
						String userInfoJson = rev.getData().getData()
								.substring(1, rev.getData().getData().length() - 1);
						UserInfo uinfo = new Gson().fromJson(userInfoJson, userInfoType);
						if (uinfo != null) {
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = uinfo;
							handler.sendMessage(msg);
						}
					} else {
						// Nothing stored yet: the fields stay empty and the gateway list is
						// still asked for.
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = new UserInfo();
						handler.sendMessage(msg);
					}

				} else {
					Message msg = Message.obtain();
					msg.what = 15;

					handler.sendMessage(msg);

				}
			}
			// 请求网关
			else if (requestCode == 36) {
				Type type = new TypeToken<GwListInfo>() {
				}.getType();
				GwListInfo info = new Gson().fromJson(resultStr, type);
				// On success only the dialog is closed; no message is sent and the fields already
				// hold member info.
				if (info.getResult() == 1) {
					// Replaces any earlier list. The commit loop reads gateways from its own
					// thread.
					gateways = new ArrayList<GwListInfo.GwListData>();
					for (GwListData data : info.getData()) {
						gateways.add(data);
					}

					dialog.stopLoading();

				}
				// 获取网关设备列表失败
				else {
					handler.sendEmptyMessage(15);
				}
			} else if (requestCode == 35) {
				Type type = new TypeToken<Result>() {
				}.getType();
				Result result = new Gson().fromJson(resultStr, type);
				// 业务成功
				if (result.getResult() == 1) {
					// The profile is sent as a one-element JSON list under the memberinfo key.
					List<UserInfo> userInfos = new ArrayList<UserInfo>();
					userInfos.add(new UserInfo(username.getText().toString(),
							userphone.getText().toString(), Zksmart.zksmart
									.getPhoneMac()));
					String data = new Gson().toJson(userInfos);
					ConnetionTools tools = ConnetionTools.instean(this);
					tools.setListener(this);
					tools.config("0", Zksmart.zksmart.getShareVlues("SID"),
							"memberinfo", data);
				}
				// 业务失败
				else {
					Message msg = Message.obtain();
					msg.what = 15;

					handler.sendMessage(msg);

				}
			} else if (requestCode == 15) {
				handler.sendEmptyMessage(10);
			}

		} else {
			// Every non-200 status, whatever the request, is shown as a network error.
			handler.sendEmptyMessage(21);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.commit_userinfo:

			// Reset before each attempt so a flag left from an earlier commit cannot end the new
			// loop at once.
			flag = false;
			// Both fields must hold something other than spaces; the values sent are trimmed only
			// for the gateway data.
			if ("".equals(username.getText().toString().trim())
					|| "".equals(userphone.getText().toString().trim())) {
				Toast.makeText(PersonMsgActivity.this,
						getString(R.string.InvitedActivity_input_empty),
						Toast.LENGTH_LONG).show();
			} else {
				dialog.startLoading();
				UserInfo userinfo = new UserInfo();
				userinfo.setUserName(username.getText().toString());
				userinfo.setPhoneMac(MACTools
						.getMacAddress(PersonMsgActivity.this));
				userinfo.setPhoneNum(userphone.getText().toString());
				// Stored locally before any network step, so it is kept even if every send fails.
				dbManager.insertUserInfo(userinfo);
				// Runs off the UI thread because the loop sleeps two seconds per gateway.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The gateway list never arrived: nothing can be sent.
						if (gateways == null) {
							handler.sendEmptyMessage(15);
							return;
						}
						// No gateway: the profile goes to the server at once.
						if (gateways.isEmpty()) {
							flag = true;
							handler.sendEmptyMessage(3);
						}
						for (index = 0; index < gateways.size(); index++) {
							// Breaks when what 4 or 5 set flag during the previous sleep.
							if (flag) {
								break;
							}
							Zksmart.zksmart.editShare("gwMac", gateways.get(
									index).getGwmac());
							configData.getCmddata().setCommondno(
									gateways.get(index).getNo());
							run.setRootMac(gateways.get(index).getRootphonemac());
							configData.getCmddata().setCommondno(
									gateways.get(index).getNo());
							configData.getCmddata().setData(
									userphone.getText().toString().trim());
							run.setConfigData(configData);
							// Only the last gateway leaves flag true. For example, with 3 gateways
							// indexes 0 and 1 set false and index 2 sets true, so the what 3 that
							// follows the last send triggers the upload.
							if (index == gateways.size() - 1) {
								flag = true;
							} else {
								flag = false;
							}
							try {
								new Thread(run).start();
								// The two-second wait spaces the sends and gives the handler time
								// to set flag before the next check, so 3 gateways take about 6
								// seconds.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

					}
				}).start();

			}
			break;

		default:
			break;
		}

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
