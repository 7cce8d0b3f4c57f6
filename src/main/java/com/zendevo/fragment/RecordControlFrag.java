/*
 * Lists a camera's SD-card recordings for one day and record type, plays a chosen recording in a
 * playback surface, and shows or formats the card. onCreateView binds the widgets and calls
 * initData, which reads the device's clock, labels the date and calls getPbVideo for that day. The
 * list callback stores recordArr and rebuilds the adapter in setVideoData, where tapping a row
 * opens playback through the host activity's ivyCamera and posts the result to the handler. Every
 * SDK call casts mContext to MainControlActivity, so the fragment must sit in that activity.
 * onDestroyView closes playback.
 */
package com.zendevo.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.activity.MainControlActivity;
import com.zendevo.adapter.SdVideoAdapter;
import com.zendevo.entity.Camera;
import com.dordato.ipclibrary.model.DevSDInfo;
import com.dordato.ipclibrary.model.DevSystemTime;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.video.IPBVideoListener;
import com.dordato.ipclibrary.video.PBVideoSurfaceView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseFragment;

public class RecordControlFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener, IPBVideoListener {

    private PBVideoSurfaceView pbvideoview;
    private MediaPlayer mediaPlayer;
    private TextView dateday, video_format, sd_notExist, sd_space,
            tx_wait_for_connect, tx_totaltime;
    private RecyclerView recy_pbvideo;
    SurfaceHolder surfaceHolder;
    List<Camera> list = new ArrayList<>();
    private ImageView pbvideo_search, iv_play_pause;
    private Button format_sd, btn_refresh;
    private LinearLayout l_sdcontent, rl_prgError, l_control_video, video_viariety;
    private ProgressBar prg_monitor;
    private RelativeLayout sd_set, r_video, r_no_video, r_pbvideo, r_set_sd, r_pbvideo_title;
    private SdVideoAdapter sdVideoAdapter;
    private Long sdTotalspace, sdFreespace;
    private Boolean sdExist;
    private Camera contact;
    private ArrayList<String> recordArr = new ArrayList<>();
    private TextView video_all, video_warning, video_plan;
    int utcYear, utcMonth, utcDay;
    private LoadingDialog dialog;
    private SeekBar seekBar_video;
    private Context mContext;
    int startTime, endTime;
    int selectedPosition;
    private boolean isPlay = true;


    /**
     * Maps message codes to UI work. The no-argument Handler binds to the Looper of the thread
     * that builds the fragment, so view changes sent from SDK callbacks run on that looper's
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 reloads the device time, recording list and SD info, then ends the
                // loading dialog.
                case 1:
                    initData();
                    initEvent();
                    getSDinfo();
                    dialog.stopLoading();
                    break;
                // Code 2 is sent by initData when the device login fails.
                case 2:
                    dialog.stopLoading();
                    showShortToast(R.string.login_failed_device_info);
                    break;
                // Code 3 means playback opened, so the connecting overlay is hidden.
                case 3:
                    rl_prgError.setVisibility(View.GONE);
                    break;
                case 4:
                    showShortToast(R.string.close_pbvideo_fail);
                    break;
                // Code 5 means opening failed: the spinner is replaced by the refresh button and
                // the failure text, and the overlay stays visible.
                case 5:
                    prg_monitor.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.VISIBLE);
                    tx_wait_for_connect.setText(R.string.loading_pbvideo_fail);
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog before any data arrives. It is stopped only in the SDK callbacks
     * (the list result, initData's error or handler code 2), so on the success path it stays up
     * until the list request answers.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_sdcardvideo);

        mContext = getActivity();
        dialog = new LoadingDialog(context);
        dialog.startLoading();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The Camera for this screen comes from the "contact" argument as a Serializable.
            contact = (Camera) arguments.getSerializable("contact");
            Log.e("ContactFrag", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + contact.getName());
        }

        initView();
        // initData only starts an asynchronous request; the widgets bound by initView must exist
        // before its callbacks touch them.
        initData();
        initEvent();

        return view;
    }


    /**
     * Rebuilds the list from recordArr. It is called from the list callback, which can arrive
     * after the fragment has left its activity, hence the early return when getActivity() is null.
     */
    private void setVideoData() {

        if (getActivity() == null)
            return;
        // A new adapter is built on each load from the list object recordArr refers to at this
        // moment.
        sdVideoAdapter = new SdVideoAdapter(context, recordArr);
        recy_pbvideo.setLayoutManager(new LinearLayoutManager(context));
        recy_pbvideo.setAdapter(sdVideoAdapter);

        sdVideoAdapter.setOnItemClickListener(new SdVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // selectedPosition keeps the tapped row index.
                selectedPosition = position;
                TextView number = (TextView) view.findViewById(R.id.video_number);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_video);
                // setSelection followed by a full notifyDataSetChanged redraws every row so the
                // highlight moves to the tapped one.
                sdVideoAdapter.setSelection(position);
                sdVideoAdapter.notifyDataSetChanged();

                // Puts the overlay in its connecting state before opening. The refresh button is
                // hidden and the text reset in case an earlier open failed and left them showing.
                prg_monitor.setVisibility(View.VISIBLE);
                btn_refresh.setVisibility(View.GONE);
                tx_wait_for_connect.setText(R.string.waite_for_linke);
                rl_prgError.setVisibility(View.VISIBLE);

                // The recording string at the tapped position is handed to the playback view as
                // is, together with the activity's camera.
                pbvideoview.openPBVideo(((MainControlActivity) mContext).ivyCamera, recordArr.get(position), new IPBVideoListener() {
                    @Override
                    public void openPBVideoSucc() {
                        // Callbacks go through the handler rather than touching views directly;
                        // only open success and open failure are handled.
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void openPBVideoFail(int code) {
                        Log.e("RecordControlFrag", "openPBVideoFail:打开录像失败+++++++++++++++++++++++++++++++++++++++++++ " + code);
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void closePBVideoFail(int reason) {

                    }

                    @Override
                    public void closePBVideoSucc() {

                    }

                    @Override
                    public void resumePBVideoFail(int reason) {

                    }

                    @Override
                    public void resumePBVideoSucc() {

                    }

                    @Override
                    public void pausePBVideoFail(int reason) {

                    }

                    @Override
                    public void pausePBVideoSucc() {

                    }

                    @Override
                    public void seekPBVideoSucc() {

                    }

                    @Override
                    public void seekPBVideoFail(int reason) {

                    }

                    @Override
                    public void onPlayStart() {

                    }
                });
                String number0 = recordArr.get(position).substring(25);
            }
        });

    }


    /**
     * Binds every widget, then routes the clickable ones to onClick, where a switch on the view id
     * picks the action.
     */
    @Override
    public void initView() {

        pbvideoview = (PBVideoSurfaceView) findViewById(R.id.pbvideoview);
        dateday = (TextView) findViewById(R.id.date);
        video_format = (TextView) findViewById(R.id.video_format);
        recy_pbvideo = (RecyclerView) findViewById(R.id.recy_pbvideo);
        pbvideo_search = (ImageView) findViewById(R.id.pb_search);
        sd_notExist = (TextView) findViewById(R.id.sd_not_exist);
        l_sdcontent = (LinearLayout) findViewById(R.id.l_SDContent);
        sd_set = (RelativeLayout) findViewById(R.id.sd_set);
        r_set_sd = (RelativeLayout) findViewById(R.id.r_set_sd);
        sd_space = (TextView) findViewById(R.id.sd_space);
        format_sd = (Button) findViewById(R.id.format_sd);
        r_video = (RelativeLayout) findViewById(R.id.r_video);
        r_no_video = (RelativeLayout) findViewById(R.id.r_no_video);
        r_pbvideo = (RelativeLayout) findViewById(R.id.r_pbvideo);
        l_control_video = (LinearLayout) findViewById(R.id.l_control_video);
        iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        tx_totaltime = (TextView) findViewById(R.id.tx_totaltime);
        seekBar_video = (SeekBar) findViewById(R.id.seekBar_video);
        r_pbvideo_title = (RelativeLayout) findViewById(R.id.r_pbvideo_title);
        rl_prgError = (LinearLayout) findViewById(R.id.rl_prgError);
        prg_monitor = (ProgressBar) findViewById(R.id.prg_monitor);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        tx_wait_for_connect = (TextView) findViewById(R.id.tx_wait_for_connect);
        video_viariety = (LinearLayout) findViewById(R.id.video_viariety);
        video_all = (TextView) findViewById(R.id.video_all);
        video_warning = (TextView) findViewById(R.id.video_warning);
        video_plan = (TextView) findViewById(R.id.video_plan);

        dateday.setOnClickListener(this);
        video_format.setOnClickListener(this);
        pbvideo_search.setOnClickListener(this);
        sd_set.setOnClickListener(this);
        format_sd.setOnClickListener(this);
        // Clicks on the video surface toggle the playback control bar.
        pbvideoview.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        video_all.setOnClickListener(this);
        video_warning.setOnClickListener(this);
        video_plan.setOnClickListener(this);

    }

    /**
     * 获取设备系统时间,并加载当天的录像列表
     */
    @Override
    public void initData() {

        //获取Sdk上的系统时间并显示
        ((MainControlActivity) mContext).ivyCamera.getSystemTime(new ISdkCallback<DevSystemTime>() {
            @Override
            public void onSuccess(DevSystemTime devSystemTime) {
                dateday.setText(devSystemTime.year + "-" + devSystemTime.mon + "-" + devSystemTime.day);
                // Plan type 2 is the value onClick uses for the "all types" option, so the first
                // list holds every kind of recording for the device's current day.
                getPbVideo(devSystemTime.year, devSystemTime.mon - 1, devSystemTime.day, 2);
                Log.e("RecordControlFrag", "onSuccess: 设备系统时间为+++++++++++++++++++++" + devSystemTime + "/" + devSystemTime.year + "/" + devSystemTime.mon + "/" + devSystemTime.day + "/" + devSystemTime.hour + "/" + devSystemTime.minute + "/" + devSystemTime.sec);
            }

            @Override
            public void onError(int i) {
                // If the clock cannot be read no list request is made, so the loading dialog is
                // closed here.
                dialog.stopLoading();
                showShortToast(R.string.get_pbvideo_list_fail);
            }

            @Override
            public void onLoginError(int i) {
                handler.sendEmptyMessage(2);
            }
        });

    }


    @Override
    public void initEvent() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens a date picker that starts on the phone's own date, not the device's. The chosen date
     * is written to the label as year-month-day with a 1-based month, while utcMonth keeps the
     * picker's 0-based month. The search button parses the label again, so the label is what the
     * next query uses.
     */
    protected void showDatePickDlg() {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(inflater.getContext(),new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                dateday.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                utcYear = year;
                utcMonth = month;
                utcDay = dayOfMonth;
                Log.e("RecordControlFrag", "onDateSet: " + utcYear + "-" + utcMonth + "-" + utcDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // The lookup below runs after show(), so the decor view holds the dialog's content.
        datePickerDialog.show();
        // On API 21 and later it finds the DatePicker in the dialog window and hides the first
        // view inside the picker's first child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DatePicker mdp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
            if (mdp != null) {
                ((ViewGroup) mdp.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first search in child order. It returns the first DatePicker found at any depth, or
     * null when the group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null) return result;
                }
            }
        }
        return null;
    }

    /**
     * 获取录像列表
     */
    private void getPbVideo(int year, int month, int day, int planType) {
        // Calendar.getInstance uses the phone's default time zone, so the day window is the
        // phone's local midnight to 23:59:59.
        Calendar calendar = Calendar.getInstance();
        // set() leaves the millisecond field at the current time's value; the integer division by
        // 1000 drops it, so startTime is a whole second.
        calendar.set(year, month, day, 0, 0, 0);
        startTime = (int) (calendar.getTimeInMillis() / 1000);

        // On a day with no clock change, endTime minus startTime is 86399 seconds.
        calendar.set(year, month, day, 23, 59, 59);
        endTime = (int) (calendar.getTimeInMillis() / 1000);


        ((MainControlActivity) mContext).ivyCamera.getPBList(startTime, endTime, planType, new ISdkCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> recordList) {
                // recordArr is replaced by the list object the SDK returns, and setVideoData
                // builds the adapter from it.
                recordArr = recordList;
                // An empty list hides the recycler and shows the no-video view; otherwise the
                // reverse.
                if (recordArr.size() == 0) {
                    recy_pbvideo.setVisibility(View.GONE);
                    r_no_video.setVisibility(View.VISIBLE);
                } else if (recordArr.size() > 0) {
                    recy_pbvideo.setVisibility(View.VISIBLE);
                    r_no_video.setVisibility(View.GONE);
                }

                setVideoData();
                // Both dialog types are closed because callers open different ones: the first load
                // uses the LoadingDialog, the search button uses showProgressDialog.
                dialog.stopLoading();
                dismissProgressDialog();
                Log.e("获取录像列表成功", "onSuccess: SD卡录像列表++++++++++++++++++++++++++++++++++" + recordList.size() + "/" + recordList + "/");
            }

            @Override
            public void onError(int i) {
                dismissProgressDialog();
                dialog.stopLoading();
                showShortToast(R.string.get_pbvideo_list_fail);
                Log.e("获取录像列表失败", "onError: ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" + i);
            }

            @Override
            public void onLoginError(int i) {
                dismissProgressDialog();
                dialog.stopLoading();
                showShortToast(R.string.login_failed_device_info);
                Log.e("获取录像列表登录失败", "onLoginError: ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" + i);
            }
        });

    }


    // 毫秒转换成时分秒
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch event unconsumed, so normal click handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date://选择录像日期
                showDatePickDlg();
                break;
            // Opening the type panel hides the list, the SD panel and the no-video view. Closing
            // it only hides the panel; the list comes back through the search button.
            case R.id.video_format://展开或收起录像类型选择
                if (video_viariety.getVisibility() == View.GONE) {
                    video_viariety.setVisibility(View.VISIBLE);
                    recy_pbvideo.setVisibility(View.GONE);
                    r_set_sd.setVisibility(View.GONE);
                    r_no_video.setVisibility(View.GONE);
                } else if (video_viariety.getVisibility() == View.VISIBLE) {
                    video_viariety.setVisibility(View.GONE);
                }
                break;
            case R.id.pb_search://按所选日期和录像类型查询录像
                // Queries using the label's date and the type label's text.
                video_viariety.setVisibility(View.GONE);
                recy_pbvideo.setVisibility(View.VISIBLE);
                r_set_sd.setVisibility(View.GONE);
                showProgressDialog(R.string.get_pbvideo_list);
                String date = dateday.getText().toString();
                // The label must be three hyphen-separated integers, as written by initData and
                // showDatePickDlg; parts[1] is 1-based and becomes 0-based for Calendar.
                String[] parts = date.split("\\-");
                utcYear = Integer.parseInt(parts[0]);
                utcMonth = Integer.parseInt(parts[1]) - 1;
                utcDay = Integer.parseInt(parts[2]);
                Log.e("RecordControlFrag", "onClick:--------------------------------------> " + utcYear + "/" + utcMonth + "/" + utcDay);

                // The type label is matched against the three option strings: all gives 2, alarm
                // gives 1, plan gives 0, and any other text falls back to 2.
                int planType = 0;
                if (video_format.getText().toString().equals(getString(R.string.pbvideo_alltype))) {
                    planType = 2;
                    getPbVideo(utcYear, utcMonth, utcDay, planType);
                } else if (video_format.getText().toString().equals(getString(R.string.pbvideo_alarm))) {
                    planType = 1;
                    getPbVideo(utcYear, utcMonth, utcDay, planType);
                } else if (video_format.getText().toString().equals(getString(R.string.pbvideo_plan))) {
                    planType = 0;
                    getPbVideo(utcYear, utcMonth, utcDay, planType);
                } else {
                    planType = 2;
                    getPbVideo(utcYear, utcMonth, utcDay, planType);
                }

                break;
            case R.id.sd_set://SD卡设置界面
                // Requests fresh SD info, then swaps the list and type views out for the SD
                // settings panel.
                getSDinfo();
                video_viariety.setVisibility(View.GONE);
                recy_pbvideo.setVisibility(View.GONE);
                r_no_video.setVisibility(View.GONE);
                r_set_sd.setVisibility(View.VISIBLE);
                break;
            case R.id.format_sd://SD卡格式化
                formatSd();
                break;
            case R.id.pbvideoview://单击画面显示或隐藏播放控制栏
                changeControlVideo();
                break;
            case R.id.iv_play_pause://控制视频播放的小图标
                changePlayState();
                break;
            // The three type options set the label text that the search button later compares.
            // They mark the chosen option in blue, gray the other two and close the panel.
            case R.id.video_all://录像类型为全部
                video_format.setText(getString(R.string.pbvideo_alltype));
                video_all.setTextColor(context.getResources().getColor(R.color.smallblue));
                video_warning.setTextColor(context.getResources().getColor(R.color.gray_4));
                video_plan.setTextColor(context.getResources().getColor(R.color.gray_4));
                video_viariety.setVisibility(View.GONE);
                break;
            case R.id.video_warning://录像类型为预警
                video_format.setText(getString(R.string.pbvideo_alarm));
                video_warning.setTextColor(context.getResources().getColor(R.color.smallblue));
                video_all.setTextColor(context.getResources().getColor(R.color.gray_4));
                video_plan.setTextColor(context.getResources().getColor(R.color.gray_4));
                video_viariety.setVisibility(View.GONE);
                break;
            case R.id.video_plan://录像类型为计划
                video_format.setText(getString(R.string.pbvideo_plan));
                video_plan.setTextColor(context.getResources().getColor(R.color.smallblue));
                video_all.setTextColor(context.getResources().getColor(R.color.gray_4));
                video_warning.setTextColor(context.getResources().getColor(R.color.gray_4));
                video_viariety.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取sd卡信息
     */
    public void getSDinfo() {
        ((MainControlActivity) mContext).ivyCamera.getSDInfo(new ISdkCallback<DevSDInfo>() {
            @Override
            public void onSuccess(DevSDInfo devSDInfo) {
                // isExist unboxes from the result; with no card, the status text is shown and the
                // recording content and title are hidden.
                sdExist = devSDInfo.isExist;
                sdTotalspace = devSDInfo.totalSpace;
                sdFreespace = devSDInfo.freeSpace;
                if (sdExist == false) {
                    sd_notExist.setVisibility(View.VISIBLE);
                    l_sdcontent.setVisibility(View.GONE);
                    r_pbvideo.setVisibility(View.GONE);
                    r_pbvideo_title.setVisibility(View.GONE);
                } else if (sdExist == true) {
                    sd_notExist.setVisibility(View.GONE);
                    l_sdcontent.setVisibility(View.VISIBLE);
                    r_pbvideo.setVisibility(View.VISIBLE);
                }

                // Treats the sizes as bytes and shows them in units of 1024³ with two decimals:
                // 32000000000 bytes becomes "29.80G".
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                sd_space.setText(getString(R.string.sd_card_info_total) + decimalFormat.format((double) devSDInfo.totalSpace / (1024 * 1024 * 1024)) + "G," + getString(R.string.sd_card_info_available) + decimalFormat.format((double) devSDInfo.freeSpace / (1024 * 1024 * 1024)) + "G");
            }

            @Override
            public void onError(int i) {
                showShortToast(R.string.sd_card_info_fail);
            }

            @Override
            public void onLoginError(int i) {
                showShortToast(R.string.login_failed_device_info);
            }
        });
    }

    /**
     * 格式化sd卡
     */
    public void formatSd() {
        // Asks for confirmation before formatting. autoDismiss(false) means each button dismisses
        // the dialog itself, and tapping outside does not close it.
        new MaterialDialog.Builder(context)
                .title(R.string.sd_card_format)
                .content(R.string.sd_card_format_sure)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.ensure)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        // The progress dialog shown here is closed in every result callback of
                        // formatSD.
                        showProgressDialog(R.string.sd_card_formating);
                        ((MainControlActivity) mContext).ivyCamera.formatSD(new ISdkCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                dismissProgressDialog();
                                // After a successful format the SD info is read again so the space
                                // figures update.
                                getSDinfo();
                                showShortToast(R.string.sd_card_format_success);
                            }

                            @Override
                            public void onError(int i) {
                                dismissProgressDialog();
                                showShortToast(R.string.sd_card_format_fail);
                            }

                            @Override
                            public void onLoginError(int i) {
                                dismissProgressDialog();
                                showShortToast(R.string.login_failed_device_info);
                            }
                        });

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * The fragment's own listener methods do nothing; playback opened from the list reports
     * through the anonymous listener in setVideoData.
     */
    @Override
    public void openPBVideoSucc() {

    }


    @Override
    public void closePBVideoSucc() {

    }

    @Override
    public void resumePBVideoSucc() {

    }

    @Override
    public void pausePBVideoSucc() {

    }

    @Override
    public void seekPBVideoSucc() {

    }

    @Override
    public void openPBVideoFail(int reason) {

    }

    @Override
    public void closePBVideoFail(int reason) {

    }

    @Override
    public void resumePBVideoFail(int reason) {

    }

    @Override
    public void pausePBVideoFail(int reason) {

    }

    @Override
    public void seekPBVideoFail(int reason) {

    }

    @Override
    public void onPlayStart() {

    }


    /**
     * isPlay starts true, so the first tap pauses playback and the next resumes it. The icon
     * changes with each tap to match the new state.
     */
    private void changePlayState() {
        if (isPlay) {
            iv_play_pause.setImageResource(R.drawable.playing_start);
            pbvideoview.pausePBVideo();
            isPlay = false;
        } else if (!isPlay) {
            iv_play_pause.setImageResource(R.drawable.playing_pause);
            pbvideoview.resumePBVideo();
            isPlay = true;
        }
    }

    /**
     * Toggles the control bar with 100 ms fades. Fade-out starts before the bar becomes INVISIBLE,
     * and fade-in sets VISIBLE first so the animation is seen. A bar in the GONE state matches
     * neither branch and is left alone.
     */
    public void changeControlVideo() {

        if (l_control_video.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            animation.setDuration(100);
            l_control_video.startAnimation(animation);
            l_control_video.setVisibility(View.INVISIBLE);
        } else if (l_control_video.getVisibility() == View.INVISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            animation.setDuration(100);
            l_control_video.setVisibility(View.VISIBLE);
            l_control_video.startAnimation(animation);
        }
    }

    @Override
    public void onDestroyView() {
        // Playback is closed before super.onDestroyView() so the surface view is closed while the
        // fragment still holds its view.
        pbvideoview.closePBVideo();
        super.onDestroyView();
    }

}
