/*
 * The button goes through the permission dispatcher to goToNext. goToNext disables the button,
 * plays the sound wave with the SSID and password, then polls discoveryDeviceInWLAN on Global.es.
 * The loop posts its result code to the main thread through handler, which sets the result and
 * finishes.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.sdk.SDKManager;
import com.elvavik.atlas.R;

import permissions.dispatcher.PermissionRequest;
import zuo.biao.library.base.BaseActivity;

/**
 * Plays the Wi-Fi name and password to the camera as a sound wave, then looks for the camera on the
 * Wi-Fi, once a second for a minute: result 1 when a camera answers, 2 when none does.
 */
public class SendSoundWaveGuideActivity extends BaseActivity {

    /**
     * Number of polls; with the one-second sleep between them this makes about a minute.
     */
    private static final int SEARCH_SECONDS = 60;
    private String ssid;
    private String wifiPwd;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sound_wave_guide);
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
        ssid = getIntent().getStringExtra("ssidname");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
    }

    @Override
    public void initEvent() {
        findView(R.id.bt_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToNext runs only once the dispatcher has the permission it checks for.
                SendSoundWaveGuideActivityPermissionsDispatcher.goToNextWithPermissionCheck(SendSoundWaveGuideActivity.this);
            }
        });
    }

    void goToNext() {
        // Disabled so the wave is not sent twice; the button is not enabled again on this screen.
        findView(R.id.bt_send).setEnabled(false);
        findView(R.id.tv_searching).setVisibility(View.VISIBLE);
        SDKManager.getInstance().startSoundWaveAdd(null, ssid, wifiPwd, 1);
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                // When isAlive turns false the loop stops early and falls through to
                // finishWith(2).
                for (int i = 0; i < SEARCH_SECONDS && isAlive(); i++) {
                    // Any device found on the network counts, not only the one being added.
                    if (SDKManager.getInstance().discoveryDeviceInWLAN().length > 0) {
                        finishWith(1);
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the search without posting any result.
                        return;
                    }
                }
                finishWith(2);
            }
        });
    }

    private void finishWith(final int resultCode) {
        // setResult and finish are posted to the main thread, because the loop runs on Global.es.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setResult(resultCode);
                finish();
            }
        });
    }

    void showRationaleForStorage(PermissionRequest request) {
        // No rationale is shown: the request goes on at once.
        request.proceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher call goToNext when the user grants the
        // permission.
        SendSoundWaveGuideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
