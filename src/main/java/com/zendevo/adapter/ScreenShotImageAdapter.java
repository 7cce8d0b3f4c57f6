/*
 * BaseAdapter for ScreenShotImage items shown in ScreenShotImageView rows. Its helpers switch the
 * view class's static selection mode, set each item's selected flag, then notify so the rows
 * redraw. Because the mode flag is static on ScreenShotImageView, a change applies to every such
 * view at once.
 */
package com.zendevo.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.zendevo.entity.ScreenShotImage;
import com.zendevo.view.ScreenShotImageView;

import zuo.biao.library.base.BaseAdapter;

public class ScreenShotImageAdapter extends BaseAdapter<ScreenShotImage, ScreenShotImageView> {
    /**构造函数
     * @param context
     */
    public ScreenShotImageAdapter(Activity context) {
        super(context);
    }

    @Override
    public ScreenShotImageView createView(int position, ViewGroup parent) {
        return new ScreenShotImageView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    //全选
    public void selecteAll(){
        // Turns selection mode on and marks every item selected.
        ScreenShotImageView.isSelecteMode = true;
        for(ScreenShotImage sci:list)
            sci.setSelecte(true);
        notifyListDataSetChanged();
    }

    //取消全选
    public void cancelSelectAll(){
        // Clears every item's selection but leaves selection mode as it is.
        for(ScreenShotImage sci:list)
            sci.setSelecte(false);
        notifyListDataSetChanged();
    }

    //退出选择模式
    public void existSelectMode(){
        // Leaves selection mode and clears all selections, so no stale selection remains when the
        // mode is entered again.
        ScreenShotImageView.isSelecteMode = false;
        for(ScreenShotImage sci:list){
            sci.setSelecte(false);
        }
        notifyListDataSetChanged();
    }

    //进入选择模式
    public void setSelMode(){
        // Enters selection mode with no item selected, unlike selecteAll.
        ScreenShotImageView.isSelecteMode = true;
        for(ScreenShotImage sci:list){
            sci.setSelecte(false);
        }
        notifyListDataSetChanged();
    }
}
