/*
 * Shows the user's notices as a paged list that is fetched from the server 20 at a time and also
 * saved to the local database. The local copy fills the list whenever a request fails.
 * Pull-to-refresh starts again from the first page, and load-more asks for the next page from the
 * running offset. Each reply is moved onto the UI thread. There, the shared data list is updated
 * and the handler redraws it with what 0, or shows an error toast with what 1. Tapping a row opens
 * the detail screen for that notice's id.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.atlas.adapter.NoticeAdapter;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.Notice;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.NoticeRev;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.utils.RemainTools;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;
import com.elvavik.atlas.view.XListView;
import com.elvavik.atlas.view.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeDetailListActivity extends Activity implements
		IXListViewListener, HttpResponseListener {

	private Titlebar titlebar;
	private XListView xListView;
	private List<Notice> data = new ArrayList<Notice>();
	private NoticeAdapter adapter;
	/**
	 * Count of notices received so far, sent as the start of the next page. For example, after
	 * pages of 20 and 7 it holds 27. Refresh resets it to 0.
	 */
	private int offset = 0;
	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加到Activity容器中
		((Zksmart) this.getApplication()).addActivitys(this);
		setContentView(R.layout.activity_notice_detail);
		// initData runs before initView because initView hands the adapter built in initData to
		// the list. Reversing them would give the list a null adapter. The database is opened
		// first, because the reply that initData asks for may come before initView has run.
		dbManager = new DBManager(this);
		initData();
		initView();
	}

	private void initData() {
		ConnetionTools tools = ConnetionTools.instean(this);
		tools.setListener(this);
		// Asks for up to 20 notices starting at offset. The reply comes back to response with
		// requestCode 3.
		tools.notice(Zksmart.zksmart.getShareVlues("SID"), offset + "", "20");
		// Built only once, so refresh and load-more keep the same adapter. It holds the same data
		// list, which is why changing data and then sending what 0 is enough to redraw. It also
		// receives this activity as listener and the handler.
		if (adapter == null) adapter = new NoticeAdapter(this, data,
				Zksmart.zksmart.getShareVlues("SID"), this, handler);
	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.notice_detail_title);
		titlebar.setTitle(getString(R.string.NoticeDetailListActivity_title));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();

			}
		});
		xListView = (XListView) findViewById(R.id.notice_list);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the notice id is passed on; the detail screen must load the rest itself.
				Notice notice = (Notice) parent.getAdapter().getItem(position);
				Intent intent = new Intent(NoticeDetailListActivity.this,
						NoticeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", notice.getId());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there. what 0 redraws
	 * the list; what 1 shows msg.obj as a short toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				RemainTools.showToast(NoticeDetailListActivity.this, msg.obj
						.toString(), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.notice_detail, menu);
		return true;
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// Called right after the request is sent, so the pull indicators stop and the time shown
		// is when the request was made, not when the reply came.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		xListView.setRefreshTime(sdf.format(date));
	}

	@Override
	public void onRefresh() {
		// Clearing before the request means the first page replaces the list instead of being
		// appended to it.
		offset = 0;
		data.clear();
		initData();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		initData();
		onLoad();
	}

	@Override
	public void response(final int statu, final String resultStr, final int requestCode) {
		// The reply comes on the request's thread; the list's data may change only on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				public void run() {
					response(statu, resultStr, requestCode);
				}
			});
			return;
		}

		// 网络通讯成功
		if (statu == 200) {
			// 通知列表
			if (requestCode == 3) {
				Type type = new TypeToken<NoticeRev>() {
				}.getType();
				NoticeRev rev = new Gson().fromJson(resultStr, type);
				// 业务成功
				if (rev.getResult() == 1) {
					// Offset grows by the real page size, so a short last page of 7 after 20 gives
					// 27, not 40.
					offset = offset + rev.getData().getData().size();
					for (Notice notice : rev.getData().getData()) {
						// Saving each notice keeps the database usable as the fallback list on
						// later failures.
						dbManager.insertNotice(notice);
						data.add(notice);
					}
					handler.sendEmptyMessage(0);
				}
				// 业务失败
				else {
					// On a business failure the whole list is replaced by the stored notices and
					// offset is left unchanged.
					data.clear();
					data.addAll(dbManager.getNotices());
					handler.sendEmptyMessage(0);
				}
			}
			// 阅读通知
			else if (requestCode == 16) {
				Type type = new TypeToken<Result>() {
				}.getType();
				Result result = new Gson().fromJson(resultStr, type);
				// 业务失败
				if (result.getResult() != 1) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = result.getError();
					handler.sendMessage(msg);
				}
			}

		}
		// 网络通讯失败
		else {
			// Any status other than 200 falls back to the stored notices the same way.
			data.clear();
			data.addAll(dbManager.getNotices());
			handler.sendEmptyMessage(0);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
