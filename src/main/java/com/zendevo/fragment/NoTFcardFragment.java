/*
 * Shows a fixed layout telling the user that no storage card is set up. It follows the
 * BaseFragment sequence of setContentView followed by initView, initData and initEvent, all three
 * of which are empty, so the fragment only inflates its layout.
 */
package com.zendevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseFragment;

/**
 * @className NoTFcardFragment
 * @description 未设置存储卡fragment
 */
public class NoTFcardFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_nosdcard);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
