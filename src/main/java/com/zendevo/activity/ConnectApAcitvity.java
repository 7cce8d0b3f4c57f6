/*
 * Guides the user to join the device's access point by opening the system Wi-Fi settings. The
 * network name and password arrive as the "ssidname" and "wifiPwd" extras. Result codes 1, 2 and 3
 * coming back from a later screen are passed on to this screen's caller, and this screen then
 * closes.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.util.CommonUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

public class ConnectApAcitvity extends BaseActivity {
    private String ssid;
    private String wifiPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ap_acitvity);
        if (getIntent() !=null){
            ssid=getIntent().getStringExtra("ssidname");
            wifiPassword=getIntent().getStringExtra("wifiPwd");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // This only explains that the access point may not be offered. The dialog's positive
        // button closes it and changes nothing on the screen.
        findView(R.id.tv_no_ap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .title(R.string.not_find_ap)
                        .content(R.string.camera_not_support_ap_connection)
                        .positiveText(R.string.i_get_it)
                        .show();
            }
        });
        findView(R.id.bt_connect_ap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses startActivity rather than startActivityForResult, so leaving the settings
                // screen never reaches onActivityResult. The user comes back to this screen
                // through onStart.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CommonUtil.isWifiContected(context)){
            //判断是Ap配置
            if (CommonUtil.getSSID(context).contains("GW_AP_")){
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored and only the result code is checked. When a later screen
        // finishes with 1, 2 or 3, every screen in the chain that forwards these codes closes in
        // turn. Any other code leaves this screen open.
        if (resultCode==3||resultCode==1||resultCode==2){
            setResult(resultCode);
            finish();
        }

    }
}
