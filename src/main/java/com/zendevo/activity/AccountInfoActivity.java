/*
 * Shows the signed-in account: the user id from ValueUtil and the bound email stored under "email"
 * in the private "Account" preferences. The screen rereads these in initView on creation and again
 * in onRestart, so values changed on the screens it opens appear on return. Changing the password
 * is launched for a result; on success it tells the rest of the app by broadcast to reload user
 * data and then closes this screen.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendevo.util.StringUtil;
import com.zendevo.util.ValueUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

public class AccountInfoActivity extends BaseActivity {

	/** 修改密码成功 */
	public final static int ModifySuccess = 0x03;
	TextView three_number_text;
	TextView email_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
		initData();
		initEvent();

	}

	@Override
	public void initView() {
		three_number_text = findView(R.id.three_number_text);
		email_text = findView(R.id.email_text);
		// The email is read from preferences here, on creation and on return from another screen.
		three_number_text.setText(StringUtil.get(ValueUtil.userId));
		SharedPreferences userInfo = getSharedPreferences("Account",MODE_PRIVATE);
		String userEmail = userInfo.getString("email","");
		// A missing key yields the empty-string default, so an account with no stored email shows
		// the unbound label.
		if(!userEmail.equals("")){
			email_text.setText(userEmail);
		}else {
			email_text.setText(R.string.unbound);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initView();
	}

	@Override
	public void initEvent() {
		findView(R.id.change_email, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(context, ModifyAccountEmailActivity.class);
				startActivity(mIntent);
			}
		});

		findView(R.id.modify_login_pwd, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(context, ModifyLoginPasswordActivity.class);
				startActivityForResult(mIntent, 0x02);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x02 is the request code used when opening the password screen, and that screen must
		// return ModifySuccess (3) for this branch to run; any other result is ignored and the
		// screen stays open.
		if (requestCode == 0x02 && resultCode == ModifySuccess) {
			showShortToast(R.string.modify_pwd_success);
			Intent intent = new Intent();
			//ACTION_SWITCH_USER 切换用户重新获取数据
			intent.setAction("com.elvavik.atlasACTION_SWITCH_USER");
			context.sendBroadcast(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initData() {

	}

	@Override
	public Activity getActivity() {
		return this;
	}


}
