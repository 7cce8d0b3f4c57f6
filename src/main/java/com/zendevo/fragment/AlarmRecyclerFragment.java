/*
 * Shows the active user's alarm records in a pull-to-refresh recycler list. Pages of 50 come from
 * local storage through DataManager instead of a network call, and are handed straight to the base
 * class through onResponse. onCreateView runs the base setup, then the three init steps, then
 * starts an automatic first refresh. Deleting a row updates the adapter in place and then
 * broadcasts an alarm-record refresh action.
 */
package com.zendevo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendevo.adapter.AlarmAdapter;
import com.zendevo.data.AlarmRecord;
import com.zendevo.data.DataManager;
import com.zendevo.util.ValueUtil;
import com.zendevo.view.AlarmView;

import java.util.List;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.JSON;

public class AlarmRecyclerFragment extends BaseHttpRecyclerFragment<AlarmRecord, AlarmView, AlarmAdapter> {

    public static AlarmRecyclerFragment createInstance() {
        return new AlarmRecyclerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first because the view and srlBaseHttpRecycler used below are
        // base-class fields.
        super.onCreateView(inflater, container, savedInstanceState);

        initView();
        initData();
        initEvent();

        srlBaseHttpRecycler.autoRefresh();//第一次进入触发自动刷新

        return view;
    }

    /**删除指定位置的条目并通知刷新报警记录
     * @param position
     */
    @Override
    public void onItemDelete(int position) {
        super.onItemDelete(position);
        // The item is removed from the backing list before notifying, so the adapter's count is
        // already lower. Example: deleting position 1 of 5 leaves 4 items, and the range update
        // rebinds rows 1 to 3, whose positions shifted down. Deleting position 4 of 5 leaves a
        // count of 4, which equals the position, so no range update is sent.
        adapter.getList().remove(position);
        adapter.notifyItemRemoved(position);
        if(position!=adapter.getItemCount()){
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        }

        // The broadcast goes out only after the local list is updated.
        Intent intent= new Intent();
        intent.setAction("com.elvavik.atlasREFRESH_ALARM_RECORD");
        context. sendBroadcast(intent);
    }

    @Override
    public void initView() {//必须调用
        super.initView();
    }

    @Override
    public void initData() {//必须调用
        super.initData();
    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();
    }



    @Override
    public void setList(List<AlarmRecord> list) {//必须调用
        setList(new AdapterCallBack<AlarmAdapter>() {


            @Override
            public AlarmAdapter createAdapter() {
                return new AlarmAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                // Replaces the adapter contents with the list passed to setList.
                adapter.refresh(list);
            }

        });
    }

    @Override
    public void getListAsync(int page) {//必须调用
        // The array is an offset/limit pair. Page 2 asks for {100, 50}, that is, records 100 to
        // 149.
        List<AlarmRecord> list = DataManager.findAlarmRecordByActiveUser(context, ValueUtil.userId,new int[]{page*50,50});
        // Results come from local storage, so a null error is passed and the base class treats the
        // page as loaded.
        onResponse(page, list,null);
    }

    @Override
    public List<AlarmRecord> parseArray(String json) {//必须调用
        return JSON.parseArray(json, AlarmRecord.class);
    }

    @Override
    public void changeList(List<AlarmRecord> list) {//必须调用
    }


}
