/*
 * Main menu of camera settings. Each option row sends one "REPLACE_FRAG" broadcast carrying an
 * isEnforce flag and a frag number for the screen to open; the update check is the exception and
 * only shows a progress dialog. A receiver registered in onCreateView and unregistered in
 * onDestroyView keeps mContact set to the latest Camera sent with the CHANGE_CAMERA_INFO action.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.entity.Camera;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseFragment;

public class MainControlFrag extends BaseFragment implements View.OnClickListener {
    private MaterialDialog materialDialog;
    private Camera mContact;

    /**
     * 广播接收者，接收设备信息更新消息
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the CHANGE_CAMERA_INFO action replaces mContact, and the Camera is read from
            // the "contact" extra.
            if (intent.getAction().equals("com.elvavik.atlasCHANGE_CAMERA_INFO")) {
                //更新设备信息
                mContact = (Camera) intent.getSerializableExtra("contact");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_control_main);
        initView();
        initData();
        initEvent();
        // Registration happens with each created view and is undone in onDestroyView, so register
        // and unregister stay paired for each view.
        regFilter();
        return view;
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        context.registerReceiver(mReceiver, filter);
    }

    @Override
    public void initEvent() {
        // Click handlers are bound here rather than in initView, and every row shares this
        // fragment's onClick.
        findView(R.id.device_info, this);
        findView(R.id.time_control, this);
        findView(R.id.video_control, this);
        findView(R.id.security_control, this);
        findView(R.id.net_control, this);
        findView(R.id.alarm_control, this);
        findView(R.id.record_control, this);
        findView(R.id.check_device_update, this);
    }

    @Override
    public void initData() {
    }

    /**
     * 注销广播接收者 防止广播泄露
     */
    @Override
    public void onDestroyView() {
        context.unregisterReceiver(mReceiver);
        super.onDestroyView();
    }


    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        // A new intent is built for each click. Only its frag number differs between rows, and
        // isEnforce is always true.
        Intent intent = new Intent("com.elvavik.atlasREPLACE_FRAG");
        intent.putExtra("isEnforce",true);
        // A view id with no matching case sends nothing.
        switch (v.getId()) {
            case R.id.device_info: {
                //设备参数信息
                intent.putExtra("frag", 21);
                context.sendBroadcast(intent);
            }
            break;
            case R.id.time_control: {
                //日期时间设置
                intent.putExtra("frag", 1);
                context.sendBroadcast(intent);
            }
            break;
            case R.id.video_control: {
                //视频和侦测
                intent.putExtra("frag", 6);
                context.sendBroadcast(intent);

            }
            break;
            case R.id.security_control: {
                //安全控制
                intent.putExtra("frag", 8);
                context.sendBroadcast(intent);
            }
            break;
            case R.id.net_control: {
                //网络设置
                intent.putExtra("frag", 9);
                context.sendBroadcast(intent);
            }
            break;
            case R.id.alarm_control: {
                //报警
                intent.putExtra("frag", 5);
                context.sendBroadcast(intent);
            }
            break;
            case R.id.record_control: {
                //录像
                intent.putExtra("frag", 7);
                context.sendBroadcast(intent);
            }
            break;
            case R.id.check_device_update: {
                // The update row shows a progress dialog without sending a broadcast, and nothing
                // here dismisses it.
                showProgressDialog(R.string.check_update);
            }
            break;
        }
    }
}
