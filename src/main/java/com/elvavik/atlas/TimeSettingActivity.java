/*
 * Activity whose onCreate only calls the superclass, without any layout.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;

public class TimeSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
