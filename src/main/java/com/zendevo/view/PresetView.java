/*
 * Shows one Preset as a list item. createView finds the image and name views in the item_preset
 * layout, and bindView loads the preset's file into the image with Glide and writes its name.
 */
package com.zendevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendevo.entity.Preset;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseView;

public class PresetView extends BaseView<Preset> {

    //UI显示区
    private ImageView img_preset;
    private TextView tv_preset_name;

    public PresetView(Activity context, ViewGroup parent) {
        super(context, R.layout.item_preset, parent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        img_preset = findView(R.id.img_preset);
        tv_preset_name = findView(R.id.tv_preset_name);
        return super.createView();
    }


    @Override
    public void bindView(Preset item) {
        // A null item becomes an empty Preset, so data is never null below.
        super.bindView(item == null ? new Preset() : item); // data = item;

        Glide.with(context).load("file://" + data.getFile()).into(img_preset);
        tv_preset_name.setText(data.getName());

    }
}
