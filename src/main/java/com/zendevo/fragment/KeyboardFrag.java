/*
 * Shows the active user's alarm records in a child AlarmRecyclerFragment, or an empty-state layout
 * when there are none. onCreateView binds the views, sets the first visibility from a DataManager
 * query and registers a receiver for two refresh actions. Both broadcasts, and the clear button,
 * go through refreshList. It repeats the query, switches between the empty layout and the list
 * with its clear button, and reloads the child list when records exist. The receiver is
 * unregistered in onDestroy.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.data.DataManager;
import com.zendevo.util.ValueUtil;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseFragment;

/**
 * 报警记录界面
 */
public class KeyboardFrag extends BaseFragment {
    private AlarmRecyclerFragment alarmRecyclerFragment;
    /*用户无报警消息界面*/
    private LinearLayout l_no_alarm_record;
    private FrameLayout flAlarmFragment;
    private ImageView clear;

    /**
     * 接收到报警刷新广播时刷新列表
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same refresh, and the filter admits only these two.
            if (intent.getAction().equals("com.elvavik.atlasREFRESH_ALARM_RECORD")) {
                refreshList();
            } else if (intent.getAction().equals("com.elvavik.atlasREFRESH_ALARM_MESSAGE")) {
                refreshList();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_keyboard);
        initView();
        initData();
        initEvent();
        // Registration comes last, after the views exist, because refreshList touches them.
        regFilter();
        return view;
    }
    /**
     * 注册报警记录刷新广播
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.elvavik.atlasREFRESH_ALARM_RECORD");
        filter.addAction("com.elvavik.atlasREFRESH_ALARM_MESSAGE");

        context.registerReceiver(mReceiver, filter);
    }

    @Override
    public void initView() {
        l_no_alarm_record = findView(R.id.l_no_alarm_record);
        // The child is looked up first, so a fragment the child manager already holds, such as one
        // restored from saved state, is reused rather than added a second time.
        alarmRecyclerFragment = (AlarmRecyclerFragment) getChildFragmentManager().findFragmentById(R.id.flAlarmFragment);
        if (alarmRecyclerFragment == null) {
            alarmRecyclerFragment = AlarmRecyclerFragment.createInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.flAlarmFragment, alarmRecyclerFragment)
                    .show(alarmRecyclerFragment)
                    .commit();
        }
        flAlarmFragment = findView(R.id.flAlarmFragment);
        clear = findView(R.id.clear, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(context)
                        .title(R.string.delete_alarm_records)
                        .content(R.string.confirm_clear)
                        .positiveText(R.string.clear)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Deletes the current user id's records and then refreshes, which
                                // switches to the empty layout and hides the clear button.
                                DataManager.clearAlarmRecord(context, ValueUtil.userId);
                                refreshList();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void initData() {
        // Only whether the query returns any rows matters. Zero rows shows the empty layout and
        // hides both the list container and the clear button; otherwise the reverse happens.
        // Unlike refreshList, this does not ask the child to reload.
        if (DataManager.findAlarmRecordByActiveUser(context, ValueUtil.userId, new int[]{0, 50}).size() <= 0) {
            l_no_alarm_record.setVisibility(View.VISIBLE);
            flAlarmFragment.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
        } else {
            l_no_alarm_record.setVisibility(View.GONE);
            flAlarmFragment.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
        }
    }

    public void refreshList() {
        if (DataManager.findAlarmRecordByActiveUser(context, ValueUtil.userId, new int[]{0, 50}).size() <= 0) {
            l_no_alarm_record.setVisibility(View.VISIBLE);
            flAlarmFragment.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
        } else {
            l_no_alarm_record.setVisibility(View.GONE);
            flAlarmFragment.setVisibility(View.VISIBLE);
            clear.setVisibility(View.VISIBLE);
            // The child reloads only when records exist; when there are none, its container is
            // just hidden.
            alarmRecyclerFragment.getListAsync(0);
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration made in onCreateView.
        context.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
