/*
 * Collects an APN name, user name and password and opens the phone's SMS app with a message ready
 * for the gateway's number. The message body is the gateway password, then "APN", then the three
 * values separated by commas. For example, password "1234", APN "internet" and empty user and
 * password give "1234APNinternet,,". Only the APN name is required.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.atlas.view.LoadingDialog;

/**
 * 配置APN
 * 
 * 
 */
public class SetApnActivity extends Activity implements OnClickListener {

	private EditText apn_name, apn_user_name, apn_password;
	private Button send, cancel;
	private LoadingDialog dialog;

	private String gw_password = "";

	private String gw_number = "";

	private boolean isSettingGprs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 添加到Activity容器中
		((Zksmart) this.getApplication()).addActivitys(this);
		setContentView(R.layout.activity_set_apn);

		// Both extras are read only when gw_password is present; otherwise number and password
		// stay empty strings.
		if (getIntent() != null && getIntent().getStringExtra("gw_password") != null) {
			gw_number = getIntent().getStringExtra("gw_number");
			gw_password = getIntent().getStringExtra("gw_password");
		}

		dialog = new LoadingDialog(SetApnActivity.this);
		initView();

	}

	private void initView() {
		apn_name = (EditText) findViewById(R.id.apn_name);
		apn_user_name = (EditText) findViewById(R.id.apn_user_name);
		apn_password = (EditText) findViewById(R.id.apn_password);
		send = (Button) findViewById(R.id.send);
		cancel = (Button) findViewById(R.id.cancel);

		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.send:
			String apnName = apn_name.getText().toString();
			String userName = apn_user_name.getText().toString();
			String password = apn_password.getText().toString();
			// The APN name is the only field checked; it is not trimmed, so a name of spaces
			// passes.
			if ("".equals(apnName)) {
				Toast.makeText(SetApnActivity.this, R.string.SetApnActivity_apn_not_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			String message = gw_password + "APN" + apnName + "," + userName + "," + password;
			// ACTION_SENDTO with an smsto: URI and sms_body opens a messaging app with the text
			// filled in; the user still sends it there.
			Uri uri = Uri.parse("smsto:" + gw_number);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", message);
			startActivity(intent);
			break;
		}
	}
}
