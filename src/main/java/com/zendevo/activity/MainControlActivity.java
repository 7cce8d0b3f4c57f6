/*
 * Takes the camera from the contact extra, copies its uid, account and password into one
 * IvyCamera, and adds MainControlFrag as the list. Pages ask for changes by broadcast:
 * REPLACE_FRAG with a page number swaps a page in on the back stack, CHANGE_CAMERA_INFO replaces
 * the held camera when the uid matches, and CONTROL_BACK resets the session if the credentials
 * changed. Back pops one page and restores the title, or finishes. The receiver lives from
 * initEvent to onDestroy, where the session is logged out and destroyed.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zendevo.entity.Camera;
import com.zendevo.fragment.AlarmControlFrag;
import com.zendevo.fragment.DeviceInfoFrag;
import com.zendevo.fragment.FaultFragment;
import com.zendevo.fragment.MainControlFrag;
import com.zendevo.fragment.NetControlFrag;
import com.zendevo.fragment.NoTFcardFragment;
import com.zendevo.fragment.RecordControlFrag;
import com.zendevo.fragment.SecurityControlFrag;
import com.zendevo.fragment.TimeControlFrag;
import com.dordato.ipclibrary.model.DevSDInfo;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

/**
 * A camera's settings: the list of setting pages (MainControlFrag), and the page picked from it in
 * its place. Every page talks to the camera through ivyCamera.
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created with the activity; onCreate fills uid, usrName and password before any page is
     * added, and onDestroy logs it out and destroys it.
     */
    public IvyCamera ivyCamera = new IvyCamera();
    /**
     * The camera being set up; it is replaced by CHANGE_CAMERA_INFO for the same uid, given to
     * each page in its arguments, and handed back to MonitorActivity.
     */
    private Camera contact;
    /** Opened from the live view, which closed itself: going back reopens it. */
    private boolean isMonitor;
    private TextView tv_title;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the frag extra is missing the number is -1, which matches no case in
            // replaceFrag, so nothing changes.
            if (action.equals("com.elvavik.atlasREPLACE_FRAG")) {
                replaceFrag(intent.getIntExtra("frag", -1));
            } else if (action.equals("com.elvavik.atlasCHANGE_CAMERA_INFO")) {
                Camera camera = (Camera) intent.getSerializableExtra("contact");
                // A null extra or a broadcast for another uid is ignored; only the same camera's
                // new data is kept.
                if (camera != null && camera.getUid().equals(contact.getUid())) {
                    contact = camera;
                }
            } else if (action.equals("com.elvavik.atlasCONTROL_BACK")) {
                // Back from the security page: the camera may have new credentials now.
                if (!contact.getAccount().equals(ivyCamera.usrName) || !contact.getPassword().equals(ivyCamera.password)) {
                    // The session is destroyed and given the new account and password only when
                    // one of them differs from what ivyCamera holds; otherwise it is kept as is.
                    ivyCamera.destroy();
                    ivyCamera.usrName = contact.getAccount();
                    ivyCamera.password = contact.getPassword();
                }
                // The list's title is restored in either case.
                tv_title.setText(R.string.camera_settings);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_control);
        // The contact extra must be present: without it, getUid throws two lines below.
        contact = (Camera) getIntent().getSerializableExtra("contact");
        isMonitor = getIntent().getBooleanExtra("isMonitor", false);
        ivyCamera.uid = contact.getUid();
        ivyCamera.usrName = contact.getAccount();
        ivyCamera.password = contact.getPassword();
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
        tv_title = findView(R.id.tv_title);
        tv_title.setText(R.string.camera_settings);
        // The list is added, not replaced, and gets no back stack entry, so it is the bottom page
        // that onBackPressed never pops.
        getSupportFragmentManager().beginTransaction().add(R.id.control_container, new MainControlFrag()).commit();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        findView(R.id.back_btn, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavik.atlasREPLACE_FRAG");
        filter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        filter.addAction("com.elvavik.atlasCONTROL_BACK");
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(mReceiver, filter);
    }

    /** Shows setting page frag (numbers of MainControlFrag) in place of the list. */
    private void replaceFrag(int frag) {
        // Numbers other than 21, 1, 5, 6, 7, 8 and 9 show nothing.
        switch (frag) {
            case 21:
                show(new DeviceInfoFrag(), R.string.device_info);
                break;
            case 1:
                show(new TimeControlFrag(), R.string.time_control);
                break;
            case 5:
            case 6:
                // Pages 5 and 6 open the same fragment and differ only in the title.
                show(new AlarmControlFrag(), frag == 5 ? R.string.alarm_control : R.string.video_control);
                break;
            case 8:
                show(new SecurityControlFrag(), R.string.security_control);
                break;
            case 9:
                show(new NetControlFrag(), R.string.net_control);
                break;
            case 7:
                // The recordings need an SD card: without one the page says so.
                ivyCamera.getSDInfo(new ISdkCallback<DevSDInfo>() {
                    @Override
                    public void onSuccess(DevSDInfo info) {
                        show(info.isExist ? new RecordControlFrag() : new NoTFcardFragment(), R.string.record_control);
                    }

                    @Override
                    public void onError(int error) {
                        // Both failures show a FaultFragment with the reason in place of the
                        // record page.
                        showFault(R.string.sd_card_info_fail);
                    }

                    @Override
                    public void onLoginError(int error) {
                        showFault(R.string.login_failed_device_info);
                    }
                });
                break;
        }
    }

    /**
     * Always titled record_control, because its only callers are the two SD card check failures.
     */
    private void showFault(int text) {
        FaultFragment fault = new FaultFragment();
        fault.setErrorText(getString(text));
        show(fault, R.string.record_control);
    }

    private void show(Fragment fragment, int title) {
        // A late getSDInfo answer may come after the activity is gone; then nothing is shown.
        if (!isAlive()) {
            return;
        }
        Bundle args = new Bundle();
        // Each page gets the current contact, so a page opened after CHANGE_CAMERA_INFO sees the
        // new data.
        args.putSerializable("contact", contact);
        fragment.setArguments(args);
        tv_title.setText(title);
        // commitAllowingStateLoss lets a late callback commit after the state is saved, where
        // commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.control_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Only pages from show are on the back stack, so a count of 0 means the list itself is
        // showing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            tv_title.setText(R.string.camera_settings);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Passes the current contact, which CHANGE_CAMERA_INFO may have replaced since this screen
        // opened.
        if (isMonitor) {
            Intent intent = new Intent().setClass(this, MonitorActivity.class);
            intent.putExtra("contact", contact);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first; after that the camera session is logged out, then
        // destroyed.
        unregisterReceiver(mReceiver);
        super.onDestroy();
        ivyCamera.logout();
        ivyCamera.destroy();
    }
}
