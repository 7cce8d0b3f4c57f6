/*
 * Lets the user pick a role: owner goes on to connection-mode selection, and visitor goes to the
 * invitation screen. The choice is stored in the app-wide Zksmart.zksmart.isInv before the next
 * screen starts.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

/**
 *选择身份 
 *业主
 *来访者
 *
 */
public class SelectIdentityActivity extends Activity implements OnClickListener{
	
	private Button id_host,id_visitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加到Activity容器中
		((Zksmart)this.getApplication()).addActivitys(this);
		setContentView(R.layout.activity_select_identity);
		
		initView();
		
	}
	
	/**
	 * 初始化视图信息，添加监听事件
	 */
	private void initView(){
		
		// The owner button; its id is id_hose in the layout.
		id_host = (Button)findViewById(R.id.id_hose);
		id_visitor = (Button)findViewById(R.id.id_visitor);
		id_host.setOnClickListener(this);
		id_visitor.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.select_identity, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		//成为业主
		case R.id.id_hose:
			// false marks the owner path; it is set before the next activity starts so that screen
			// already sees it.
			Zksmart.zksmart.isInv=false;
			startActivity(new Intent(SelectIdentityActivity.this,SelectModeActivity.class));
			break;
			//成为来访者
		case R.id.id_visitor:
			// true marks the visitor path.
			Zksmart.zksmart.isInv=true;
			startActivity(new Intent(SelectIdentityActivity.this,InvitedActivity.class));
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
