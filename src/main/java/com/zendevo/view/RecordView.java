package com.zendevo.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseView;

public class RecordView extends BaseView<String> {

    private TextView record_name;


    public RecordView(Activity context, ViewGroup parent) {
        super(context, R.layout.list_record_item, parent);
    }

    @Override
    public View createView() {
        record_name = findView(R.id.rName);
        return super.createView();
    }

    @Override
    public void bindView(String item) {

        // A null name is bound as an empty string, so data is never null.
        super.bindView(item == null ? "" : item); // data = item;

        // 名称去掉前 6 个字符后显示
        // For example, "abcdef12.mp4" is shown as "12.mp4"; a shorter name is shown as empty.
        record_name.setText(data.substring(Math.min(6, data.length()), data.length()));
    }
}
