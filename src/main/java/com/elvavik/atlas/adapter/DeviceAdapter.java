/*
 * Binds GWList entries to rows of the layout given by the caller, reusing recycled views. The row
 * itself only displays data. Its settings button does nothing itself and hands the row's gateway
 * to the screen's handler.
 */
package com.elvavik.atlas.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavik.atlas.R;
import com.elvavik.atlas.entity.GWList;

import java.util.List;

/**
 * Rows of the home screen's gateway list: name, state and unread alarms. The row's settings
 * button sends what 19 with the row's GWList to the handler.
 */
public class DeviceAdapter extends BaseAdapter {

    private final Context context;
    private final List<GWList> data;
    private final int layout;
    private final Handler handler;

    public DeviceAdapter(Context context, List<GWList> data, int layout, Handler handler) {
        this.context = context;
        this.data = data;
        this.layout = layout;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GWList getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        final GWList gw = data.get(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(gw.getDevicename());
        ((TextView) convertView.findViewById(R.id.device_state)).setText(
                "1".equals(gw.getIsonline()) ? R.string.ActivityDevices_online : R.string.ActivityDevices_offline);
        TextView alarmnum = (TextView) convertView.findViewById(R.id.device_alarmnum);
        alarmnum.setText(gw.getAlarmnum());
        // The alarm count shows only when it is present and not "0"; for example, "3" appears,
        // while null or "0" hides the badge.
        alarmnum.setVisibility(gw.getAlarmnum() == null || "0".equals(gw.getAlarmnum()) ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind so that a recycled row always sends the gateway
        // it currently shows.
        convertView.findViewById(R.id.device_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gateway travels in msg.obj, and the message is queued to run on the
                // handler's thread.
                handler.obtainMessage(19, gw).sendToTarget();
            }
        });
        return convertView;
    }
}
