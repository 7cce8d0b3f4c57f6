/*
 * Shows a camera device's clock and lets the user set it from wheel pickers. onCreateView takes
 * the Camera from the arguments, then initView asks the activity's camera for the device time and
 * builds the date, time and time-zone wheels, seeded with the phone's own current time. Scrolling
 * the year, month or day wheel calls updateStatus, which resizes the day wheel to the chosen
 * month's length. The set-time button copies the wheel positions into the shared devSystemTime,
 * sends it to the device, and on success reads the time back to refresh the displayed text.
 */
package com.zendevo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.activity.MainControlActivity;
import com.zendevo.adapter.DataTimeZoneAdapter;
import com.zendevo.adapter.DateNumericAdapter;
import com.zendevo.entity.Camera;
import com.zendevo.wheel.widget.OnWheelScrollListener;
import com.zendevo.wheel.widget.WheelView;
import com.dordato.ipclibrary.model.DevSystemTime;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;

import java.util.Calendar;

import zuo.biao.library.base.BaseFragment;

public class TimeControlFrag extends BaseFragment implements View.OnClickListener{
    /**
     * Date and time wheels: each wheel position is an offset, so year = position + 2010, month and
     * day = position + 1, and hour and minute equal their position.
     */
    WheelView date_day;
    WheelView date_year;
    WheelView date_month;
    WheelView date_hour;
    WheelView date_minute;
    TextView time_text;
    ProgressBar progressBar;
    RelativeLayout setting_time;
    RelativeLayout setting_urban_title;
    RelativeLayout settingTimeZone;


    int  result;
    /**
     * Time-zone wheel position recorded by the set-timezone button; onClick makes no device call
     * for it.
     */
    int  current_urban;
    private Camera contact;
    private Button btnTimeSet;
    private Context mContext;
    /**
     * One object serves both the initial device read, which replaces it, and the set request, so
     * any field the set request does not assign keeps the last value read from the device.
     */
    private DevSystemTime devSystemTime = new DevSystemTime();

    /**
     * Time-zone wheel, filled by DataTimeZoneAdapter with the range -11 to 12.
     */
    WheelView w_urban;
    int[] half_zone_time = new int[] {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            29,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            25,
            15,
            26,
            16,
            24,
            17,
            27,
            18,
            19,
            20,
            28,
            21,
            22,
            23
    };

    /**
     * Attached only to the year, month and day wheels, so the day range is rechecked when a scroll
     * starts and again when it ends; hour and minute changes never call updateStatus.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            updateStatus();
        }

        public void onScrollingFinished(WheelView wheel) {
            updateStatus();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_time_control);
        mContext = getActivity();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The log on the next line dereferences contact, so when arguments are present the
            // "contact" key must hold a Camera.
            contact = (Camera) bundle.getSerializable("contact");
            Log.e("ContactFrag", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + contact.getUid() + "/" + contact.getAccount());
        }
        // initView must run first, because initEvent and onClick use the views it looks up.
        initView();
        initData();
        initEvent();


        return view;
    }

    @Override
    public void initView() {
        ((MainControlActivity)mContext).ivyCamera.getSystemTime(new ISdkCallback<DevSystemTime>() {
            @Override
            public void onSuccess(DevSystemTime result) {
                devSystemTime = result;
                time_text.setText(result.year + "/" + result.mon + "/" + result.day + " " + result.hour + ":" + result.minute);
                progressBar.setVisibility(View.GONE);
                time_text.setVisibility(View.VISIBLE);
                Log.e("TimeControlFrag", "onSuccess: 设备系统时间为+++++++++++++++++++++" + result + "/" + result.year + "/" + result.mon + "/" + result.day
                        + "/" + result.hour + "/" + result.minute + "/" + result.sec);
            }

            @Override
            public void onError(int error) {
                progressBar.setVisibility(View.GONE);
                showShortToast(R.string.get_camera_info_failed);
            }

            @Override
            public void onLoginError(int error) {
                progressBar.setVisibility(View.GONE);
                showShortToast(R.string.login_failed_device_info);
            }
        });
        // The wheels start at the phone's local time, not the device time, so the user edits from
        // "now" on the phone.
        Calendar calendar = Calendar.getInstance();
        setting_time = findView(R.id.setting_time);
        time_text = findView(R.id.time_text);
        progressBar = findView(R.id.progressBar);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        date_year = findView(R.id.date_year);
        DateNumericAdapter yearAdapter = new DateNumericAdapter(context, 2010, 2036);
        date_year.setViewAdapter(yearAdapter);
        // Year position is counted from 2010, so 2024 becomes position 14.
        date_year.setCurrentItem(curYear - 2010);
        date_year.addScrollingListener(scrolledListener);
        date_year.setCyclic(true);
        date_month = findView(R.id.date_month);
        DateNumericAdapter monthAdapter = new DateNumericAdapter(context, 1, 12);
        date_month.setViewAdapter(monthAdapter);
        date_month.setCurrentItem(curMonth - 1);
        date_month.addScrollingListener(scrolledListener);
        date_month.setCyclic(true);
        date_day = findView(R.id.date_day);
        DateNumericAdapter dayAdapter = new DateNumericAdapter(context, 1, 31);
        date_day.setViewAdapter(dayAdapter);
        date_day.setCurrentItem(curDay - 1);
        date_day.addScrollingListener(scrolledListener);
        date_day.setCyclic(true);
        date_hour = findView(R.id.date_hour);
        DateNumericAdapter hourAdapter = new DateNumericAdapter(context, 0, 23);
        date_hour.setViewAdapter(hourAdapter);
        date_hour.setCurrentItem(curHour);
        date_hour.setCyclic(true);
        date_minute = findView(R.id.date_minute);
        DateNumericAdapter minuteAdapter = new DateNumericAdapter(context, 0, 59);
        date_minute.setViewAdapter(minuteAdapter);
        date_minute.setCurrentItem(curMinute);
        date_minute.setCyclic(true);
        w_urban = findView(R.id.w_urban);
        DataTimeZoneAdapter urbanAdapter = new DataTimeZoneAdapter(context, -11, 12);
        w_urban.setViewAdapter(urbanAdapter);
        w_urban.setCyclic(true);
        setting_urban_title = findView(R.id.setting_urban_title);
        settingTimeZone = findView(R.id.setting_timezone);
    }

    @Override
    public void initEvent() {
        // Both buttons are looked up with this fragment passed in, matching the two ids handled in
        // onClick.
        findView(R.id.bt_set_timezone, TimeControlFrag.this);
        btnTimeSet = findView(R.id.bt_set_time, TimeControlFrag.this);
    }

    /**
     * Recomputes the valid day range from the year and month wheels and swaps in a day adapter of
     * that length.
     */
    public void updateStatus() {
        int year = this.date_year.getCurrentItem() + 2010;
        int month = this.date_month.getCurrentItem() + 1;
        // Months 1, 3, 5, 7, 8, 10 and 12 skip this block and get 31 days; February is handled
        // inside, and the other months get 30.
        if (month != 1 && month != 3 && month != 5 && month != 7 && month != 8 && month != 10 && month != 12) {
            if (month == 2) {
                boolean leapyear = false;
                // Gregorian rule: a century year is leap only if divisible by 400, otherwise any
                // year divisible by 4 is leap; for example 2024 gives 29 days and 2025 gives 28.
                if (year % 100 == 0) {
                    if (year % 400 == 0) {
                        leapyear = true;
                    }

                } else if (year % 4 == 0) {
                    leapyear = true;
                }

                if (leapyear) {
                    // Day position 29 or more means day 30 or 31, which is past the end of a leap
                    // February, so the wheel is scrolled before the shorter adapter is installed;
                    // the same check on the other branches uses the limits 27 and 29.
                    if (this.date_day.getCurrentItem() > 28) {
                        this.date_day.scroll(30, 2000);
                    }

                    this.date_day.setViewAdapter(new DateNumericAdapter(this.context, 1, 29));
                } else {
                    if (this.date_day.getCurrentItem() > 27) {
                        this.date_day.scroll(30, 2000);
                    }

                    this.date_day.setViewAdapter(new DateNumericAdapter(this.context, 1, 28));
                }
            } else {
                if (this.date_day.getCurrentItem() > 29) {
                    this.date_day.scroll(30, 2000);
                }

                this.date_day.setViewAdapter(new DateNumericAdapter(this.context, 1, 30));
            }
        } else {
            this.date_day.setViewAdapter(new DateNumericAdapter(this.context, 1, 31));
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_set_timezone:
                current_urban = w_urban.getCurrentItem();
                break;
            case R.id.bt_set_time:
                // The spinner replaces the time text until the read-back succeeds or the set fails.
                progressBar.setVisibility(View.VISIBLE);
                time_text.setVisibility(View.GONE);
                // Sent with the wheel values so the device treats this as a manually set time.
                devSystemTime.timeSource = 1;//1表示手动设置时间
                // Mirrors the phone's 12/24-hour setting in the request.
                devSystemTime.timeFormat = (DateFormat.is24HourFormat(context)) ? 1 : 0;//表示24小时制   0表示12小时制

                // Wheel positions become calendar values, for example year position 14 gives 2024
                // and day position 0 gives day 1.
                devSystemTime.year = this.date_year.getCurrentItem() + 2010;
                devSystemTime.mon = this.date_month.getCurrentItem() + 1;
                devSystemTime.day = this.date_day.getCurrentItem() + 1;
                devSystemTime.hour = this.date_hour.getCurrentItem();
                devSystemTime.minute = this.date_minute.getCurrentItem();
                // Seconds are zeroed because there is no seconds wheel.
                devSystemTime.sec = 0;

                Log.e("TimeControlFrag", "onSuccess:++++++++++++++++++++++++++++++++" + devSystemTime.year + "/" + devSystemTime.mon + "/" + devSystemTime.day + "/" + devSystemTime.hour + "/" + devSystemTime.minute + "/" + devSystemTime.sec);
                ((MainControlActivity) mContext).ivyCamera.setSystemTime(devSystemTime, new ISdkCallback<DevSystemTime>() {
                    @Override
                    public void onSuccess(DevSystemTime result) {
                        showShortToast(R.string.set_deviece_time_success);
                        ((MainControlActivity) mContext).ivyCamera.getSystemTime(new ISdkCallback<DevSystemTime>() {
                            @Override
                            public void onSuccess(DevSystemTime result) {
                                progressBar.setVisibility(View.GONE);
                                time_text.setVisibility(View.VISIBLE);
                                time_text.setText(result.year + "/" + result.mon + "/" + result.day + " " + result.hour + ":" + result.minute);
                                Log.e("TimeControlFrag", "onSuccess: 设备系统时间为+++++++++++++++++++++" + result.timeSource + "/" + result.year + "/" + result.mon + "/" + result.day
                                        + "/" + result.hour + "/" + result.minute + "/" + result.sec);
                            }

                            @Override
                            public void onError(int error) {

                            }

                            @Override
                            public void onLoginError(int error) {

                            }
                        });
                        Log.e("TimeControlFrag", "onSuccess:++++++++++++++++++++++++++++++++" + "设置系统时间成功");
                    }

                    @Override
                    public void onError(int error) {
                        progressBar.setVisibility(View.GONE);
                        time_text.setVisibility(View.VISIBLE);
                        showShortToast(R.string.set_deviece_time_fail);
                        Log.e("TimeControlFrag", "onError:++++++++++++++++++++++++++++++++" + "设置系统时间失败" + error);
                    }

                    @Override
                    public void onLoginError(int error) {
                        progressBar.setVisibility(View.GONE);
                        time_text.setVisibility(View.VISIBLE);
                        showShortToast(R.string.login_failed_device_info);
                        Log.e("TimeControlFrag", "onLoginError:++++++++++++++++++++++++++++++++" + "设置系统时间登录失败" + error);
                    }
                });
                break;
        }
    }
}
