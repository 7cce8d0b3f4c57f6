/*
 * Lets the user choose how the gateway connects. GPRS opens its own setup screen. Cable and Wi-Fi
 * share ConnetHintActivity and differ only in the "mode" extra, which is "cable" or "wifi".
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

/**
 *连接模式选择 
 *GPRS(廣網)
 *有线
 *Wifi
 *
 */
public class SelectModeActivity extends Activity implements OnClickListener {
	
	private Button gprs,cable,wifi;//廣網/有线/Wifi

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加到Activity容器中
		((Zksmart)this.getApplication()).addActivitys(this);
		setContentView(R.layout.activity_select_mode);
		
		cable = (Button)findViewById(R.id.cable);
		wifi = (Button)findViewById(R.id.wifi);
		gprs = (Button)findViewById(R.id.gprs);
		cable.setOnClickListener(this);
		wifi.setOnClickListener(this);
		gprs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.gprs:
			startActivity(new Intent(SelectModeActivity.this,GprsProvingActivity.class));
			break;
			case R.id.cable:
			Intent intent = new Intent(SelectModeActivity.this,ConnetHintActivity.class);
			// The receiving screen tells the two wired and wireless paths apart only by this
			// string.
			intent.putExtra("mode","cable");
			startActivity(intent);
			break;
		case R.id.wifi:
			Intent intent3 = new Intent(SelectModeActivity.this,ConnetHintActivity.class);
			// Same screen as cable, with mode set to "wifi".
			intent3.putExtra("mode","wifi");
			startActivity(intent3);
			break;
			default:
				break;
		}
		
		
	}
	
	

}
