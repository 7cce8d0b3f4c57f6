/*
 * Drives a camera's alarm settings screen for motion, sound and human (pedestrian) detection.
 * Handler message 1, posted from onCreateView, binds the views, checks device abilities, then
 * reads the motion, sound and pedestrian configs through the hosting MainControlActivity's
 * ivyCamera. Each read replaces the in-memory objects devMotionDetect, devAudioDetect or
 * pedestrianDetectConfig and repaints the matching rows. Taps and radio choices edit those same
 * objects in place and send them whole with the matching set call. Weekly schedules are per-day
 * 48-bit masks of half-hour slots, and transferTime and transformAlertPlanTime convert between
 * those masks and the "HH:mm" text shown in the schedule rows.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.activity.MainControlActivity;
import com.zendevo.activity.PhotoCropActivity;
import com.zendevo.adapter.AlarmHalfHourAdpater;
import com.zendevo.adapter.AlarmTimeAdpater;
import com.zendevo.entity.Camera;
import com.zendevo.wheel.widget.WheelView;
import com.dordato.ipclibrary.model.DevAbility;
import com.dordato.ipclibrary.model.DevAudioDetect;
import com.dordato.ipclibrary.model.DevMotionDetect;
import com.dordato.ipclibrary.model.PedestrianDetectConfig;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.elvavik.atlas.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zuo.biao.library.base.BaseFragment;

/**
 * One onClick switch serves every tappable row, dispatching by view id. The views fetched in
 * initEvent with this as a second argument match the ids that switch handles. The three radio
 * groups use their own listeners, set in initView.
 */
public class AlarmControlFrag extends BaseFragment implements View.OnClickListener {
    RelativeLayout rl_area;

    ImageView device_motion_detection;
    RadioGroup rg_setSens,rg_setTrigger;
    RelativeLayout rl_sensitivity,rl_trigger1,rl_rg_trigger;
    RelativeLayout rl_schedule;
    TextView tx_monday, tx_tuseday, tx_wednesday, tx_thursday, tx_friday, tx_saturday, tx_sunday;
    /**
     * Sound-schedule start and end fields for each day, filled by getVoiceState and by the time
     * picker (flags 15 to 28). The voice confirm buttons read both fields of a day and turn them
     * into a mask.
     */
    TextView voice_mon_start, voice_tuse_start, voice_wednes_start, voice_thur_start, voice_fri_start, voice_satur_start, voice_sunday_start;
    TextView voice_mon_end, voice_tuse_end, voice_wednes_end, voice_thur_end, voice_fri_end, voice_satur_end, voice_sunday_end;
    /**
     * Per-day confirm and delete buttons for the motion schedule. Confirm stores the range shown
     * in that day's two fields, and delete stores 0, meaning no slot is armed that day.
     */
    ImageView confirm_monday, confirm_tuse, confirm_wednes, confirm_thur, confirm_fri, confirm_satur, confirm_sunday;
    ImageView delete_monday, delete_tuse, delete_wednes, delete_thur, delete_fri, delete_satur, delete_sunday;

    /**
     * Sound-schedule counterparts of the motion confirm and delete buttons. They write into
     * devAudioDetect.schedule at the same index per day, 0 for Monday through 6 for Sunday.
     */
    ImageView voice_confirm_monday, voice_confirm_tuse, voice_confirm_wednes, voice_confirm_thur, voice_confirm_fri, voice_confirm_satur, voice_confirm_sunday;
    ImageView voice_delete_monday, voice_delete_tuse, voice_delete_wednes, voice_delete_thur, voice_delete_fri, voice_delete_satur, voice_delete_sunday;

    RelativeLayout rl_motion_detection,rl_rg_sens,rl_voice_sensitivity,rl_rg_voice_sens;
    RelativeLayout rl_voice_detection;
    TextView tx_voice_monday, tx_voice_tuseday, tx_voice_wednesday, tx_voice_thursday, tx_voice_friday, tx_voice_saturday, tx_voice_sunday;
    ImageView device_voice_detection;
    RadioGroup rg_setVoiceSensitivity;

    RelativeLayout rl_voice_schedule;
    LinearLayout rl_voice_schedule_content,ll_voice_content;
    LinearLayout rl_schedule_content,ll_motion_content;

    private RadioButton rb_voice_sens0,rb_voice_sens1,rb_voice_sens2,rb_voice_sens3,rb_voice_sens4;
    /**
     * Motion schedule fields, a start and an end per day holding "HH:mm" text. getMotionState
     * fills them from the camera and the picker overwrites them with flags 1 to 14. The confirm
     * buttons convert both with transferTime.
     */
    TextView mon_start,mon_end,tuse_start,tuse_end,wednes_start,wednes_end,thur_start,thur_end,fri_start,fri_end,satur_start,satur_end,sunday_start,sunday_end;//所有的时间控件表示
    /**
     * Working copy of the motion config. It starts as a default instance and is replaced by the
     * object returned from getMotionDetectConfig. Every motion edit mutates it in place before
     * setMotionState sends all of its fields, so whatever it holds at send time is what the camera
     * receives.
     */
    DevMotionDetect devMotionDetect= new DevMotionDetect();
    /**
     * Working copy of the sound-detection config. It is replaced by getVoiceState's result and
     * mutated by the voice toggle, voice sensitivity and voice schedule buttons before
     * setVoiceState sends it.
     */
    DevAudioDetect devAudioDetect = new DevAudioDetect();
    /**
     * Starts non-null, but getPedestrianDetectConfig replaces it with the callback result, which
     * may be null. The human-detection taps and setPedestrianDetectConfig test for null; on null
     * the setter shows the unsupported-feature toast instead of sending.
     */
    PedestrianDetectConfig pedestrianDetectConfig = new PedestrianDetectConfig();
    TextView tx_human_detection_off;
    TextView tx_human_detection_on;
    //音频和移动侦测部分
    private RadioButton rb_sens_0,rb_sens_1,rb_sens_2,rb_sens_3,rb_sens_4;
    private RadioButton rb_trigger_0,rb_trigger_1,rb_trigger_2,rb_trigger_3,rb_trigger_4;
    RelativeLayout rl_human_detection ;
    private  Camera contact;
    /**
     * Taken from the default motion config at construction and overwritten with result.areaAmba on
     * each successful motion read.
     */
    DevMotionDetect.AreaInfo[] areaInfo = devMotionDetect.areaAmba;

    TextView pt_schedule,pt_sensitivity,pt_voice_schedule,pt_trigger,pt_voice_sensitivity,pt_area;
    private Context mContext;
     /**
      * Copies of the last sensitivity values read from the camera. motion_sensitivity picks the
      * motion radio that getMotionState checks, and voice_sensitivity does the same in
      * getVoiceState. Both are on the device scale, which is not the button order.
      */
     int voice_sensitivity,motion_sensitivity;//移动侦测和声音侦测的灵敏度
     /**
      * motion_enable and motion_trigger mirror the last motion read. motion_enable decides whether
      * getMotionState shows the expanded or the collapsed motion row and whether it syncs the
      * sensitivity and trigger radios.
      */
     int motion_enable,voice_enable,motion_trigger;//移动侦测和声音侦测的开关
     /**
      * set_time holds transferTime's latest result. input_time holds the day mask a confirm button
      * computes before it is written into a schedule slot or refused as negative.
      */
     long set_time,input_time;
    //定义时间参数
    int hour,minute;//所选的时和分
    /**
     * Loading spinner started in onCreateView. It is stopped by getPedestrianDetectConfig's
     * success or error callback, or by handler message 0 after a login error. showTimePickDlg
     * declares a local dialog that shadows this field.
     */
    private LoadingDialog dialog;
    /**
     * Registered for one broadcast action in regFilter and unregistered in onDestroyView. Keep the
     * two calls paired: unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_alarm_control);
        mContext = this.getActivity();
        // Registration runs on every view creation and is undone in onDestroyView, so there is one
        // registration per view lifetime.
        regFilter();
        dialog = new LoadingDialog(context);
        // The spinner covers the whole start-up sequence and is only dismissed by the pedestrian
        // read, the last one that message 1 starts.
        dialog.startLoading();
        contact = (Camera) getIntent().getSerializableExtra("contact");
        // View binding and the camera reads are deferred to the handler rather than done inline,
        // so they run after onCreateView has returned the view. Message 1 runs initView, initData,
        // initEvent and then the three config reads, in that order.
        handler.sendEmptyMessage(1);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        // Binds the three radio groups and their buttons and installs their change listeners. It
        // must run before getMotionState and getVoiceState deliver results, because those
        // callbacks check these buttons and write the pt_ labels; message 1 runs it first.
        rg_setSens=(RadioGroup)findViewById(R.id.rg_setSensitivity1);
        rb_sens_0=(RadioButton)findViewById(R.id.rb_sens0);
        rb_sens_1=(RadioButton)findViewById(R.id.rb_sens1);
        rb_sens_2=(RadioButton)findViewById(R.id.rb_sens2);
        rb_sens_3=(RadioButton)findViewById(R.id.rb_sens3);
        rb_sens_4=(RadioButton)findViewById(R.id.rb_sens4);
        rg_setTrigger=(RadioGroup)findViewById(R.id.rg_setTrigger);
        rb_trigger_0=(RadioButton)findViewById(R.id.rb_trigger0);
        rb_trigger_1=(RadioButton)findViewById(R.id.rb_trigger1);
        rb_trigger_2=(RadioButton)findViewById(R.id.rb_trigger2);
        rb_trigger_3=(RadioButton)findViewById(R.id.rb_trigger3);
        rb_trigger_4=(RadioButton)findViewById(R.id.rb_trigger4);
        rg_setVoiceSensitivity = (RadioGroup) findViewById(R.id.rg_setVoiceSensitivity);
        rb_voice_sens0 = (RadioButton) findViewById(R.id.rb_voice_sens0);
        rb_voice_sens1 = (RadioButton) findViewById(R.id.rb_voice_sens1);
        rb_voice_sens2 = (RadioButton) findViewById(R.id.rb_voice_sens2);
        rb_voice_sens3 = (RadioButton) findViewById(R.id.rb_voice_sens3);
        rb_voice_sens4 = (RadioButton) findViewById(R.id.rb_voice_sens4);
        rl_motion_detection = (RelativeLayout) findViewById(R.id.rl_motion_detection);
        rl_sensitivity = (RelativeLayout) findViewById(R.id.rl_sensitivity);
        rl_trigger1 = (RelativeLayout) findViewById(R.id.rl_trigger1);
        device_motion_detection = (ImageView) findViewById(R.id.device_motion_detection);
        pt_sensitivity = (TextView)findViewById(R.id.pt_sensitivity);
        pt_trigger = (TextView)findViewById(R.id.pt_trigger);
        pt_voice_sensitivity = (TextView) findViewById(R.id.pt_voice_sensitivity);
        rl_rg_sens = (RelativeLayout) findViewById(R.id.rl_rg_sens);
        rl_rg_trigger = (RelativeLayout) findViewById(R.id.rl_rg_trigger);
        rl_schedule_content = (LinearLayout) findViewById(R.id.rl_schedule_content);
        ll_motion_content = (LinearLayout) findViewById(R.id.ll_motion_content);
        rl_human_detection = (RelativeLayout) findViewById(R.id.rl_human_detection);
        /***
         * 设置移动灵敏度
         */
        rg_setSens.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is matched by the button's visible text against the string resources,
                // so the layout labels must equal those resources. The device scale is not in
                // screen order: lowest 4, lower 3, low 0, medium 1, high 2. getMotionState's
                // switch applies the inverse mapping, and both must change together. Text matching
                // none leaves sensitivity unchanged, but setMotionState still sends.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                    if (rb.getText().toString().equals(getString(R.string.sensitivity_lowest))) {
                        devMotionDetect.sensitivity = 4;
                        pt_sensitivity.setText(R.string.sensitivity_lowest);
                    } else if (rb.getText().toString().equals(getString(R.string.sensitivity_lower))) {
                        devMotionDetect.sensitivity = 3;
                        pt_sensitivity.setText(R.string.sensitivity_lower);
                    } else if (rb.getText().toString().equals(getString(R.string.sensitivity_low))) {
                        devMotionDetect.sensitivity = 0;
                        pt_sensitivity.setText(R.string.sensitivity_low);
                    } else if (rb.getText().toString().equals(getString(R.string.sensitivity_medium))) {
                        devMotionDetect.sensitivity = 1;
                        pt_sensitivity.setText(R.string.sensitivity_medium);
                    } else if (rb.getText().toString().equals(getString(R.string.sensitivity_high))) {
                        devMotionDetect.sensitivity = 2;
                        pt_sensitivity.setText(R.string.sensitivity_high);
                    }
                // Every change is sent at once with the whole devMotionDetect, including enable
                // and schedule. When getMotionState checks a different button, this listener fires
                // too, so a read can cause a write of the values just read.
                setMotionState();
            }
        });
        /**
         * 触发间隔
         */
        rg_setTrigger.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
                // Matches the literal labels "5S" to "60S" and stores the number of seconds; for
                // example "30S" stores 30. Any other label leaves triggerInterval as it was.
                // getMotionState maps the same five values back to rb_trigger_0 through
                // rb_trigger_4.
                switch (rb.getText().toString()){
                    case "5S":
                        devMotionDetect.triggerInterval = 5;
                        pt_trigger.setText("5S");
                        break;
                    case "10S":
                        devMotionDetect.triggerInterval = 10;
                        pt_trigger.setText("10S");
                        break;
                    case "15S":
                        devMotionDetect.triggerInterval = 15;
                        pt_trigger.setText("15S");
                        break;
                    case "30S":
                        devMotionDetect.triggerInterval = 30;
                        pt_trigger.setText("30S");
                        break;
                    case "60S":
                        devMotionDetect.triggerInterval = 60;
                        pt_trigger.setText("60S");
                        break;
                }
                setMotionState();
            }
        });
        /***
         * 设置声音灵敏度
         */
        rg_setVoiceSensitivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same text-to-value mapping as the motion group (lowest 4, lower 3, low 0, medium
                // 1, high 2), applied to devAudioDetect. getVoiceState holds the inverse mapping.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                if (rb.getText().toString().equals(getString(R.string.sensitivity_lowest))) {
                    devAudioDetect.sensitivity = 4;
                    pt_voice_sensitivity.setText(R.string.sensitivity_lowest);
                } else if (rb.getText().toString().equals(getString(R.string.sensitivity_lower))) {
                    devAudioDetect.sensitivity = 3;
                    pt_voice_sensitivity.setText(R.string.sensitivity_lower);
                } else if (rb.getText().toString().equals(getString(R.string.sensitivity_low))) {
                    devAudioDetect.sensitivity = 0;
                    pt_voice_sensitivity.setText(R.string.sensitivity_low);
                } else if (rb.getText().toString().equals(getString(R.string.sensitivity_medium))) {
                    devAudioDetect.sensitivity = 1;
                    pt_voice_sensitivity.setText(R.string.sensitivity_medium);
                } else if (rb.getText().toString().equals(getString(R.string.sensitivity_high))) {
                    devAudioDetect.sensitivity = 2;
                    pt_voice_sensitivity.setText(R.string.sensitivity_high);
                }
                // Sends the whole audio config right away. A check made by getVoiceState also
                // lands here when the selected button changes.
                setVoiceState(devAudioDetect);
            }
        });
    }

    @Override
    public void initData() {
            ((MainControlActivity)mContext).ivyCamera.getDevAbility(new ISdkCallback<DevAbility>() {
                @Override
                public void onSuccess(DevAbility result) {
                    // The human-detection row is shown when either ability flag is set and hidden
                    // when both are clear; the last two branches give the same visibility. On
                    // error or login error the row keeps its layout visibility.
                    if (!result.enableHumanDetect_aiwinn&&!result.enableHumanDetect_sanko){
                        rl_human_detection.setVisibility(View.GONE);
                    }else if (result.enableHumanDetect_aiwinn){
                        rl_human_detection.setVisibility(View.VISIBLE);
                    }else if (result.enableHumanDetect_sanko){
                        rl_human_detection.setVisibility(View.VISIBLE);
                    }
                    Log.e("AlarmControlFrag", "onSuccess:是否支持人形侦测 "+result.enableHumanDetect_sanko+"/"+result.enableHumanDetect_aiwinn);
                }
                @Override
                public void onError(int error) {

                }

                @Override
                public void onLoginError(int error) {

                }
            });
    }
    /**
     * 时间转化成long类型的半小时位掩码
     */
    private long transferTime(String time) {
        // Maps an "HH:mm" string on a half-hour boundary to a mask of every slot before that time.
        // Slot n starts n×30 minutes after midnight, and the time of slot n yields 2^n − 1, the
        // lowest n bits set. For example, "08:30" is slot 17 and gives 131071, "00:00" gives 0,
        // and "24:00" gives 2^48 − 1, all 48 slots. The result is also stored in set_time.
        switch (time){
            case "00:00":
                // Math.pow returns a double, but every power of two up to 2^48, and that power
                // minus 1, is exact in a double, so each cast to long is exact.
                set_time=(long)Math.pow(2,0)-1;
                break;
            case "00:30":
                set_time=(long)Math.pow(2,1)-1;
                break;
            case "01:00":
                set_time=(long)Math.pow(2,2)-1;
                break;
            case "01:30":
                set_time=(long)Math.pow(2,3)-1;
                break;
            case "02:00":
                set_time=(long)Math.pow(2,4)-1;
                break;
            case "02:30":
                set_time=(long)Math.pow(2,5)-1;
                break;
            case "03:00":
                set_time=(long)Math.pow(2,6)-1;
                break;
            case "03:30":
                set_time=(long)Math.pow(2,7)-1;
                break;
            case "04:00":
                set_time=(long)Math.pow(2,8)-1;
                break;
            case "04:30":
                set_time=(long)Math.pow(2,9)-1;
                break;
            case "05:00":
                set_time=(long)Math.pow(2,10)-1;
                break;
            case "05:30":
                set_time=(long)Math.pow(2,11)-1;
                break;
            case "06:00":
                set_time=(long)Math.pow(2,12)-1;
                break;
            case "06:30":
                set_time=(long)Math.pow(2,13)-1;
                break;
            case "07:00":
                set_time=(long)Math.pow(2,14)-1;
                break;
            case "07:30":
                set_time=(long)Math.pow(2,15)-1;
                break;
            case "08:00":
                set_time=(long)Math.pow(2,16)-1;
                break;
            case "08:30":
                set_time=(long)Math.pow(2,17)-1;
                break;
            case "09:00":
                set_time=(long)Math.pow(2,18)-1;
                break;
            case "09:30":
                set_time=(long)Math.pow(2,19)-1;
                break;
            case "10:00":
                set_time=(long)Math.pow(2,20)-1;
                break;
            case "10:30":
                set_time=(long)Math.pow(2,21)-1;
                break;
            case "11:00":
                set_time=(long)Math.pow(2,22)-1;
                break;
            case "11:30":
                set_time=(long)Math.pow(2,23)-1;
                break;
            case "12:00":
                set_time=(long)Math.pow(2,24)-1;
                break;
            case "12:30":
                set_time=(long)Math.pow(2,25)-1;
                break;
            case "13:00":
                set_time=(long)Math.pow(2,26)-1;
                break;
            case "13:30":
                set_time=(long)Math.pow(2,27)-1;
                break;
            case "14:00":
                set_time=(long)Math.pow(2,28)-1;
                break;
            case "14:30":
                set_time=(long)Math.pow(2,29)-1;
                break;
            case "15:00":
                set_time=(long)Math.pow(2,30)-1;
                break;
            case "15:30":
                set_time=(long)Math.pow(2,31)-1;
                break;
            case "16:00":
                set_time=(long)Math.pow(2,32)-1;
                break;
            case "16:30":
                set_time=(long)Math.pow(2,33)-1;
                break;
            case "17:00":
                set_time=(long)Math.pow(2,34)-1;
                break;
            case "17:30":
                set_time=(long)Math.pow(2,35)-1;
                break;
            case "18:00":
                set_time=(long)Math.pow(2,36)-1;
                break;
            case "18:30":
                set_time=(long)Math.pow(2,37)-1;
                break;
            case "19:00":
                set_time=(long)Math.pow(2,38)-1;
                break;
            case "19:30":
                set_time=(long)Math.pow(2,39)-1;
                break;
            case "20:00":
                set_time=(long)Math.pow(2,40)-1;
                break;
            case "20:30":
                set_time=(long)Math.pow(2,41)-1;
                break;
            case "21:00":
                set_time=(long)Math.pow(2,42)-1;
                break;
            case "21:30":
                set_time=(long)Math.pow(2,43)-1;
                break;
            case "22:00":
                set_time=(long)Math.pow(2,44)-1;
                break;
            case "22:30":
                set_time=(long)Math.pow(2,45)-1;
                break;
            case "23:00":
                set_time=(long)Math.pow(2,46)-1;
                break;
            case "23:30":
                set_time=(long)Math.pow(2,47)-1;
                break;
            case "24:00":
                // Only this case sets all 48 bits. getMotionState and getVoiceState compare each
                // day mask with this same value to choose the all-day label.
                set_time=(long)Math.pow(2,48)-1;
                break;
        }
        return set_time;
    }
    @Override
    public void initEvent() {
        // Binds the click targets, schedule fields and labels. Views passed this as the second
        // argument match the ids onClick handles, while the pt_ labels are only written by the
        // read callbacks. Must run before the config reads return, which handler message 1
        // ensures.
        device_motion_detection = findView(R.id.device_motion_detection, this);
        //获取到移动侦测配置之前不可点击
        device_motion_detection.setClickable(false);
        rl_sensitivity = findView(R.id.rl_sensitivity, this);
        rl_trigger1 = findView(R.id.rl_trigger1, this);
        rl_schedule = findView(R.id.rl_schedule, this);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area, this);
        tx_monday = findView(R.id.tx_monday, this);
        tx_tuseday = findView(R.id.tx_tuseday, this);
        tx_wednesday = findView(R.id.tx_wednesday, this);
        tx_thursday = findView(R.id.tx_thursday, this);
        tx_friday = findView(R.id.tx_friday, this);
        tx_saturday = findView(R.id.tx_saturday, this);
        tx_sunday = findView(R.id.tx_sunday, this);
        mon_start = findView(R.id.mon_start, this);
        tuse_start = findView(R.id.tuse_start, this);
        wednes_start = findView(R.id.wednes_start, this);
        thur_start = findView(R.id.thur_start, this);
        fri_start = findView(R.id.fri_start, this);
        satur_start = findView(R.id.satur_start, this);
        sunday_start = findView(R.id.sunday_start, this);
        mon_end = findView(R.id.mon_end, this);
        tuse_end = findView(R.id.tuse_end, this);
        wednes_end = findView(R.id.wednes_end, this);
        thur_end = findView(R.id.thur_end, this);
        fri_end = findView(R.id.fri_end, this);
        satur_end = findView(R.id.satur_end, this);
        sunday_end = findView(R.id.sunday_end, this);
        confirm_monday = findView(R.id.confirm_monday, this);
        confirm_tuse = findView(R.id.confirm_tuse, this);
        confirm_wednes = findView(R.id.confirm_wednes, this);
        confirm_thur = findView(R.id.confirm_thur, this);
        confirm_fri = findView(R.id.confirm_fri, this);
        confirm_satur = findView(R.id.confirm_satur, this);
        confirm_sunday = findView(R.id.confirm_sunday, this);
        delete_monday = findView(R.id.delete_monday, this);
        delete_tuse = findView(R.id.delete_tuse, this);
        delete_wednes = findView(R.id.delete_wednes, this);
        delete_thur = findView(R.id.delete_thur, this);
        delete_fri = findView(R.id.delete_fri, this);
        delete_satur = findView(R.id.delete_satur, this);
        delete_sunday = findView(R.id.delete_sunday, this);
        tx_voice_monday = findView(R.id.tx_voice_monday, this);
        tx_voice_tuseday = findView(R.id.tx_voice_tuseday, this);
        tx_voice_wednesday = findView(R.id.tx_voice_wednesday, this);
        tx_voice_thursday = findView(R.id.tx_voice_thursday, this);
        tx_voice_friday = findView(R.id.tx_voice_friday, this);
        tx_voice_saturday = findView(R.id.tx_voice_saturday, this);
        tx_voice_sunday = findView(R.id.tx_voice_sunday, this);
        voice_mon_start = findView(R.id.voice_mon_start, this);
        voice_tuse_start = findView(R.id.voice_tuse_start, this);
        voice_wednes_start = findView(R.id.voice_wednes_start, this);
        voice_thur_start = findView(R.id.voice_thur_start, this);
        voice_fri_start = findView(R.id.voice_fri_start, this);
        voice_satur_start = findView(R.id.voice_satur_start, this);
        voice_sunday_start = findView(R.id.voice_sunday_start, this);
        voice_mon_end = findView(R.id.voice_mon_end, this);
        voice_tuse_end = findView(R.id.voice_tuse_end, this);
        voice_wednes_end = findView(R.id.voice_wednes_end, this);
        voice_thur_end = findView(R.id.voice_thur_end, this);
        voice_fri_end = findView(R.id.voice_fri_end, this);
        voice_satur_end = findView(R.id.voice_satur_end, this);
        voice_sunday_end = findView(R.id.voice_sunday_end, this);
        voice_confirm_monday = findView(R.id.voice_confirm_monday, this);
        voice_confirm_tuse = findView(R.id.voice_confirm_tuse, this);
        voice_confirm_wednes = findView(R.id.voice_confirm_wednes, this);
        voice_confirm_thur = findView(R.id.voice_confirm_thur, this);
        voice_confirm_fri = findView(R.id.voice_confirm_fri, this);
        voice_confirm_satur = findView(R.id.voice_confirm_satur, this);
        voice_confirm_sunday = findView(R.id.voice_confirm_sunday, this);
        voice_delete_monday = findView(R.id.voice_delete_monday, this);
        voice_delete_tuse = findView(R.id.voice_delete_tuse, this);
        voice_delete_wednes = findView(R.id.voice_delete_wednes, this);
        voice_delete_thur = findView(R.id.voice_delete_thur, this);
        voice_delete_fri = findView(R.id.voice_delete_fri, this);
        voice_delete_satur = findView(R.id.voice_delete_satur, this);
        voice_delete_sunday = findView(R.id.voice_delete_sunday, this);
        rl_voice_detection =(RelativeLayout) findViewById(R.id.rl_voice_detection);
        device_voice_detection = (ImageView) findViewById(R.id.device_voice_detection, this);
        // Starts unclickable like the motion toggle. getVoiceState's success callback makes it
        // clickable once real audio config has replaced the default object.
        device_voice_detection.setClickable(false);
        rl_voice_sensitivity = (RelativeLayout) findViewById(R.id.rl_voice_sensitivity, this);
        rl_rg_voice_sens = (RelativeLayout) findViewById(R.id.rl_rg_voice_sens);
        rl_voice_schedule = (RelativeLayout) findViewById(R.id.rl_voice_schedule, this);
        ll_voice_content = (LinearLayout) findViewById(R.id.ll_voice_content);
        rl_voice_schedule_content = (LinearLayout) findViewById(R.id.rl_voice_schedule_content);
        // The two human-detection labels act as on and off buttons handled in onClick.
        // getPedestrianDetectConfig sets their colours from the camera's value.
        tx_human_detection_off = (TextView) findViewById(R.id.tx_human_detection_off,this);
        tx_human_detection_on = (TextView) findViewById(R.id.tx_human_detection_on,this);
        pt_schedule = (TextView) findViewById(R.id.pt_schedule);
        pt_voice_schedule = (TextView) findViewById(R.id.pt_voice_schedule);
        pt_area = (TextView) findViewById(R.id.pt_area);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // Toggle rows flip a config field and send it. Collapsible rows switch between VISIBLE and
        // GONE and leave a view in any other state alone. Start and end fields open the time
        // picker with a flag that set_text_time turns into the target field. Confirm and delete
        // buttons rewrite one day's schedule mask and send it.
        switch (v.getId()) {
            /***
             * 侦测开关
             */
            case R.id.device_motion_detection:
                // The UI is switched at once, before the camera answers. An enable value other
                // than 0 or 1 matches neither branch and is sent back unchanged.
                if (devMotionDetect.enable==0){
                    devMotionDetect.enable=1;
                    device_motion_detection.setBackgroundResource(R.drawable.ic_checkbox_on);
                    ll_motion_content.setVisibility(View.VISIBLE);
                    rl_motion_detection.setBackgroundResource(R.drawable.tiao_bg_up);
                }else if (devMotionDetect.enable==1){
                    devMotionDetect.enable=0;
                    device_motion_detection.setBackgroundResource(R.drawable.ic_checkbox_off);
                    ll_motion_content.setVisibility(View.GONE);
                    rl_motion_detection.setBackgroundResource(R.drawable.tiao_bg_single);
                }
                ((MainControlActivity)mContext).ivyCamera.setMotionDetectConfig(devMotionDetect, new ISdkCallback<DevMotionDetect>() {
                    @Override
                    public void onSuccess(DevMotionDetect result) {
                        // Repaints from the camera's returned enable rather than the local guess,
                        // then re-reads the full config so the sensitivity, trigger and schedule
                        // rows match the device. Errors only log, which leaves the local toggle
                        // state on screen.
                        if (result.enable==0){
                            ll_motion_content.setVisibility(View.GONE);
                            device_motion_detection.setBackgroundResource(R.drawable.ic_checkbox_off);
                            rl_motion_detection.setBackgroundResource(R.drawable.tiao_bg_single);
                        }else if (result.enable==1){
                            ll_motion_content.setVisibility(View.VISIBLE);
                            device_motion_detection.setBackgroundResource(R.drawable.ic_checkbox_on);
                            rl_motion_detection.setBackgroundResource(R.drawable.tiao_bg_up);
                            }
                        getMotionState();
                    }

                    @Override
                    public void onError(int error) {
                        Log.e("AlarmContorlFrag", "onError: 设置移动侦测信息失败+++++++++++++++++++++++++++++++");
                    }

                    @Override
                    public void onLoginError(int error) {
                        Log.e("AlarmContorlFrag", "onLoginError: 设置移动侦测信息登陆失败+++++++++++++++++++++++++++++++");
                    }
                });

                break;
            case R.id.rl_area:
                // Opens the area editor, passing the camera's uid, username and password as
                // extras. The motion area is not edited by this screen's click handling.
                Intent intent = new Intent(context, PhotoCropActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", ((MainControlActivity)mContext).ivyCamera.uid);
                bundle.putString("username", ((MainControlActivity)mContext).ivyCamera.usrName);
                bundle.putString("password", ((MainControlActivity)mContext).ivyCamera.password);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            /**
             * 灵敏度
             */
            case R.id.rl_sensitivity:
                // Only expands or collapses the sensitivity radios; the choice itself is handled
                // by rg_setSens's listener.
                if (rl_rg_sens.getVisibility()==View.VISIBLE){
                    rl_rg_sens.setVisibility(View.GONE);
                }else if (rl_rg_sens.getVisibility()==View.GONE){
                    rl_rg_sens.setVisibility(View.VISIBLE);
                }
                break;
            /**
             * 布防计划
             */
            case R.id.rl_schedule:
                // The header background tracks the panel: tiao_bg_bottom while collapsed and
                // tiao_bg_center while expanded. The voice schedule row uses the same pair.
                if (rl_schedule_content.getVisibility()==View.VISIBLE){
                    rl_schedule_content.setVisibility(View.GONE);
                    rl_schedule.setBackgroundResource(R.drawable.tiao_bg_bottom);
                }else if (rl_schedule_content.getVisibility()==View.GONE){
                    rl_schedule_content.setVisibility(View.VISIBLE);
                    rl_schedule.setBackgroundResource(R.drawable.tiao_bg_center);
                }
                break;
            /**
             * 触发间隔
             */
            case R.id.rl_trigger1:
                if (rl_rg_trigger.getVisibility()==View.VISIBLE){
                    rl_rg_trigger.setVisibility(View.GONE);
                }else if (rl_rg_trigger.getVisibility()==View.GONE){
                    rl_rg_trigger.setVisibility(View.VISIBLE);
                }
                break;
            /**
             * 布防计划周一开始时间
             */
            case R.id.mon_start:
                // Picker flags pair up by day: odd numbers are start fields and even numbers end
                // fields. Flags 1 to 14 cover motion Monday to Sunday and 15 to 28 cover sound;
                // set_text_time decodes them.
                showTimePickDlg(1);
                break;
            /**
             * 布防计划周一结束时间
             */
            case R.id.mon_end:
                showTimePickDlg(2);
                break;
            /***
             * 声音检测
             */
            case R.id.rl_voice_detection:
                // The sound row itself does nothing; only its toggle image reacts.
                break;
            case R.id.device_voice_detection:
                // Same local flip as the motion toggle, but the camera's reply is not re-read, so
                // the screen keeps the local state whatever the set returns.
                if (devAudioDetect.enable==0){
                    devAudioDetect.enable=1;
                    device_voice_detection.setBackgroundResource(R.drawable.ic_checkbox_on);
                    ll_voice_content.setVisibility(View.VISIBLE);
                    rl_voice_detection.setBackgroundResource(R.drawable.tiao_bg_up);
                }else if (devAudioDetect.enable==1){
                    devAudioDetect.enable=0;
                    device_voice_detection.setBackgroundResource(R.drawable.ic_checkbox_off);
                    ll_voice_content.setVisibility(View.GONE);
                    rl_voice_detection.setBackgroundResource(R.drawable.tiao_bg_single);
                }
                setVoiceState(devAudioDetect);
                break;
            case R.id.rl_voice_sensitivity:
                if (rl_rg_voice_sens.getVisibility()==View.VISIBLE){
                    rl_rg_voice_sens.setVisibility(View.GONE);
                }else if (rl_rg_voice_sens.getVisibility()==View.GONE){
                    rl_rg_voice_sens.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_voice_schedule:
                if (rl_voice_schedule_content.getVisibility()==View.VISIBLE){
                    rl_voice_schedule_content.setVisibility(View.GONE);
                    rl_voice_schedule.setBackgroundResource(R.drawable.tiao_bg_bottom);
                }else if (rl_voice_schedule_content.getVisibility()==View.GONE){
                    rl_voice_schedule_content.setVisibility(View.VISIBLE);
                    rl_voice_schedule.setBackgroundResource(R.drawable.tiao_bg_center);
                }
                break;

            case R.id.confirm_monday:
                // The difference of two prefix masks is the set of slots between them. For
                // example, "08:00" to "10:00" gives 1048575 - 65535 = 983040, which is slots 16 to
                // 19. Equal times give 0, the same value the delete buttons write. An end earlier
                // than the start would give no slot mask, so it is refused.
                input_time = (transferTime(mon_end.getText().toString()) - transferTime(mon_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[0]=input_time;
                setMotionState();
                break;
            case R.id.confirm_tuse:
                // Same rule as Monday: end mask minus start mask, refused when negative, stored in
                // slot 1 for Tuesday.
                input_time = (transferTime(tuse_end.getText().toString()) - transferTime(tuse_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[1]=input_time;
                setMotionState();
                break;
            case R.id.confirm_wednes:
                input_time = (transferTime(wednes_end.getText().toString()) - transferTime(wednes_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[2]=input_time;
                setMotionState();
                break;
            case R.id.confirm_thur:
                input_time = (transferTime(thur_end.getText().toString()) - transferTime(thur_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[3]=input_time;
                setMotionState();
                break;
            case R.id.confirm_fri:
                input_time = (transferTime(fri_end.getText().toString()) - transferTime(fri_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[4]=input_time;
                setMotionState();
                break;
            case R.id.confirm_satur:
                input_time = (transferTime(satur_end.getText().toString()) - transferTime(satur_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[5]=input_time;
                setMotionState();
                break;
            case R.id.confirm_sunday:
                input_time = (transferTime(sunday_end.getText().toString()) - transferTime(sunday_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devMotionDetect.schedule[6]=input_time;
                setMotionState();
                break;

            case R.id.delete_monday:
                // Mask 0 arms no slot that day. getMotionState shows such a day as 00:00 to 00:00,
                // which a later confirm turns back into 0.
                devMotionDetect.schedule[0]=0;
                setMotionState();
                // The re-read refreshes every motion row, including the cleared day, from the
                // camera.
                getMotionState();
                break;
            case R.id.delete_tuse:
                devMotionDetect.schedule[1]=0;
                setMotionState();
                getMotionState();
                break;
            case R.id.delete_wednes:
                devMotionDetect.schedule[2]=0;
                setMotionState();
                getMotionState();
                break;
            case R.id.delete_thur:
                devMotionDetect.schedule[3]=0;
                setMotionState();
                getMotionState();
                break;
            case R.id.delete_fri:
                devMotionDetect.schedule[4]=0;
                setMotionState();
                getMotionState();
                break;
            case R.id.delete_satur:
                devMotionDetect.schedule[5]=0;
                setMotionState();
                getMotionState();
                break;
            case R.id.delete_sunday:
                devMotionDetect.schedule[6]=0;
                setMotionState();
                getMotionState();
                break;

            case R.id.tuse_start:
                showTimePickDlg(3);
                break;
            case R.id.tuse_end:
                showTimePickDlg(4);
                break;
            case R.id.wednes_start:
                showTimePickDlg(5);
                break;
            case R.id.wednes_end:
                showTimePickDlg(6);
                break;
            case R.id.thur_start:
                showTimePickDlg(7);
                break;
            case R.id.thur_end:
                showTimePickDlg(8);
                break;
            case R.id.fri_start:
                showTimePickDlg(9);
                break;
            case R.id.fri_end:
                showTimePickDlg(10);
                break;
            case R.id.satur_start:
                showTimePickDlg(11);
                break;
            case R.id.satur_end:
                showTimePickDlg(12);
                break;
            case R.id.sunday_start:
                showTimePickDlg(13);
                break;
            case R.id.sunday_end:
                showTimePickDlg(14);
                break;


            case R.id.voice_mon_start:
                showTimePickDlg(15);
                break;
            case R.id.voice_mon_end:
                showTimePickDlg(16);
                break;
            case R.id.voice_tuse_start:
                showTimePickDlg(17);
                break;
            case R.id.voice_tuse_end:
                showTimePickDlg(18);
                break;
            case R.id.voice_wednes_start:
                showTimePickDlg(19);
                break;
            case R.id.voice_wednes_end:
                showTimePickDlg(20);
                break;
            case R.id.voice_thur_start:
                showTimePickDlg(21);
                break;
            case R.id.voice_thur_end:
                showTimePickDlg(22);
                break;
            case R.id.voice_fri_start:
                showTimePickDlg(23);
                break;
            case R.id.voice_fri_end:
                showTimePickDlg(24);
                break;
            case R.id.voice_satur_start:
                showTimePickDlg(25);
                break;
            case R.id.voice_satur_end:
                showTimePickDlg(26);
                break;
            case R.id.voice_sunday_start:
                showTimePickDlg(27);
                break;
            case R.id.voice_sunday_end:
                showTimePickDlg(28);
                break;

            case R.id.voice_confirm_monday:
                // Sound schedules use the same subtraction and negative-range refusal as the
                // motion confirm buttons, written into devAudioDetect.schedule.
                input_time = (transferTime(voice_mon_end.getText().toString()) - transferTime(voice_mon_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[0]=input_time;
                setVoiceState(devAudioDetect);
                break;
            case R.id.voice_confirm_tuse:
                input_time = (transferTime(voice_tuse_end.getText().toString()) - transferTime(voice_tuse_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[1]=input_time;
                setVoiceState(devAudioDetect);
                break;
            case R.id.voice_confirm_wednes:
                input_time = (transferTime(voice_wednes_end.getText().toString()) - transferTime(voice_wednes_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[2]=input_time;
                setVoiceState(devAudioDetect);
                break;
            case R.id.voice_confirm_thur:
                input_time = (transferTime(voice_thur_end.getText().toString()) - transferTime(voice_thur_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[3]=input_time;
                setVoiceState(devAudioDetect);
                break;
            case R.id.voice_confirm_fri:
                input_time = (transferTime(voice_fri_end.getText().toString()) - transferTime(voice_fri_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[4]=input_time;
                setVoiceState(devAudioDetect);
                break;
            case R.id.voice_confirm_satur:
                input_time = (transferTime(voice_satur_end.getText().toString()) - transferTime(voice_satur_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[5]=input_time;
                setVoiceState(devAudioDetect);
                break;
            case R.id.voice_confirm_sunday:
                input_time = (transferTime(voice_sunday_end.getText().toString()) - transferTime(voice_sunday_start.getText().toString()));
                if (input_time < 0) {
                    showShortToast(R.string.schedule_end_before_start);
                    break;
                }
                devAudioDetect.schedule[6]=input_time;
                setVoiceState(devAudioDetect);
                break;

            case R.id.voice_delete_monday:
                // Clears one sound day, sends it and re-reads, mirroring the motion delete
                // buttons; getVoiceState shows a 0 mask as 00:00 to 00:00.
                devAudioDetect.schedule[0]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
            case R.id.voice_delete_tuse:
                devAudioDetect.schedule[1]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
            case R.id.voice_delete_wednes:
                devAudioDetect.schedule[2]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
            case R.id.voice_delete_thur:
                devAudioDetect.schedule[3]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
            case R.id.voice_delete_fri:
                devAudioDetect.schedule[4]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
            case R.id.voice_delete_satur:
                devAudioDetect.schedule[5]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
            case R.id.voice_delete_sunday:
                devAudioDetect.schedule[6]=0;
                setVoiceState(devAudioDetect);
                getVoiceState();
                break;
                //人形检测开启/关闭
                case R.id.tx_human_detection_on:
                    // The two labels act as a radio pair: the active choice is drawn in radar_blue
                    // and the other in black. getPedestrianDetectConfig uses the same colours. With
                    // no config read, the setter shows the unsupported toast.
                    if (pedestrianDetectConfig != null) {
                        pedestrianDetectConfig.isEnable = 1;
                        tx_human_detection_on.setTextColor(getResources().getColor(R.color.radar_blue));
                        tx_human_detection_off.setTextColor(getResources().getColor(R.color.text_color_black));
                    }
                    setPedestrianDetectConfig(pedestrianDetectConfig);
                    break;
                case R.id.tx_human_detection_off:
                    if (pedestrianDetectConfig != null) {
                        pedestrianDetectConfig.isEnable = 0;
                        tx_human_detection_on.setTextColor(getResources().getColor(R.color.text_color_black));
                        tx_human_detection_off.setTextColor(getResources().getColor(R.color.radar_blue));
                    }
                    setPedestrianDetectConfig(pedestrianDetectConfig);
                    break;

        }
    }


    /***
     * 时间控件
     */
    protected void showTimePickDlg(final int flag) {

        // Opens a picker with an hour wheel and a half-hour wheel. Pressing the button builds an
        // "HH:mm" string in time_plan, writes it to the field chosen by flag, then dismisses.
        // Picking sends nothing; the day's confirm button must be pressed for the value to reach
        // the camera.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_alram_time, false)
                .show();
        View view = dialog.getCustomView();
        final WheelView start_hour = (WheelView) view.findViewById(R.id.start_hour);
        final WheelView start_minute = (WheelView) view.findViewById(R.id.start_minute);
        Button bt_set_time = (Button) view.findViewById(R.id.bt_set_time);
        AlarmTimeAdpater hourAdapter = new AlarmTimeAdpater(context, 0, 24);
        start_hour.setViewAdapter(hourAdapter);
        start_hour.setCyclic(false);
        start_hour.setVisibleItems(1);
        AlarmHalfHourAdpater minuteAdapter = new AlarmHalfHourAdpater(context, 0L, 30L);
        start_minute.setViewAdapter(minuteAdapter);
        start_minute.setVisibleItems(1);
        bt_set_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hour wheel's current item index is used directly as the hour, so item 0 is
                // hour 0. If the wheel offers 24, picking it with :00 gives "24:00", the
                // end-of-day value transferTime accepts.
                hour = start_hour.getCurrentItem();
                // Item 0 of the minute wheel stands for :00 and item 1 for :30, matching the
                // half-hour slots of the schedule masks.
                if (start_minute.getCurrentItem() == 0) {
                    minute = 0;
                } else if (start_minute.getCurrentItem() == 1) {
                    minute = 30;
                }
                // Zero-pads both parts so the text matches transferTime's case labels exactly. For
                // example, hour 8 with minute 30 gives "08:30", and hour 13 with minute 0 gives
                // "13:00".
                if (hour < 10) {
                    if (minute < 10) {
                        time_plan = "0" + hour + ":" + "0" + minute;
                    } else {
                        time_plan = "0" + hour + ":" + minute;
                    }
                } else {
                    if (minute < 10) {
                        time_plan = "" + hour + ":" + "0" + minute;
                    } else {
                        time_plan = "" + hour + ":" + minute;
                    }
                }
                // time_plan is a field, so set_text_time reads the string just built here.
                set_text_time(flag);
                dialog.dismiss();
                Log.e("AlarmControlFlag", "onClick: 当前时间为"+time_plan+"/"+hour+"/"+minute);
            }
        });
    }

    //布防时间的格式转换
    String time_plan;

    /**
     * Writes time_plan into one of 28 time fields, using the flag layout chosen where onClick
     * calls showTimePickDlg. A flag outside 1 to 28 writes nothing.
     */
    public void set_text_time(int flag) {
        switch (flag) {
            case 1:
                mon_start.setText(time_plan);
                break;
            case 2:
                mon_end.setText(time_plan);
                break;
            case 3:
                tuse_start.setText(time_plan);
                break;
            case 4:
                tuse_end.setText(time_plan);
                break;
            case 5:
                wednes_start.setText(time_plan);
                break;
            case 6:
                wednes_end.setText(time_plan);
                break;
            case 7:
                thur_start.setText(time_plan);
                break;
            case 8:
                thur_end.setText(time_plan);
                break;
            case 9:
                fri_start.setText(time_plan);
                break;
            case 10:
                fri_end.setText(time_plan);
                break;
            case 11:
                satur_start.setText(time_plan);
                break;
            case 12:
                satur_end.setText(time_plan);
                break;
            case 13:
                sunday_start.setText(time_plan);
                break;
            case 14:
                sunday_end.setText(time_plan);
                break;
            case 15:
                voice_mon_start.setText(time_plan);
                break;
            case 16:
                voice_mon_end.setText(time_plan);
                break;
            case 17:
                voice_tuse_start.setText(time_plan);
                break;
            case 18:
                voice_tuse_end.setText(time_plan);
                break;
            case 19:
                voice_wednes_start.setText(time_plan);
                break;
            case 20:
                voice_wednes_end.setText(time_plan);
                break;
            case 21:
                voice_thur_start.setText(time_plan);
                break;
            case 22:
                voice_thur_end.setText(time_plan);
                break;
            case 23:
                voice_fri_start.setText(time_plan);
                break;
            case 24:
                voice_fri_end.setText(time_plan);
                break;
            case 25:
                voice_satur_start.setText(time_plan);
                break;
            case 26:
                voice_satur_end.setText(time_plan);
                break;
            case 27:
                voice_sunday_start.setText(time_plan);
                break;
            case 28:
                voice_sunday_end.setText(time_plan);
                break;

        }
    }

    /**
     * Reads the motion config and rebuilds every motion row from it. The shared devMotionDetect is
     * replaced by the result, the toggle becomes clickable, and the schedule, area, sensitivity
     * and trigger labels are refilled. It runs at start-up and after each toggle or delete, so
     * local edits are reconciled with the camera here.
     */
    public void getMotionState() {
        /***
         * 获取移动侦测配置
         */
        ((MainControlActivity)mContext).ivyCamera.getMotionDetectConfig(new ISdkCallback<DevMotionDetect>() {
            @Override
            public void onSuccess(DevMotionDetect result) {
                    //初始化区域
                    areaInfo = result.areaAmba;
                    Log.e("AlarmControlFrag", "onSuccess: " + areaInfo);
                    device_motion_detection.setClickable(true);

                    //初始化数据
                    devMotionDetect = result;
                    //初始化三种状态值
                    motion_sensitivity = devMotionDetect.sensitivity;
                    motion_enable = devMotionDetect.enable;
                    motion_trigger = devMotionDetect.triggerInterval;
                // All-day means every entry equals 2^48 − 1, the 00:00 to 24:00 mask. Seven such
                // entries give the all-day label; six full days and one partial still show plan
                // mode.
                int allDayCount = 0;
                //判断是全天还是计划模式
                for (int i = 0; i < result.schedule.length; i++) {
                    if (result.schedule[i] == (long) (Math.pow(2, 48) - 1)) {
                        allDayCount += 1;
                    }
                }
                if (allDayCount == 7) {
                    pt_schedule.setText(getString(R.string.detection_all_day));
                } else {
                    pt_schedule.setText(getString(R.string.detection_plan_mode));
                }
                //判断是否为全屏区域
                int fullRowCount = 0;
                // Area rows are 10-bit masks, and a row equal to 1023 has all ten cells set. Ten
                // such rows mean the whole picture and give the first label. A null areaHisi
                // counts zero rows and gives the other label.
                for (int i = 0; result.areaHisi != null && i < result.areaHisi.length; i++) {
                    if (result.areaHisi[i] == (long) (Math.pow(2, 10) - 1)) {
                        fullRowCount += 1;
                    }
                }
                //如果是全屏的话
                if (fullRowCount == 10) {
                    pt_area.setText("全屏");
                } else {
                    pt_area.setText("区域");
                }
                //初始化时间
                    if (result.schedule[0] == 0) {
                        // A 0 mask is not passed to transformAlertPlanTime, whose empty list has
                        // no get(0), so a disarmed day is shown as 00:00 to 00:00. Confirming that
                        // turns it back into 0 − 0 = 0.
                        mon_start.setText("00:00");
                        mon_end.setText("00:00");
                    } else {
                        // Only the first run of set bits is displayed, as entries 0 and 1 of the
                        // list. A confirm on that day writes back a single range.
                        mon_start.setText(transformAlertPlanTime(result.schedule[0]).get(0));
                        mon_end.setText(transformAlertPlanTime(result.schedule[0]).get(1));
                    }
                    if (result.schedule[1] == 0) {
                        tuse_start.setText("00:00");
                        tuse_end.setText("00:00");
                    } else {
                        tuse_start.setText(transformAlertPlanTime(result.schedule[1]).get(0));
                        tuse_end.setText(transformAlertPlanTime(result.schedule[1]).get(1));
                    }
                    if (result.schedule[2] == 0) {
                        wednes_start.setText("00:00");
                        wednes_end.setText("00:00");
                    } else {
                        wednes_start.setText(transformAlertPlanTime(result.schedule[2]).get(0));
                        wednes_end.setText(transformAlertPlanTime(result.schedule[2]).get(1));
                    }
                    if (result.schedule[3] == 0) {
                        thur_start.setText("00:00");
                        thur_end.setText("00:00");
                    } else {
                        thur_start.setText(transformAlertPlanTime(result.schedule[3]).get(0));
                        thur_end.setText(transformAlertPlanTime(result.schedule[3]).get(1));
                    }
                    if (result.schedule[4] == 0) {
                        fri_start.setText("00:00");
                        fri_end.setText("00:00");
                    } else {
                        fri_start.setText(transformAlertPlanTime(result.schedule[4]).get(0));
                        fri_end.setText(transformAlertPlanTime(result.schedule[4]).get(1));
                    }
                    if (result.schedule[5] == 0) {
                        satur_start.setText("00:00");
                        satur_end.setText("00:00");
                    } else {
                        satur_start.setText(transformAlertPlanTime(result.schedule[5]).get(0));
                        satur_end.setText(transformAlertPlanTime(result.schedule[5]).get(1));
                    }
                    if (result.schedule[6] == 0) {
                        sunday_start.setText("00:00");
                        sunday_end.setText("00:00");
                    } else {
                        sunday_start.setText(transformAlertPlanTime(result.schedule[6]).get(0));
                        sunday_end.setText(transformAlertPlanTime(result.schedule[6]).get(1));
                    }
                    // The sensitivity and trigger radios are synced only when motion is enabled.
                    // With detection off, those rows are hidden and keep their previous check.
                    if (motion_enable == 1) {
                        device_motion_detection.setBackgroundResource(R.drawable.ic_checkbox_on);
                        ll_motion_content.setVisibility(View.VISIBLE);
                        rl_motion_detection.setBackgroundResource(R.drawable.tiao_bg_up);
                        // Inverse of rg_setSens's mapping: device 0 checks rb_sens_2 (low), 1
                        // checks rb_sens_3, 2 checks rb_sens_4, 3 checks rb_sens_1 and 4 checks
                        // rb_sens_0. Values outside 0 to 4 leave the group and label untouched.
                        switch(motion_sensitivity){
                            case 0:
                                rb_sens_2.setChecked(true);
                                pt_sensitivity.setText(R.string.sensitivity_low);
                                break;
                            case 1:
                                rb_sens_3.setChecked(true);
                                pt_sensitivity.setText(R.string.sensitivity_medium);
                                break;
                            case 2:
                                rb_sens_4.setChecked(true);
                                pt_sensitivity.setText(R.string.sensitivity_high);
                                break;
                            case 3:
                                rb_sens_1.setChecked(true);
                                pt_sensitivity.setText(R.string.sensitivity_lower);
                                break;
                            case 4:
                                rb_sens_0.setChecked(true);
                                pt_sensitivity.setText(R.string.sensitivity_lowest);
                                break;
                        }
                        // Only the five intervals offered by rg_setTrigger are recognised. Any
                        // other number of seconds leaves the trigger radios and label as they
                        // were.
                        switch (motion_trigger){
                            case 5:
                                rb_trigger_0.setChecked(true);
                                pt_trigger.setText("5S");
                                break;
                            case 10:
                                rb_trigger_1.setChecked(true);
                                pt_trigger.setText("10S");
                                break;
                            case 15:
                                rb_trigger_2.setChecked(true);
                                pt_trigger.setText("15S");
                                break;
                            case 30:
                                rb_trigger_3.setChecked(true);
                                pt_trigger.setText("30S");
                                break;
                            case 60:
                                rb_trigger_4.setChecked(true);
                                pt_trigger.setText("60S");
                                break;
                        }
                    }else if (motion_enable==0){
                        device_motion_detection.setBackgroundResource(R.drawable.ic_checkbox_off);
                        ll_motion_content.setVisibility(View.GONE);
                        rl_motion_detection.setBackgroundResource(R.drawable.tiao_bg_single);
                    }
                Log.e("AlarmControlFrag", "getMotionDetectConfigonSuccess: +++++++++++++++++++++++++++++++++++++++++++" + motion_enable + "/" + motion_sensitivity + "/" +
                        result.triggerInterval + "/" + result.schedule[0] + "/" +
                        transformAlertPlanTime(result.schedule[0]) + "/" +
                        result.schedule[1] + "/" + result.schedule[2] + "/" + result.schedule[3] + "/" +
                        result.schedule[4] + "/" + result.schedule[5] + "/" + result.schedule[6] + "/" + Arrays.toString(result.areaHisi));
            }
            @Override
            public void onError(int error) {

            }

            @Override
            public void onLoginError(int error) {

            }
        });

    }

    /**
     * Sends the whole devMotionDetect, whichever fields were edited, and does not repaint on
     * success. Failures are only logged, so the screen can show values the camera did not accept
     * until the next getMotionState.
     */
    public void setMotionState() {
        ((MainControlActivity)mContext).ivyCamera.setMotionDetectConfig(devMotionDetect, new ISdkCallback<DevMotionDetect>() {
            @Override
            public void onSuccess(DevMotionDetect result) {
                Log.e("AlarmContorlFrag", "onSuccess: 设置移动侦测信息成功+++++++++++++++++++++++++++++++" + devMotionDetect.enable + "/" + devMotionDetect.sensitivity + "/" +
                        devMotionDetect.triggerInterval + "/" + devMotionDetect.schedule[0]);
            }
            @Override
            public void onError(int error) {
                Log.e("AlarmContorlFrag", "onError: 设置移动侦测信息失败+++++++++++++++++++++++++++++++");
            }

            @Override
            public void onLoginError(int error) {
                Log.e("AlarmContorlFrag", "onLoginError: 设置移动侦测信息登陆失败+++++++++++++++++++++++++++++++");
            }
        });

    }
    /**
     * Counterpart of getMotionState for sound detection. It replaces devAudioDetect with the
     * result, makes the toggle clickable, then fills sensitivity, on/off state, the all-day label
     * and the seven day rows. Unlike the motion read, it syncs the sensitivity radio whether or
     * not detection is enabled.
     */
    public void getVoiceState(){
        ((MainControlActivity)mContext).ivyCamera.getAudioDetectConfig(new ISdkCallback<DevAudioDetect>() {
            @Override
            public void onSuccess(DevAudioDetect result) {
                device_voice_detection.setClickable(true);
                devAudioDetect = result;
                //记录声音检测灵敏度状态
                voice_sensitivity = devAudioDetect.sensitivity;
                // Same inverse mapping as the motion sensitivity: 0 low, 1 medium, 2 high, 3
                // lower, 4 lowest, checked on rb_voice_sens2, 3, 4, 1 and 0. Other values leave
                // the radio and label as they were.
                switch(voice_sensitivity){
                    case 0:
                        rb_voice_sens2.setChecked(true);
                        pt_voice_sensitivity.setText(R.string.sensitivity_low);
                        break;
                    case 1:
                        rb_voice_sens3.setChecked(true);
                        pt_voice_sensitivity.setText(R.string.sensitivity_medium);
                        break;
                    case 2:
                        rb_voice_sens4.setChecked(true);
                        pt_voice_sensitivity.setText(R.string.sensitivity_high);
                        break;
                    case 3:
                        rb_voice_sens1.setChecked(true);
                        pt_voice_sensitivity.setText(R.string.sensitivity_lower);
                        break;
                    case 4:
                        rb_voice_sens0.setChecked(true);
                        pt_voice_sensitivity.setText(R.string.sensitivity_lowest);
                        break;
                }
                if (devAudioDetect.enable==0){
                    device_voice_detection.setBackgroundResource(R.drawable.ic_checkbox_off);
                    ll_voice_content.setVisibility(View.GONE);
                    rl_voice_detection.setBackgroundResource(R.drawable.tiao_bg_single);
                }else if (devAudioDetect.enable==1){
                    device_voice_detection.setBackgroundResource(R.drawable.ic_checkbox_on);
                    ll_voice_content.setVisibility(View.VISIBLE);
                    rl_voice_detection.setBackgroundResource(R.drawable.tiao_bg_up);
                }
                //判断是否为全天，
                int allDayCount = 0;
                // A long is compared with a double here. 2^48 − 1 is exact in a double, so the
                // test matches only full-day masks, just like the long comparison in
                // getMotionState.
                for (int i=0;i<devAudioDetect.schedule.length;i++){
                    if (devAudioDetect.schedule[i]==(Math.pow(2,48)-1)){
                        allDayCount++;
                    }
                }
                //如果是全天的话
                if (allDayCount==7){
                    pt_voice_schedule.setText(getString(R.string.detection_all_day));
                }else {
                    pt_voice_schedule.setText(getString(R.string.detection_plan_mode));
                }
                // Same zero-mask rule as the motion rows: 0 is shown as 00:00 to 00:00 instead of
                // being decoded.
                if (devAudioDetect.schedule[0]==0){
                    voice_mon_start.setText("00:00");
                    voice_mon_end.setText("00:00");
                }else {
                    voice_mon_start.setText(transformAlertPlanTime(devAudioDetect.schedule[0]).get(0));
                    voice_mon_end.setText(transformAlertPlanTime(devAudioDetect.schedule[0]).get(1));
                }
                if (devAudioDetect.schedule[1]==0){
                    voice_tuse_start.setText("00:00");
                    voice_tuse_end.setText("00:00");
                }else {
                    voice_tuse_start.setText(transformAlertPlanTime(devAudioDetect.schedule[1]).get(0));
                    voice_tuse_end.setText(transformAlertPlanTime(devAudioDetect.schedule[1]).get(1));
                }
                if (devAudioDetect.schedule[2]==0){
                    voice_wednes_start.setText("00:00");
                    voice_wednes_end.setText("00:00");
                }else {
                    voice_wednes_start.setText(transformAlertPlanTime(devAudioDetect.schedule[2]).get(0));
                    voice_wednes_end.setText(transformAlertPlanTime(devAudioDetect.schedule[2]).get(1));
                }
                if (devAudioDetect.schedule[3]==0){
                    voice_thur_start.setText("00:00");
                    voice_thur_end.setText("00:00");
                }else {
                    voice_thur_start.setText(transformAlertPlanTime(devAudioDetect.schedule[3]).get(0));
                    voice_thur_end.setText(transformAlertPlanTime(devAudioDetect.schedule[3]).get(1));
                }
                if (devAudioDetect.schedule[4]==0){
                    voice_fri_start.setText("00:00");
                    voice_fri_end.setText("00:00");
                }else {
                    voice_fri_start.setText(transformAlertPlanTime(devAudioDetect.schedule[4]).get(0));
                    voice_fri_end.setText(transformAlertPlanTime(devAudioDetect.schedule[4]).get(1));
                }
                if (devAudioDetect.schedule[5]==0){
                    voice_satur_start.setText("00:00");
                    voice_satur_end.setText("00:00");
                }else {
                    voice_satur_start.setText(transformAlertPlanTime(devAudioDetect.schedule[5]).get(0));
                    voice_satur_end.setText(transformAlertPlanTime(devAudioDetect.schedule[5]).get(1));
                }
                if (devAudioDetect.schedule[6]==0){
                    voice_sunday_start.setText("00:00");
                    voice_sunday_end.setText("00:00");
                }else {
                    voice_sunday_start.setText(transformAlertPlanTime(devAudioDetect.schedule[6]).get(0));
                    voice_sunday_end.setText(transformAlertPlanTime(devAudioDetect.schedule[6]).get(1));
                }
                Log.e("AlarmControlFrag", "getAudioDetectConfigonSuccess: +++++++++++++++++++++++++++++++++++++++++++/"+
                devAudioDetect.schedule[0]+"/"+transformAlertPlanTime(devAudioDetect.schedule[0])+"/"+devAudioDetect.schedule[1]+
                "/"+devAudioDetect.schedule[2]+"/"+devAudioDetect.schedule[3]+"/"+ devAudioDetect.schedule[4]+"/"+ devAudioDetect.schedule[5]+
                "/"+ devAudioDetect.schedule[6]);
            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onLoginError(int error) {

            }
        });

    }
    /**
     * The parameter shadows the field, and every caller passes devAudioDetect itself. Only success
     * is logged; errors and login errors do nothing, and no re-read follows.
     */
    public void setVoiceState(DevAudioDetect devAudioDetect){
        ((MainControlActivity)mContext).ivyCamera.setAudioDetectConfig(devAudioDetect, new ISdkCallback<DevAudioDetect>() {
            @Override
            public void onSuccess(DevAudioDetect result) {
                Log.e("AlarmContorlFrag", "onSuccess: 设置声音侦测信息成功+++++++++++++++++++++++++++++++" + result.enable + "/" + result.sensitivity + "/" +
                        result.schedule[0]);
            }

            @Override
            public void onError(int error) {


            }

            @Override
            public void onLoginError(int error) {

            }
        });

    }
  /**
   * Last read started by handler message 1, and the one that ends the loading spinner. Success or
   * error stop it directly, and a login error posts message 0, which stops it and shows a toast.
   * The result replaces pedestrianDetectConfig even when null, which turns later on/off taps into
   * the unsupported-feature toast.
   */
  public void getPedestrianDetectConfig(){
      ((MainControlActivity)mContext).ivyCamera.getPedestrianDetectConfig(new ISdkCallback<PedestrianDetectConfig>() {
          @Override
          public void onSuccess(PedestrianDetectConfig result) {
              dialog.stopLoading();
              pedestrianDetectConfig = result;
              if (pedestrianDetectConfig != null){
                  // radar_blue marks the active choice and black the other, the same pairing
                  // onClick uses when the user taps.
                  if (pedestrianDetectConfig.isEnable == 0){
                      tx_human_detection_on.setTextColor(getResources().getColor(R.color.text_color_black));
                      tx_human_detection_off.setTextColor(getResources().getColor(R.color.radar_blue));
                  }else if (pedestrianDetectConfig.isEnable == 1){
                      tx_human_detection_on.setTextColor(getResources().getColor(R.color.radar_blue));
                      tx_human_detection_off.setTextColor(getResources().getColor(R.color.text_color_black));
                  }
              }else if (pedestrianDetectConfig == null){

              }
          }

          @Override
          public void onError(int error) {
              dialog.stopLoading();
          }

          @Override
          public void onLoginError(int error) {
              // Posts message 0 instead of updating the views here; that message stops the spinner
              // and shows the login-failure toast.
              handler.sendEmptyMessage(0);
          }
      });
  }

    /**
     * Sends the given config. Null means the camera returned none, so the user is told the feature
     * is unsupported and nothing is sent.
     */
    public void setPedestrianDetectConfig(PedestrianDetectConfig pedestrianDetectConfig) {
        if (pedestrianDetectConfig != null) {
            ((MainControlActivity) mContext).ivyCamera.setPedestrianDetectConfig(pedestrianDetectConfig, new ISdkCallback<PedestrianDetectConfig>() {
                @Override
                public void onSuccess(PedestrianDetectConfig result) {
                    Log.e("AlarmControlFrag", "onSuccess:设置人形移动成功 /"+result.isEnable);
                }

                @Override
                public void onError(int error) {

                }

                @Override
                public void onLoginError(int error) {

                }
            });
        }else if (pedestrianDetectConfig==null){
            showShortToast(R.string.camera_unsurpport_features);
        }
    }

    /**
     * Message 0 reports a login failure from the pedestrian read. Message 1, posted once from
     * onCreateView, runs the whole set-up sequence. Any other what value only reaches the
     * superclass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.stopLoading();
                    Toast.makeText(context, R.string.login_failed_device_info, Toast.LENGTH_SHORT).show();
                    break;
                case 1:

                    // Order matters: views and radio listeners come first, then the ability check,
                    // then the click targets. Only then do the three asynchronous reads start,
                    // because their callbacks write into all of those views.
                    initView();
                    initData();
                    initEvent();
                    getMotionState();
                    getVoiceState();
                    getPedestrianDetectConfig();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Registers mReceiver on context for a single custom action; onDestroyView removes it.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        context.registerReceiver(mReceiver, intentFilter);
    }
    //将二进制数翻译成布防计划的起止时间
    public static ArrayList<String> transformAlertPlanTime(long time_bin) {
        // Decodes a day mask into "HH:mm" strings in start/end pairs, one pair per run of
        // consecutive set bits, in time order. The bits become a binary string, zero-padded on the
        // left and reversed, so character i is slot i (i×30 minutes). For example, 983040 sets
        // slots 16 to 19: a run starts at i = 16, the first '0' is at j = 20, and "08:00" and
        // "10:00" are added. 0 gives an empty list, and any exception gives null.
        StringBuilder stringBuilder = new StringBuilder(Long.toBinaryString(time_bin));
        ArrayList<String> date_plan = new ArrayList<>();
        try {
            if (stringBuilder.length() < 48) {
                for (int i = 0; i < 48 - stringBuilder.length(); i++) {
                    stringBuilder.insert(0, "0");
                }
            }
            // Reversing puts the lowest bit, the last character of the binary string, at index 0.
            // The padding zeros therefore end up at the high end and never start a run.
            char[] str = stringBuilder.toString().toCharArray();
            //反转str
            int strlen = stringBuilder.length();
            for (int i = 0; i < strlen / 2; i++) {
                char temp = str[i];
                str[i] = str[strlen - i - 1];
                str[strlen - i - 1] = temp;
            }
            stringBuilder = new StringBuilder(String.valueOf(str));
            //开始判断为“1”的时间
            for (int i = 0; i < stringBuilder.length(); i++) {
                // j scans forward from the slot after i; once a '0' is found it is the run's first
                // clear slot, which becomes the end time.
                int j = i + 1;
            //如果为最后一位，且符号为“1”
                if (j == stringBuilder.length() && stringBuilder.charAt(i) == '1') {
                    // A lone '1' in the last slot, reached as a fresh run start, is the single
                    // 23:30 slot and is emitted here as 23:30 to 24:00. The while loop below has
                    // no position past it to examine.
                    date_plan.add("23:30");
                    date_plan.add("24:00");
                }

                if ((stringBuilder.charAt(i)) == '1') {
                    // Parsing "00:00" gives a midnight base. Adding 30 minutes per slot index and
                    // formatting gives the slot's clock time; for example, index 17 gives "08:30".
                    // HH:mm cannot print 24:00 and would wrap to 00:00, so end-of-day is always
                    // added as a literal string.
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.US);
                    Date dt = fmt.parse("00:00");

                    //利用Calendar日历类来增加时间
                    Calendar start_c = Calendar.getInstance();
                    start_c.setTime(dt);

                    // Separate calendars for start and end, since each is advanced exactly once
                    // from the same midnight base.
                    Calendar end_c = Calendar.getInstance();
                    end_c.setTime(dt);

                    while (j < stringBuilder.length()) {

                        //遇到“0”表示该时间段结束
                        if (j < stringBuilder.length() && (stringBuilder.charAt(j)) == '0') {
                            // A run was found. Start is i slots after midnight and end is j slots,
                            // the first cleared slot; for example, i = 2 and j = 5 give 01:00 to
                            // 02:30.
                            start_c.add(Calendar.MINUTE, 30 * i);//每位代表半个小时
                            end_c.add(Calendar.MINUTE, 30 * j);
                            // Slot 0 is written as the literal 00:00, the same text the formatter
                            // would give.
                            if (i == 0) {
                                date_plan.add("00:00");
                            } else {
                                date_plan.add(fmt.format(start_c.getTime()));//开始时间
                            }
                            // A run whose first cleared slot is 47 ends at 23:30, which is 47×30
                            // minutes after midnight.
                            if (j == 47) {
                                if (stringBuilder.charAt(47) == '1') {
                                    date_plan.add("24:00");
                                } else {
                                    date_plan.add("23:30");
                                }
                            }else {
                                date_plan.add(fmt.format(end_c.getTime()));//结束时间,
                            }
                            // Setting i to j skips the cleared slot that ended the run, and the
                            // for loop's increment moves past it, so each run is emitted once.
                            i = j;
                            break;
                        }else if (j == (stringBuilder.length() - 1) && (stringBuilder.charAt(j)) == '1') {//如果是最后一位为“1”,表示直到24：00结束
                            // A run that reaches the last index lasts until midnight, so 24:00 is
                            // added literally. A full day with all 48 bits set ends here as 00:00
                            // to 24:00.
                            if (i == 0) {
                                date_plan.add("00:00");
                            } else {
                                start_c.add(Calendar.MINUTE, 30 * i);
                                date_plan.add(fmt.format(start_c.getTime()));
                            }
                            date_plan.add("24:00");
                            i = j;
                            break;
                        }
                        j += 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing or formatting returns null rather than a partial list.
            return null;
        }
        return date_plan;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registerReceiver call made from onCreateView. Because each onCreateView
        // registers again, this pairing keeps at most one registration alive per view.
        context.unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

}
