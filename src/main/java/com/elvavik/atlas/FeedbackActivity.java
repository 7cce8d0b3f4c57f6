/*
 * Collects a name, a contact and a feedback text and sends them to the server together with the
 * stored session value "SID". A tap on the commit button checks that all three fields are filled
 * before anything is sent. The server's answer arrives in response(), which URL-decodes and parses
 * it as JSON and posts a handler message. The handler shows a thank-you toast and closes the page,
 * shows a failure toast, or reports a network error.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FeedbackActivity extends Activity implements View.OnClickListener,
		HttpResponseListener {
	private Titlebar titlebar;
	private EditText name;
	private EditText num;
	private EditText content;
	private Button commit;
	//定义一个handler负责处理页面组件的数据更新！！！注意到哪些地方有数据变化，页面的数据更新都是通过handler来进行的
	private Handler handler = new Handler() {
		// Runs on the main thread. Message 1 toasts thanks and closes the page, message 2 toasts
		// failure, and message 21 reports a network error.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 发送反馈成功
				Toast.makeText(FeedbackActivity.this,
						getString(R.string.FeedbackActivity_thanks),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				// 发送反馈失败
				Toast.makeText(FeedbackActivity.this,
						getString(R.string.FeedbackActivity_fail),
						Toast.LENGTH_SHORT).show();
				break;
		
			case 21:
				Toast.makeText(FeedbackActivity.this,
						R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart)getApplication()).addActivitys(this);
		setContentView(R.layout.activity_feedback);
		//标题栏的初始化
		titlebar = (Titlebar) findViewById(R.id.feedback_title);
		titlebar.setTitle(getString(R.string.FeedbackActivity_advice));
		titlebar.setListener(new ClickListener() {
			
			@Override
			public void close() {
				FeedbackActivity.this.finish();
			}
		});
		//页面的初始化数据
		initView();
	}

	/**
	 * 初始化数据
	 * @param name 姓名
	 * @param num 联系方式
	 * @param content 反馈内容
	 */
	private void initData(String name, String num, String content) {
		//将数据加入请求队列
		ConnetionTools tools = ConnetionTools.instean(this);
		tools.setListener(this);
		// Registers this activity as listener first, so the server answer comes back to
		// response().
		tools.feedback(Zksmart.zksmart.getShareVlues("SID"), name, num, content);
	}

	private void initView() {
		//从页面对应的ID中找到需要的组件
		name = (EditText) findViewById(R.id.yourname);
		num = (EditText) findViewById(R.id.yournum);
		content = (EditText) findViewById(R.id.appraise_content);

		commit = (Button) findViewById(R.id.commit);
		//给这些组件assign相应的监听事件！！！
		commit.setOnClickListener(this);
	}

	// 监控点击事件
	@Override
	public void onClick(View v) {
		// Only the commit button is handled; clicks on any other view fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.commit:
			String sname = name.getText().toString();
			String snum = num.getText().toString();
			String scontent = content.getText().toString();
			// 提示输入姓名
			if ("".equals(sname)) {
				Toast.makeText(this,
						getString(R.string.FeedbackActivity_input_name),
						Toast.LENGTH_LONG).show();
				return;
			}
			// 提示输入联系方式
			if ("".equals(snum)) {
				Toast.makeText(this,
						getString(R.string.FeedbackActivity_input_contact),
						Toast.LENGTH_LONG).show();
				return;
			}
			// 提示输入反馈内容
			if ("".equals(scontent)) {
				Toast.makeText(this,
						getString(R.string.FeedbackActivity_input_advice),
						Toast.LENGTH_LONG).show();
				return;
			}
			// 提交反馈
			initData(sname, snum, scontent);
			break;

		default:
			break;
		}
	}

	@Override
	public void response(int code, String result, int action) {
		if (code == 200) {
			// 解析反馈返回结果
			String decoded = URLDecoder.decode(result);
			try {
				JSONObject json = new JSONObject(decoded);
				// 成功后关闭当前页面
				if (json.getInt("result") == 1) {
					handler.sendEmptyMessage(1);
				} else {
					//失败消息的传递
					Message msg = Message.obtain();
					msg.what = 2;
					// The server's "error" text travels in msg.obj.
					msg.obj = json.getString("error");
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any HTTP code other than 200 shows the network error and keeps the form open for
			// another try.
			handler.sendEmptyMessage(21);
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
