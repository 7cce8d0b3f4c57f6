/*
 * Shows one locally discovered device as a list row with a label and its IP address.
 */
package com.zendevo.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.util.StringUtil;
import com.jwkj.device.entity.LocalDevice;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseView;

public class LocalDeviceView extends BaseView<LocalDevice> {
    private TextView tx_device_id, tv_device_ip;
    public LocalDeviceView(Activity activity, ViewGroup viewGroup) {
        super(activity, R.layout.list_item_local_device, viewGroup);
    }

    @Override
    public View createView() {
        tx_device_id = findView(R.id.tx_device_id);
        tv_device_ip = findView(R.id.tv_device_ip);
        return super.createView();
    }

    @Override
    public void bindView(LocalDevice localDevice) {
        // A null device becomes an empty LocalDevice, so data is never null below.
        super.bindView(localDevice == null ? new LocalDevice() : localDevice);
        // Flag 2 marks a device that has a name, and the name is shown; any other flag shows the
        // device id instead.
        if (data.getFlag() == 2) {//有名字
            tx_device_id.setText(data.getName());
        } else {
            tx_device_id.setText(data.getId());
        }
        tv_device_ip.setText(StringUtil.get(data.getIP()));
        findView(R.id.rl_local_device, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
