/*
 * Screen where the user types a new password twice and, if both entries match, are non-empty and
 * at most six characters long, sends it as a command through SendDataRunnable on a new thread. The
 * handler is handed to that runnable together with the LoadingDialog. It switches the dialog on
 * for what code 1 and off for codes 2 and 4. The title bar's close action and the cancel button
 * both just finish the activity.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.atlas.entity.CmdData;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.utils.SendDataRunnable;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改网关密码的界面
 *
 */
public class ChangePassWardActivity extends Activity implements OnClickListener{

	private Titlebar titlebar;
	private EditText et_new,et_again;
	private Button btn_change,btn_cancel;
	private LoadingDialog dialog;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.startLoading();
				break;
			case 2:
				dialog.stopLoading();
				break;
			case 4:
				dialog.stopLoading();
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
		setContentView(R.layout.activity_change_ps);
		dialog = new LoadingDialog(this);
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		titlebar=(Titlebar) findViewById(R.id.change_ps_title);
		titlebar.setTitle(getString(R.string.ChangePassWardActivity_change_password));
		titlebar.setListener(new ClickListener() {
			
			@Override
			public void close() {
				finish();
			}
		});
		et_new=(EditText) findViewById(R.id.et_new);
		et_again=(EditText) findViewById(R.id.et_again);
		btn_change=(Button) findViewById(R.id.btn_change);
		btn_cancel=(Button) findViewById(R.id.btn_cancel);
		btn_change.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			String et_newString=et_new.getText().toString().trim();
			String pw=et_again.getText().toString().trim();
			// Both entries are trimmed before they are compared, so " 123 " and "123" count as
			// equal. An empty second entry, and therefore an empty first one, gives the input
			// error toast.
			if(et_newString.equals(pw)&&!"".equals(pw)){
				// For example, "1234567" has seven characters and only shows the length toast,
				// while "1234" is sent as the command data.
				if (et_newString.length()<1||et_newString.length()>6) {
					Toast.makeText(this, getString(R.string.ChangePassWardActivity_password_length_6), Toast.LENGTH_LONG).show();
				} else {
					ConfigData cd=new ConfigData();
					cd.setCmddata(new CmdData());
					cd.getCmddata().setFuncationCode("030");
					cd.getCmddata().setCommondno("1");
					cd.getCmddata().setData(et_newString);
					// A new runnable and thread are made on each tap, so repeated taps can start
					// several sends at once.
					SendDataRunnable runnable=new SendDataRunnable(this, handler, dialog);
					runnable.setConfigData(cd);
					new Thread(runnable).start();
				}
				
			}else{
				Toast.makeText(this, getString(R.string.ChangePassWardActivity_password_input_error), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_cancel:
			finish();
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
