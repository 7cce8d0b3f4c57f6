/*
 * Reads the typed UID and, when it is not empty, hands it with the caller's listflag to
 * ChooseAddCameraActivity and closes itself. The second control opens NetworkModeActivity and
 * leaves this screen open so the user can come back to it. listflag is never read here, only
 * passed on.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zendevo.util.StringUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

/**
 * First screen of adding a camera: the user powers the camera on and enters its UID, then chooses
 * how to add it, or first sets up the camera's network.
 */
public class AddCameraHintActivity extends BaseActivity implements View.OnClickListener {

    private EditText input_device_id;
    private String listflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_hint);
        // Null when the caller sent no listflag; it is forwarded as is in the bundle.
        listflag = getIntent().getStringExtra("listflag");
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
        input_device_id = findView(R.id.input_device_id);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        findView(R.id.bt_next, this);
        findView(R.id.tv_network_mode, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                String uid = StringUtil.get(input_device_id);
                // An empty UID stops here with a toast, and nothing is opened.
                if (StringUtil.isEmpty(uid)) {
                    showShortToast(R.string.input_camera_uid);
                    return;
                }
                Intent intent = new Intent(context, ChooseAddCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("listflag", listflag);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after the start takes this screen off the stack, so going back from
                // the next screen does not return here.
                finish();
                break;
            case R.id.tv_network_mode:
                // No finish here: after setting up the network the user comes back to enter the
                // UID.
                startActivity(new Intent(context, NetworkModeActivity.class));
                break;
        }
    }
}
