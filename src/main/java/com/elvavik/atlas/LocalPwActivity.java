/*
 * Tapping the switch sends the requested on or off value to the server with this phone's MAC, and
 * only the server's acceptance stores it locally as pw_status. A loading dialog covers the round
 * trip. The handler, running on the main thread, closes the dialog and either saves the value or
 * resets the switch to the stored one. onResume also resets the switch, so the screen opens
 * showing the stored value.
 */
package com.elvavik.atlas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.atlas.http.ConnetionTools;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.rev.Result;
import com.elvavik.atlas.utils.MACTools;
import com.elvavik.atlas.view.ClickListener;
import com.elvavik.atlas.view.LoadingDialog;
import com.elvavik.atlas.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's lock password: turns it on or off (pw_status "1"/"0") and opens the change screen.
 */
public class LocalPwActivity extends Activity implements View.OnClickListener, HttpResponseListener {

    private Switch pwSwitch;
    private LoadingDialog dialog;
    /** The status asked for, stored once the server has taken it. */
    private String status;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the loading dialog for every message, whether success or failure.
            dialog.stopLoading();
            switch (msg.what) {
                case 1:
                    // status still holds the value sent by the last tap, so the stored value is
                    // the one the server accepted.
                    Zksmart.zksmart.editShare("pw_status", status);
                    Toast.makeText(LocalPwActivity.this, "1".equals(status) ? R.string.SettingActivity_pw_open
                            : R.string.SettingActivity_pw_close, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(LocalPwActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Both failures put the switch back to the stored value, which undoes the
                    // tap's toggle.
                    showStatus();
                    break;
                case 21:
                    Toast.makeText(LocalPwActivity.this, R.string.RouteProvingActivity_network_error,
                            Toast.LENGTH_LONG).show();
                    showStatus();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_local_pw);
        dialog = new LoadingDialog(this);
        Titlebar titlebar = (Titlebar) findViewById(R.id.local_pw_title);
        titlebar.setTitle(getString(R.string.LocalPwActivity_title));
        titlebar.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        pwSwitch = (Switch) findViewById(R.id.local_pw_switch);
        pwSwitch.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.local_pw_change)).setOnClickListener(this);
    }

    private void showStatus() {
        // Only a stored "1" counts as on; a missing value or any other value shows off.
        pwSwitch.setChecked("1".equals(Zksmart.zksmart.getShareVlues("pw_status")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_pw_switch:
                // A Switch flips its checked state before the click listener runs, so isChecked is
                // already the requested value, e.g. tapping an off switch sends "1".
                status = pwSwitch.isChecked() ? "1" : "0";
                dialog.startLoading();
                ConnetionTools tools = ConnetionTools.instean(this);
                tools.setListener(this);
                tools.changePwStatus(Zksmart.zksmart.getShareVlues("SID"), MACTools.getMacAddress(this), status);
                break;
            case R.id.local_pw_change:
                Intent intent = new Intent(this, CheckPassWardActivity.class);
                intent.putExtra("type", "local");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void response(int code, String response, int requestCode) {
        if (code != 200) {
            handler.sendEmptyMessage(21);
        } else if (requestCode == 45) {
            Result result = new Gson().fromJson(response, Result.class);
            Message msg = Message.obtain();
            // what 1 stores the status, while 0 shows the server's error text carried in obj.
            msg.what = result.getResult() == 1 ? 1 : 0;
            msg.obj = result.getError();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-syncs the switch with the stored value on each return to the screen.
        showStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
