/*
 * Settings screen that inflates its layout, then calls initView, initData and initEvent in that
 * order. This order makes the image fields exist before any click listener is registered.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseActivity;

public class SettingSystemActivity extends BaseActivity  implements View.OnClickListener {
    ImageView a_vibrate_img,a_mute_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_set);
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
        a_vibrate_img = findView(R.id.a_vibrate_img);
        a_mute_img = findView(R.id.a_mute_img);
    }

    @Override
    public void initEvent() {
        // Registers this activity as the click listener of these three views, so their taps reach
        // onClick, which switches on the view id.
        findView(R.id.a_vibrate_btn, this);
        findView(R.id.a_mute_btn, this);
        findView(R.id.set_allarmRing, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

                default:
                    break;
                }
    }
    @Override
    public void initData() {
    }

}
