/*
 * Shows the phone's current SSID. Either button builds the intent for DeviceReadyActivity with
 * that SSID, the typed password, a security type, the phone's IP address and ap or sound as the
 * method. Results 1 to 3 end this screen with the same code; any other result leaves it open for
 * another try.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.zendevo.util.CommonUtil;
import com.zendevo.util.WifiUtils;
import com.zendevo.widget.PwdTextView;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Puts the camera on the phone's Wi-Fi: the user gives the Wi-Fi password and chooses sound wave or
 * the camera's hotspot, then DeviceReadyActivity goes on. Results 1, 2 and 3 of the setup are passed
 * up to the caller.
 */
public class RadarAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_ssid;
    private PwdTextView ptv_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_add);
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
        tv_ssid = findView(R.id.tv_ssid);
        ptv_pwd = findView(R.id.ptv_pwd);
    }

    @Override
    public void initData() {
        tv_ssid.setText(CommonUtil.getSSID(context));
    }

    @Override
    public void initEvent() {
        findView(R.id.bt_sound, this);
        findView(R.id.bt_ap, this);
    }

    @Override
    public void onClick(View v) {
        // The SSID is read back from the label, so it is whatever initData showed.
        String ssid = tv_ssid.getText().toString();
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // 0: open network, 2: the camera finds out the kind of security itself
        byte type = 2;
        List<ScanResult> scanResults = wm.getScanResults();
        // getScanResults may return null; then the loop runs over an empty list and type stays 2.
        for (ScanResult scanResult : scanResults == null ? new ArrayList<ScanResult>() : scanResults) {
            // type becomes 0 only when a scanned network with exactly this SSID is open.
            if (ssid.equals(scanResult.SSID) && WifiUtils.isWifiOpen(scanResult)) {
                type = 0;
            }
        }
        Intent intent = new Intent(context, DeviceReadyActivity.class);
        intent.putExtra("ssidname", ssid);
        intent.putExtra("wifiPwd", ptv_pwd.getText().toString());
        intent.putExtra("type", type);
        // Gives 0 when there is no connection info; otherwise getIpAddress returns the IPv4
        // address packed in an int.
        intent.putExtra("LocalIp", info == null ? 0 : info.getIpAddress());
        // Any view other than bt_ap, including bt_sound, means sound.
        intent.putExtra("connect_type", v.getId() == R.id.bt_ap ? "ap" : "sound");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other codes, such as a cancel (0), keep this screen open so the user can try again.
        if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
            setResult(resultCode);
            finish();
        }
    }
}
