/*
 * Shows a gateway About screen: it reads an optional "hardware" string from the launching intent's
 * extras and displays it under a localized heading, and closing the title bar finishes the
 * activity.
 */
package com.elvavik.atlas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.Titlebar;

public class AboutGwActivity extends Activity{
	private TextView versionname;
	private Titlebar titlebar;
	private String hardware;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_about_gw);
		// Each level of the intent is null-checked, so a launch without extras leaves hardware
		// null instead of throwing.
		if (this.getIntent() != null) {
			if (this.getIntent().getExtras() != null) {
				if (this.getIntent().getExtras().getString("hardware") != null) {
					hardware = this.getIntent().getExtras().getString("hardware");
				}
			}
		}

		titlebar = (Titlebar) findViewById(R.id.about_title);
		titlebar.setTitle(this.getString(R.string.Configuras_about_gateway));
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				AboutGwActivity.this.finish();
			}
		});
		versionname = (TextView) findViewById(R.id.versionname);
		// If no "hardware" extra was supplied, Java string concatenation renders the null field as
		// the text "null" on the second line.
		versionname.setText(this.getString(R.string.AboutGwActivity_about_gw) + "\n" + hardware);
	}
}
