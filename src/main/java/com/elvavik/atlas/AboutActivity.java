/*
 * Shows an About screen whose title and version line are built from string resources, the app name
 * and the version string from StringTool; closing the title bar finishes the activity.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elvavik.atlas.utils.StringTool;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;

public class AboutActivity extends Activity {

	private TextView versionname;
	private Titlebar titlebar;

	String server_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_about_vcare);

		titlebar = (Titlebar) findViewById(R.id.about_title);
		// The title joins the localized "about" label with the app name, with no separator added
		// between them.
		titlebar.setTitle(this.getString(R.string.SettingActivity_about) + getString(R.string.app_name));
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				AboutActivity.this.finish();
			}
		});

		versionname = (TextView) findViewById(R.id.versionname);
		// Concatenates the label, the app name, a space and the version name into one line.
		versionname.setText(this.getString(R.string.SettingActivity_versionname) + getString(R.string.app_name) + " " + StringTool.getVersionName(this));
	}

}
