/*
 * Shows the members of one gateway, identified by the "gwid" intent extra, in a list and keeps a
 * local database copy of them. onCreate reads the extra and then builds the views, the shared
 * member list and the adapter. Each onResume clears the list and asks the server for members. The
 * answer comes back through response(), which fills the list from the server or from the database
 * and then posts handler messages. Those messages stop the loading dialog, refresh the adapter or
 * show toasts on the main thread.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.adapter.MemberAdapter;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.CmdData;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.entity.GWMember;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.GWMemberList;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.utils.NetworkCheck;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.utils.SendDataRunnable;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.TitlebarInvi;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the ConnetionTools listener before each request, so every server answer for
 * this page arrives in response(), told apart by its action code.
 */
public class FamailyMemberActivity extends Activity implements HttpResponseListener {
	private ListView memberList;
	// 定义一个页面顶部的标题栏
	private TitlebarInvi titlebar;
	private MemberAdapter adapter;
	/**
	 * Cleared on every resume and refilled in response(). This instance is handed to
	 * MemberAdapter, so it must exist (created in initView) before onResume first calls initData.
	 */
	private List<GWMember> data;
	/**
	 * Stays null when the intent has no "gwid" string extra; the value is used for the member
	 * request, the title bar and the adapter.
	 */
	private String gwid;
	//数据库相关的管理类
	private DBManager dbManager;
	private SendDataRunnable run;
	//定义一个数据传输的配置信息类
	private ConfigData configData;
	//定义一个进度条 表示正在加载中的数据
	private LoadingDialog dialog;
	/**
	 * 定义一个handler，在合适的地方来操作不同的消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, so the list and dialog updates that response() triggers go
		// through here.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 添加数据集合，并显示出来
			case 0:
				dialog.stopLoading();
				adapter.notifyDataSetChanged();
				break;
			// 执行命令失败
			case 5:
				RemainTools.showToast(FamailyMemberActivity.this, getString(R.string.ConfigActivity_Execute_failed), Toast.LENGTH_SHORT);
				break;
			case 3:
				RemainTools.showToast(FamailyMemberActivity.this, getString(R.string.FamailyMemberActivity_delete_success), Toast.LENGTH_SHORT);
				break;
			// 网络错误
			case 21:
				dialog.stopLoading();
				Toast.makeText(FamailyMemberActivity.this,
						R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart)getApplication()).addActivitys(this);
		setContentView(R.layout.activity_famaily_member);
		dialog = new LoadingDialog(this);
		//加载intent传递过来的数据相关内容
		if (getIntent() != null && getIntent().getExtras() != null 
				&& getIntent().getExtras().getString("gwid") != null) {
			// Read before initView, which passes gwid on to the title bar and the adapter.
			gwid = getIntent().getExtras().getString("gwid");
		}
		//进行页面组件的初始化
		initView();
	}
	
	/**
	 * 加载服务器数据
	 */
	private void initData() {
		//清空数据
		data.clear();
		//网络判断！！
		NetworkCheck networkCheck = new NetworkCheck(this);
		// When offline, message 0 is queued before onResume calls startLoading. The handler only
		// runs after onResume returns, so the dialog that was just started is stopped and the
		// emptied list is shown.
		if (networkCheck.checkNet(this)) {
			//添加到请求队列  在ConnetionTools里面进行处理
			ConnetionTools tools = ConnetionTools.instean(this);
			tools.setListener(this);
			// Answered in response() with action 10.
			tools.getGWMember(Zksmart.zksmart.getShareVlues("SID"), gwid);
		} else {
			//无网络  刷新显示
			handler.sendEmptyMessage(0);
			// 显示网络异常
			Toast.makeText(this, R.string.RouteProvingActivity_network_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 进行页面相关组件的初始化
	 */
	private void initView() {
		configData = new ConfigData();
		configData.setCmddata(new CmdData());
		// configData and run are built once here and shared with MemberAdapter together with the
		// handler.
		configData.getCmddata().setFuncationCode("028");
		//SendDataRunnable是数据传送的线程类
		run = new SendDataRunnable(this, handler, dialog);
		//标题栏的初始化
		titlebar = (TitlebarInvi) findViewById(R.id.famaily_member_title);
		titlebar.setTitle(getString(R.string.FamailyMemberActivity_famaily_member));
		titlebar.setListener(new ClickListener() {
			//监听还回到上一个界面
			@Override
			public void close() {
				finish();
			}
		});
		titlebar.setGwid(gwid);
		data = new ArrayList<GWMember>();
		//数据库管理类的获取，进行数据库的操作
		dbManager = new DBManager(this);
		memberList = (ListView) findViewById(R.id.member_list);
		adapter = new MemberAdapter(this, data, R.layout.member_list,
				gwid,handler, this,configData,run);
		memberList.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.famaily_member, menu);
		return true;
	}

	@Override
	public void response(int code, String result, int action) {
		// Any code other than 200, for any action, becomes message 21, which stops the dialog and
		// shows the network error.
		if (code == 200) {
			// 获取家庭成员列表
			if (action == 10) {
				//对返回数据的解析！！
				Type type = new TypeToken<GWMemberList>() {
					 
				}.getType();
				Gson gson = new Gson();
				//获得集合对象 然后对返回值进行相关的判断
				GWMemberList gwMemberList = gson.fromJson(result, type);
				// On result 1 each member is stored through insertGWMember and appended to the
				// list. Any other value refills the list from the database instead. Either way,
				// message 0 then refreshes the adapter.
				if (gwMemberList.getResult() == 1) {
					List<GWMember> members = gwMemberList.getData();
					for (GWMember member : members) {
						dbManager.insertGWMember(member);
						data.add(member);
					}
					handler.sendEmptyMessage(0);
				} else {
					//获取成员失败，就重新从数据库中获得
					data.addAll(dbManager.getGWMembers());
					handler.sendEmptyMessage(0);
				}
			}
			//删除
			else if (action == 11) {
				Type type = new TypeToken<Result>() {
				}.getType();
				Gson gson = new Gson();
				Result deleteResult = gson.fromJson(result, type);
				// A failed delete posts message 5. A successful one posts nothing from here.
				if (deleteResult.getResult() != 1) {
					Message msg = Message.obtain();
					msg.what = 5;
					handler.sendMessage(msg);
				}
			}
		} else {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//进行初始化数据的操作
		initData();
		//数据加载时显示进度条
		dialog.startLoading();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
