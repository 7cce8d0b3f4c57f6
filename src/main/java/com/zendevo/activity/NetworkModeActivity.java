/*
 * Lets the user pick Wi-Fi or wired setup and opens the matching next screen for a result. When
 * that screen returns, it either closes this screen or shows a failure dialog. The dialog retries
 * either path by clicking the same buttons again.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.util.WifiUtils;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

public class NetworkModeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network_mode);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() { }

    @Override
    public void initEvent() {

        // This activity becomes the click listener for both buttons, so every tap goes through
        // onClick.
        findView(R.id.bt_wifi, this);
        findView(R.id.bt_wire, this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_wifi:

                WifiUtils.getInstance();
                // Without Wi-Fi, only an informational dialog appears and no screen is started.
                if (!WifiUtils.isWifiConnected(context)) {

                    new MaterialDialog.Builder(context)
                            .content(R.string.please_connect_wifi)
                            .positiveText(R.string.i_get_it)
                            .show();
                } else {

                    Intent intent = new Intent();
                    intent.setClass(context, RadarAddActivity.class);
                    // Request code 1; onActivityResult acts on resultCode alone, not on this code.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.bt_wire:
                Intent intent = new Intent(this, PrepareCameraActivity.class);
                startActivityForResult(intent, 2);
                break;

            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode alone, so a given code is handled the same way whichever screen
        // returned it.
        if (resultCode == 2) {

            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(R.string.conn_fail)
                    .customView(R.layout.dialg_connect_fail, false)
                    .show();

            View customView = dialog.getCustomView();
            TextView tryAgain = (TextView) customView.findViewById(R.id.tx_try_again);
            TextView tryWire = (TextView) customView.findViewById(R.id.tx_try_wire);


            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Retries by clicking the button again, so the Wi-Fi connection check runs
                    // again before RadarAddActivity opens.
                    findView(R.id.bt_wifi).performClick();
                }
            });

            tryWire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    findView(R.id.bt_wire).performClick();
                }
            });
        } else if (resultCode == 3 || resultCode == 1) {
            // Results 1 and 3 close this screen; any other code except 2 leaves it open with no
            // dialog.
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
