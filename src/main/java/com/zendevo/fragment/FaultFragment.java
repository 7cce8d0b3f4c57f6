/*
 * Shows a single error message in a text view.
 */
package com.zendevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseFragment;

public class FaultFragment extends BaseFragment {
    TextView text;
    /**
     * Empty until setErrorText is called, so by default the view shows a blank message.
     */
    String error_text ="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        setContentView(R.layout.fragment_fault);
        initView();
        initData();
        initEvent();
        return view;
    }
    @Override
    public void initView() {
        text =  findView(R.id.default_text);
        text.setText(error_text);
    }
    /**
     * The text reaches the view only in initView, during onCreateView, so this must be called
     * before the view is created; later calls leave the shown text unchanged.
     */
    public void setErrorText(String errortext){
         this.error_text =errortext;
    }

    @Override
    public void initData() {

    }
    @Override
    public void initEvent() {

    }
}
