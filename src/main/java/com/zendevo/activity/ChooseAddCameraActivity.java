/*
 * Shows a menu of ways to add a camera and sends each tap to a setup activity. Each option's label
 * is built as two-part styled text. The uid and listflag read from the launching intent are passed
 * unchanged to whichever activity the user picks, and this screen then closes itself. A separate
 * helper sends a door sensor query to the camera through the SDK on a background executor.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.util.StringUtil;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.CmdHelper;
import com.dordato.ipclibrary.sdk.SDKResponse;
import com.elvavik.atlas.R;

public class ChooseAddCameraActivity extends Activity {

	private ImageView back_btn;
	/**
	 * Both stay null when the launching intent has no extras, and are then forwarded as null
	 * entries in the next bundle.
	 */
	private String cameraUid,listflag;
    /**
     * A freshly constructed camera object whose handle is what getDoorSensorInfo sends its command
     * to.
     */
    IvyCamera camera = new IvyCamera();
    String TAG = "ChooseAddCameraActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_addway);

        // The null checks stop a crash when the activity is started with an intent that carries no
        // extras bundle.
        if (getIntent()!=null && getIntent().getExtras()!=null) {
            cameraUid = getIntent().getExtras().getString("uid");
            listflag = getIntent().getExtras().getString("listflag");
        }

		TextView tx_mode_home = (TextView) findViewById(R.id.tx_mode_home);

		TextView tx_mode_sound = (TextView) findViewById(R.id.tx_mode_sound);

		TextView tx_mode_office = (TextView) findViewById(R.id.tx_mode_office);

        TextView tx_mode_ap = (TextView) findViewById(R.id.tx_mode_ap);

		back_btn = (ImageView) findViewById(R.id.back_btn);

		StringUtil.setSpannableText(tx_mode_home, getString(R.string.intelligent_online),
				getString(R.string.add_camera_wlan), R.style.choose_add_style);
		StringUtil.setSpannableText(tx_mode_sound, getString(R.string.ContactFrag_sound_link),
				getString(R.string.moni_shuju1), R.style.choose_add_style);
		StringUtil.setSpannableText(tx_mode_office, getString(R.string.manually_add), getString(R.string.add_camera_manual),
				R.style.choose_add_style);

        // Unlike the other three options, this title is a literal string and not a string
        // resource.
        StringUtil.setSpannableText(tx_mode_ap, "4G摄像头", getString(R.string.moni_shuju1),
                R.style.choose_add_style);

		tx_mode_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leads to the QR code flow, carrying only uid and listflag forward.
				Intent intent = new Intent(ChooseAddCameraActivity.this, QrCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid",cameraUid);
                bundle.putString("listflag",listflag);
                intent.putExtras(bundle);
				startActivity(intent);
				// Finishing right after startActivity takes the chooser off the back stack, so
				// pressing Back in the next screen does not return here.
				finish();
			}
		});

		tx_mode_sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		tx_mode_office.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseAddCameraActivity.this, AddContactActivity.class);
                Bundle bundle = new Bundle();
                // Among the options here, only the manual path adds a flag entry, with the value
                // "1", beside uid and listflag.
                bundle.putString("flag","1");
                bundle.putString("uid",cameraUid);
                bundle.putString("listflag",listflag);
                intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

        tx_mode_ap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAddCameraActivity.this, Add4GContactActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid",cameraUid);
                bundle.putString("listflag", listflag);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Posts the CGI request to the shared executor Global.es, so the network round trip does not
     * run on the UI thread.
     */
    private void getDoorSensorInfo() {
        Global.es.execute(new Runnable() {

            @Override
            public void run() {
                SDKResponse response = CmdHelper.sendCGI(camera.getHandle(), "cmd=getDoorSensorInfo");
                // The result code and raw JSON are written to the log at error level, and nothing
                // else is done with the response.
                Log.e(TAG, response.result+", "+response.json);
            }
        });
    }
}
