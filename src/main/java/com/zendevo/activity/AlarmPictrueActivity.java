/*
 * Loads the picture file named by the alarmPictruePath extra into one full-screen ImageView
 * through Glide, and closes on a tap of that view. The status bar is made black before the layout
 * is set.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvavik.atlas.R;

import java.io.File;

import zuo.biao.library.base.BaseActivity;

/**
 * Full-screen view of the picture of an alarm record (extra alarmPictruePath, a file path). A tap
 * closes it.
 */
public class AlarmPictrueActivity extends BaseActivity {
    private ImageView iv_alarm_pictrue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarResource(R.color.black);
        setContentView(R.layout.activity_alarm_pictrue);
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
        iv_alarm_pictrue = findView(R.id.iv_alarm_pictrue);
    }

    @Override
    public void initData() {
        // The extra goes straight into new File, which throws NullPointerException when the extra
        // is missing.
        Glide.with(this).load(new File(getIntent().getStringExtra("alarmPictruePath"))).into(iv_alarm_pictrue);
    }

    @Override
    public void initEvent() {
        iv_alarm_pictrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
