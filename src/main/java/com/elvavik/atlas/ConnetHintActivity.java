/*
 * Screen with yes and no buttons that shows the current Wi-Fi SSID. Yes opens CableProvingActivity
 * or RouteProvingActivity, depending on the "mode" extra, and no opens the system Wi-Fi settings.
 * Reading the SSID needs location access. On Android 9 and later, onStart first requires the
 * location service to be on. It then goes through ConnetHintActivityPermissionsDispatcher, which
 * calls getSsid directly, after the rationale dialog, or once onRequestPermissionsResult forwards
 * the grant.
 */
package com.elvavik.atlas;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.atlas.utils.StringTool;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import zuo.biao.library.util.CommonUtil;

/**
 * Marks the activity for PermissionsDispatcher, whose ConnetHintActivityPermissionsDispatcher
 * class performs the location check around getSsid.
 */
@RuntimePermissions
public class ConnetHintActivity extends Activity implements View.OnClickListener {
    private Button yes;
    private Button no;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private TextView tv_ssid;
    /**
     * True only for a "mode" extra of "cable". Any other value, or no extra at all, makes yes open
     * RouteProvingActivity.
     */
    private boolean isCable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart) getApplication()).addActivitys(this);
        setContentView(R.layout.activity_connet_hint);
        if (getIntent() != null && getIntent().getStringExtra("mode") != null) {
            if ("cable".equals(getIntent().getStringExtra("mode"))) {
                isCable = true;
            } else {
                isCable = false;
            }
        }

        initView();
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        tv_ssid = (TextView) findViewById(R.id.textViewSSID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so after the user returns from the location settings the check
        // repeats and can go on to read the SSID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // With the location service off, only the settings dialog is shown and the SSID label
            // keeps its layout text. The dialog cannot be dismissed by tapping outside it.
            if (!CommonUtil.checkGpsIsOpen(this)) {
                new MaterialDialog.Builder(this)
                        .content(R.string.open_location_service)
                        .positiveText(R.string.ConfigActivity_settings)
                        .negativeText(R.string.cancel)
                        .canceledOnTouchOutside(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }).show();
            } else {
                ConnetHintActivityPermissionsDispatcher.getSsidWithPermissionCheck(this);
            }
        }else {
            // Below Android 9 the SSID is read without any location-service or permission check.
            getSsid();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.connet_hint, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                if (isCable) {
                    Intent intent1 = new Intent(this, CableProvingActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(this, RouteProvingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.no:
                // API levels above 10 open the Wi-Fi settings page directly; older ones fall back
                // to the general settings page.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void getSsid() {
        // The label is the prefix string followed by the SSID that StringTool reports for this
        // context.
        tv_ssid.setText(getString(R.string.activity_connect_xml_ssid) + StringTool.getSSID(this));
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(final PermissionRequest request) {
        new MaterialDialog.Builder(this)
                .title(R.string.permission_request)
                .content(R.string.need_location_permission)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                })
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs this forwarded result to call getSsid once the location grant
        // arrives.
        ConnetHintActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,grantResults);
    }
}
