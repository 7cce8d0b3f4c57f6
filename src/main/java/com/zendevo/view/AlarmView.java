/*
 * Binds one alarm record to a swipeable list row that shows the device name, the alarm time and a
 * snapshot image. Swiping reveals a delete action. After confirmation it removes the record from
 * the database and asks the list to drop the row. Tapping the row opens the snapshot in its own
 * activity when the record has an image path.
 */
package com.zendevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zendevo.activity.AlarmPictrueActivity;
import com.zendevo.data.AlarmRecord;
import com.zendevo.data.DataManager;
import com.zendevo.util.CommonUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.elvavik.atlas.R;

import zuo.biao.library.base.BaseView;

public class AlarmView extends BaseView<AlarmRecord> {
    private ImageView iv_alarm_pictrue;
    private TextView robotId, allarmType, allarmTime;
    private SwipeMenuLayout smlAlarm;
    /**
     * Glide options that fall back to the default alarm drawable and bypass both the memory and
     * disk caches.
     */
    RequestOptions options = new RequestOptions()
            .error(R.drawable.alarm_default)
            .placeholder(R.drawable.alarm_default)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    public AlarmView(Activity activity, ViewGroup viewGroup) {
        super(activity, R.layout.list_alarm_record_item3, viewGroup);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        iv_alarm_pictrue = findView(R.id.iv_alarm_pictrue);
        robotId = findView(R.id.robot_id);
        allarmType = findView(R.id.allarm_type);
        allarmTime = findView(R.id.allarm_time);
        smlAlarm = findView(R.id.smlAlarm);

        findView(R.id.llDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swipe menu is closed first so the row is back in its resting position when
                // the dialog appears.
                smlAlarm.quickClose();
                new MaterialDialog.Builder(context)
                        .title(R.string.delete_alarm_records)
                        .content(R.string.are_you_sure_delete)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            // Deletes by the record's id, then passes this row's position to the
                            // delete listener so the list removes the matching entry.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // 查找数据库，删除记录
                                DataManager.deleteAlarmRecordById(context, data.id);
                                // 刷新界面，删除相对应的显示信息
                                onItemDeleteListener.onItemDelete(position);
                            }
                        })
                        .show();
            }
        });
        findView(R.id.llAlarm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty image path means there is no snapshot, so nothing is opened.
                if (data.alarmPictruePath .equals("")){
                    return;
                }
                Intent intent = new Intent(context, AlarmPictrueActivity.class);
                intent.putExtra("alarmPictruePath",data.alarmPictruePath);
                context.startActivity(intent);
            }
        });

        return super.createView();
    }

    @Override
    public void bindView(AlarmRecord alarmRecord) {
        // A null record is replaced by an empty one, so data is never null in the lines below.
        super.bindView(alarmRecord == null ? new AlarmRecord() : alarmRecord);

        robotId.setText(CommonUtil.getDeviceName(data.deviceId)); //取设备的名字

        // alarmTime holds a timestamp as a numeric string; a non-numeric value makes parseLong
        // throw NumberFormatException.
        allarmTime.setText(CommonUtil.ConvertTimeByLong(Long.parseLong(data.alarmTime))); //时间戳转时间
        // The stored value is a filesystem path, so the file scheme is prefixed for Glide to load
        // it as a local file.
        Glide.with(context).load("file://"+data.alarmPictruePath).into(iv_alarm_pictrue);
        allarmType.setText(R.string.allarm_type2);
    }


}
