/*
 * Screen for choosing among three servers, each shown as a row with a text label and an icon, plus
 * a confirm button. All rows and the button register this activity as their click listener, and
 * their taps reach onClick. Its body is empty, so as shown no choice is stored.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
//选择服务器界面
public class SelectServerActivity extends Activity implements OnClickListener {
	
	private LinearLayout ll_eu_server, ll_us_server, ll_as_server;
	private TextView txt_eu_server, txt_us_server, txt_as_server;
	private ImageView iv_eu_server, iv_us_server, iv_as_server;
	private Button btn_confirm_server;
	
	ADActivity adActivity = new ADActivity();
	
	MainActivity mainActivity = new MainActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加到Activity容器中
		((Zksmart)this.getApplication()).addActivitys(this);
		setContentView(R.layout.activity_select_server);
		
		initView();
	}
	
	/**
	 * Looks up every row, label, icon and the button by id. The listeners are attached only to the
	 * three rows and the confirm button, not to the labels or icons.
	 */
	private void initView(){
		ll_eu_server = (LinearLayout) this.findViewById(R.id.ll_eu_server);
		ll_us_server = (LinearLayout) this.findViewById(R.id.ll_us_server);
		ll_as_server = (LinearLayout) this.findViewById(R.id.ll_as_server);
		
		txt_eu_server = (TextView) this.findViewById(R.id.txt_eu_server);
		txt_us_server = (TextView) this.findViewById(R.id.txt_us_server);
		txt_as_server = (TextView) this.findViewById(R.id.txt_as_server);
		
		iv_eu_server  = (ImageView) this.findViewById(R.id.iv_eu_server);
		iv_us_server  = (ImageView) this.findViewById(R.id.iv_us_server); 
		iv_as_server  = (ImageView) this.findViewById(R.id.iv_as_server);
		
		btn_confirm_server = (Button) this.findViewById(R.id.btn_confirm_server);
		
		ll_eu_server.setOnClickListener(this);
		ll_us_server.setOnClickListener(this);
		ll_as_server.setOnClickListener(this);
		
		btn_confirm_server.setOnClickListener(this);
	}

	@Override
	public void onClick (View v) {
	}
	
	@Override
	public void onPause() {
		// Ends the analytics session.
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
