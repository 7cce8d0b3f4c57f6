/*
 * Binds AlarmRecord items to AlarmView rows through the library BaseAdapter, which holds the item
 * list; this class only supplies a new AlarmView whenever the base class asks for a row.
 */
package com.zendevo.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.zendevo.data.AlarmRecord;
import com.zendevo.view.AlarmView;

import zuo.biao.library.base.BaseAdapter;

/**AlarmView的适配器
 * @use 只需new AlarmAdapter()，再view.setAdapter(adapter)，然后adapter.refresh(...)
 */
public class AlarmAdapter extends BaseAdapter<AlarmRecord, AlarmView> {

    /**构造函数
     * @param context
     */
    public AlarmAdapter(Activity context) {
        super(context);
    }

    @Override
    public AlarmView createView(int position, ViewGroup parent) {
        return new AlarmView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

}
