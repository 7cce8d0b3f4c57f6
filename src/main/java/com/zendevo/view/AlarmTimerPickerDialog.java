/*
 * Shows a time-picker dialog whose minute spinner steps in fixed intervals instead of single
 * minutes. onCreate reaches into the platform TimePicker through internal resource ids. It narrows
 * the minute spinner to one position per interval and labels the positions with minuteText.
 * onClick turns the chosen position back into a minute by multiplying it by the interval. If any
 * lookup fails, mTimePicker is cleared and the dialog behaves like the stock one.
 */
package com.zendevo.view;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间自定义子控件，分钟按固定间隔选择
 */
public class AlarmTimerPickerDialog extends TimePickerDialog {

    TimePicker mTimePicker;
    /**
     * Minutes per spinner step. Only the interval constructor sets it, so the other constructors
     * leave it at 0; the division in onCreate then throws and lands in the catch.
     */
    int increment;
    /**
     * Labels shown on the minute spinner, one per position; with an interval of 30 the two
     * positions 0 and 1 read 00 and 30.
     */
    private String[] minuteText = {"00","30"};
    /**
     * Set only by the interval constructor; while it is null, onClick hands every button to the
     * stock dialog.
     */
    OnTimeSetListener mCallback;

    public AlarmTimerPickerDialog(Context context,int theme, OnTimeSetListener callback,
                                   int hourOfDay, int minute, boolean is24HourView){
        super(context,theme, callback, hourOfDay, minute,is24HourView);

    }

    public AlarmTimerPickerDialog(Context context, int theme,
                                  OnTimeSetListener listener, int hour, int minute, boolean is24HourView,
                                  int minuteInterval, String[] minuteText) {
        super(context, theme, listener, hour, minute, is24HourView);
        this.mCallback = listener;
        this.increment = minuteInterval;
        this.minuteText = minuteText;
    }

    public AlarmTimerPickerDialog(Context context, OnTimeSetListener callback,
                                   int hourOfDay, int minute, boolean is24HourView) {
        super(context, callback, hourOfDay, minute, is24HourView);
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only the confirm button of a dialog whose minute spinner counts intervals reports the
        // minute as index times interval; the rest is the plain dialog's.
        if (which == BUTTON_POSITIVE && mCallback != null && mTimePicker != null) {
         mTimePicker.clearFocus();
         mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                 mTimePicker.getCurrentMinute() * increment);

        } else {
            super.onClick(dialog, which);
        }
    }
    protected void onStop() {
        // override and do nothing
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            @SuppressLint("PrivateApi") Class<?> idClass = Class.forName("com.android.internal.R$id");
            //得到   com.android.internal.R.id.timePicker` 资源类的实例
            Field timePickerField = idClass.getField("timePicker");
            mTimePicker = findViewById(timePickerField.getInt(null));
            //同上，找到minute资源实例.
            Field field = idClass.getField("minute");
            // Example with interval 15: positions run from 0 to 60/15-1 = 3, and choosing position
            // 2 is later reported as minute 30.
            @SuppressLint("PrivateApi") NumberPicker mMinuteSpinner =
                    mTimePicker.findViewById(field.getInt(null));
            //设置最小值为0
            mMinuteSpinner.setMinValue(0);
            //设置最大值为间隔数
            mMinuteSpinner.setMaxValue((60 / increment)-1);
            List<String> displayedValues = new ArrayList<>();
            //根据间隔生成分钟文本
            for (int i = 0; i < 60; i += increment) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(minuteText);

        } catch (Exception e) {
            e.printStackTrace();
            // The minute spinner still counts minutes.
            mTimePicker = null;

        }


    }
}
