/*
 * Shows an animated device picture until the user confirms the device is ready for network setup,
 * then opens the setup screen for the chosen method. initData copies the network name, password,
 * auth mode, local IP and method from the launching intent. The listen button passes them on: all
 * four go to the sound-wave guide when the method is "sound", and only the name and password go to
 * ConnectApAcitvity when it is "ap". Result codes 1 to 3 from those screens are forwarded to this
 * screen's caller, and this screen then closes.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

public class DeviceReadyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_device;
    String ssid;
    String wifiPwd;
    /**
     * This is -1 when the launching intent has no "type" byte extra. It is passed on unchanged to
     * the sound-wave guide.
     */
    private byte mAuthMode;
    int mLocalIp;
    /**
     * initData overwrites this with the "connect_type" extra, which may be null. Because equals is
     * called on the string literals, a null or unknown value makes the listen button do nothing.
     */
    private String connect_type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ready);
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
        iv_device = findView(R.id.iv_device);
        ((AnimationDrawable) iv_device.getBackground()).start();
    }

    @Override
    public void initData() {
        ssid=getIntent().getStringExtra("ssidname");
        wifiPwd=getIntent().getStringExtra("wifiPwd");
        mAuthMode=getIntent().getByteExtra("type",(byte)-1);
        mLocalIp=getIntent().getIntExtra("LocalIp",-1);
        connect_type=getIntent().getStringExtra("connect_type");
    }

    @Override
    public void initEvent() {
        findView(R.id.tv_no_listen, this);
        findView(R.id.bt_listen, this);

    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.tv_no_listen:
                 MaterialDialog dialog = new MaterialDialog.Builder(context)
                         .title(R.string.not_listen_connect_voice)
                         .customView(R.layout.dialog_no_listen, false)
                         .show();

                 // The "got it" view is part of the dialog's custom layout, so it is found through
                 // getCustomView. Tapping it only dismisses this dialog.
                 TextView tx_know =(TextView) dialog.getCustomView().findViewById(R.id.tx_know);
                 tx_know.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog.dismiss();
                     }
                 });

                 break;
             case R.id.bt_listen:
                 if ("sound".equals(connect_type)){
                     Intent soundWaveGuide = new Intent(DeviceReadyActivity.this, SendSoundWaveGuideActivity.class);
                     soundWaveGuide.putExtra("ssidname",ssid);
                     soundWaveGuide.putExtra("wifiPwd",wifiPwd);
                     soundWaveGuide.putExtra("type",mAuthMode);
                     soundWaveGuide.putExtra("LocalIp",mLocalIp);
                     // Request codes 1 (sound) and 3 (ap) only tell the two launches apart.
                     // onActivityResult ignores them and looks only at the result code.
                     startActivityForResult(soundWaveGuide,1);
                 }else if ("ap".equals(connect_type)){
                     Intent intent = new Intent(DeviceReadyActivity.this, ConnectApAcitvity.class);
                     intent.putExtra("ssidname",ssid);
                     intent.putExtra("wifiPwd",wifiPwd);
                     startActivityForResult(intent,3);
                 }

                 break;
         }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1, 2 or 3 from either setup screen is passed up, and this screen closes.
        // Other results, such as back with no result, keep it open so the user can try again.
        if (resultCode==3||resultCode==1||resultCode==2){
            setResult(resultCode);
            finish();
        }

    }
}
