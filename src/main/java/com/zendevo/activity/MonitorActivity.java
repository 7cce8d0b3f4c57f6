/*
 * Shows the live video of one network camera with the controls around it. onCreate logs in on
 * Global.es using the Camera passed in the intent, and stateHandler carries each login or video
 * outcome back to the main looper. Its success case opens the video, reads the mirror, flip and
 * infrared state, and starts a one-second stream-rate refresh. Taps reach the single onClick
 * switch, which sends pan-tilt, infrared, definition, talk, audio, record and snapshot requests
 * through the shared IvyCamera, and the callbacks update the icons. The sensor listener and
 * onConfigurationChanged switch between a portrait layout with a 16:9 video area and a landscape
 * full-screen layout with a fading bottom bar, and onDestroy ends the session.
 */
package com.zendevo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.adapter.MainFragmentAdapter;
import com.zendevo.entity.Camera;
import com.zendevo.fragment.CruiseControlFrag;
import com.zendevo.fragment.MonitorOneFragment;
import com.zendevo.fragment.MonitorTwoFrag;
import com.zendevo.fragment.PTZControlFrag;
import com.zendevo.fragment.PresetControlFrag;
import com.zendevo.util.CommonUtil;
import com.dordato.ipclibrary.audio.AudioThread;
import com.dordato.ipclibrary.audio.TalkThread;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.DevAbility;
import com.dordato.ipclibrary.model.DevInfo;
import com.dordato.ipclibrary.model.EDefinitionItem;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.CmdHelper;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.sdk.SDKResponse;
import com.dordato.ipclibrary.video.IPBVideoListener;
import com.dordato.ipclibrary.video.IVideoListener;
import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.ixtevex.sdk.Result;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import zuo.biao.library.manager.SystemBarTintManager;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

@RuntimePermissions
public class MonitorActivity extends AppCompatActivity implements
        View.OnClickListener, IVideoListener, IPBVideoListener, ViewPager.OnPageChangeListener  {

    /**
     * Static, so every instance sees the same value and it outlives a single screen; onDestroy
     * resets it to false. While it is true, the orientation listener ignores the sensor and
     * changeControl keeps the landscape bar visible.
     */
    public static boolean isTalk = false;
    /**
     * Holds the layout this class last chose, PORTRAIT or LANDSCAPE from Configuration. The half
     * and full screen buttons set it before asking for the new orientation, and
     * onConfigurationChanged sets it again before calling changeControl.
     */
    private int screenOrientation;

    final String gwmac = Zksmart.zksmart.getShareVlues("gwMac");
    private final String TAG = "MonitorActivity";
    private LinearLayout layout_voice_state;
    private RelativeLayout layout_title;
    private LinearLayout l_control;
    /**
     * Set only by the orientation sensor listener in initData. It records the last orientation
     * that listener requested, not one chosen by the full or half screen buttons.
     */
    private boolean mIsLand = false;
    VideoSurfaceView videoview;
    private Button ptz_left;
    private Button ptz_up;
    private Button ptz_right;
    private Button ptz_down;
    private Button ptz_center;
    private ImageView back_btn;
    private ImageView send_voice;
    private Timer timer;
    private TextView video_mode_hd;
    private TextView video_mode_ld;
    private TextView video_mode_sd;
    public static boolean isSpeak = false;
    ViewPager viewPager;
    private ImageView iv_set;
    private Button choose_video_format;
    private ImageView iv_voice;
    private ImageView close_voice;
    private ImageView hungup;
    private ImageView screenshot;
    private ImageView record;
    private LinearLayout l_control_right;
    private ImageView video_auto;
    private ImageView video_flip;
    private ImageView video_mirror;
    private LinearLayout l_control_infrared;
    private ImageView iv_ptz;
    private ImageView iv_ptz_control;
    private RelativeLayout r_ptz_control;
    private ImageView iv_addpreset;
    private Button btn_preset;
    private RelativeLayout rl_control;
    private View line;
    private Chronometer chronometer;
    private RelativeLayout r_p2pview;
    public Boolean preset = false, cruise;
    private ImageView iv_halfscreen_shot;
    private ImageView iv_halfscreen_talk;
    private ImageView iv_halfscreen_record;
    private RelativeLayout rl_ptzcontrol;
    private RelativeLayout rl_presetcontrol;
    private RelativeLayout rl_speackcontrol;
    private ProgressBar progressBar;
    private TextView tx_wait_for_connect;
    private TextView txError;
    private ZLoadingDialog dialog;
    private Button btnRefrash;
    private RelativeLayout rl_point;
    private List<Fragment> fragments;
    ImageView iv_point_one;
    ImageView iv_point_two;
    private int currFrag = 0;
    private FragmentManager fragmentManager;
    private TextView tx_ptz;
    private TextView tx_preset;
    private TextView tx_cruise;
    private ImageView icon_ptz;
    private ImageView icon_preset;
    private ImageView icon_cruise;
    private View line_hd;
    private TextView tv_name;
    private TextView current_flow;
    private ImageView infrared_auto;
    private ImageView infrared_open;
    private ImageView infrared_close;
    private ImageView infrared_plan;
    private LinearLayout control_top;
    private RelativeLayout control_bottom;
    ImageView voice_state;
    private ImageView defence_state;
    private ImageView iv_half_screen;
    private ImageView iv_full_screen;

    private boolean mIsExit;
    /**
     * Starts true, so the first tap on iv_voice or close_voice goes through changeMuteState and
     * turns the sound on.
     */
    private boolean isMute = true;
    private boolean connectSenconde = false;
    boolean isShowVideo = false;
    int current_video_mode = 1;

    /**
     * The session with the camera. onCreate fills uid, usrName and password from the contact,
     * loginTask logs in with it, and each control in this screen sends its request through it
     * until onDestroy logs out and destroys it.
     */
    public IvyCamera camera = new IvyCamera();
    private Camera contact = new Camera();
    /**
     * Written by loginTask on the executor thread and by openVideoFail, then read on the main
     * looper by stateHandler case 2 to pick the error text.
     */
    private int loginResult;
    private Context context;
    private TalkThread talkThread;

    OrientationEventListener mOrientationEventListener;

    boolean isPermission = true;
    private CruiseControlFrag cruiseControlFrag;

    private AudioThread audioThread;
    private LinearLayout l_record_timer;
    private int screenWidth;
    private int screenHeigh;
    private int defenceState = -1;
    private Fragment current_fragment;
    private PresetControlFrag presetControlFrag;
    private PTZControlFrag ptzControlFrag;
    private RelativeLayout control_right;
    private boolean isDialogShowing = false;
    /**
     * Replaces contact and the camera's uid, user name and password when a CHANGE_CAMERA_INFO
     * broadcast arrives. It does not log in again. cameraGwmac, the title text and the Bundle
     * already handed to the fragments keep the earlier contact; only later calls that read these
     * camera fields see the new values.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elvavik.atlasCHANGE_CAMERA_INFO")) {
                contact = (Camera) intent.getSerializableExtra("contact");
                camera.uid = contact.getUid();
                camera.usrName = contact.getAccount();
                camera.password = contact.getPassword();
            }
        }
    };
    private boolean isRecord = false;
    /**
     * Kept so the password dialog can submit the same login Runnable to Global.es again after a
     * new password is stored.
     */
    private Runnable loginTask;

    private DevInfo devInfo;
    private DevAbility devAbility;
    private EDefinitionItem definitionItem;
    /**
     * Updated by setHalfScreen, which the sensor listener and onConfigurationChanged call: true
     * for portrait, false for landscape.
     */
    public boolean isHalfScreen = true;
    public boolean isFullScreen = false;

    /**
     * cameraGwmac begins every recording and snapshot file name and is null when the screen starts
     * without a contact extra. uidChar22 holds the single character at index 22 of the uid.
     */
    String cameraGwmac;
    String uidChar22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, or Android throws, so it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apmonitor);
        // On KitKat and later the status bar is made translucent, and SystemBarTintManager then
        // paints a colored bar behind it. onConfigurationChanged turns that tint off in landscape
        // and back on in portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.smallblue);

        Window _window = this.getWindow();
        // These flags let the screen show over the lock screen, turn the display on when it opens
        // and keep it on while the video plays.
        _window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        _window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        // Without a contact extra, camera keeps empty credentials, cameraGwmac and uidChar22 stay
        // null, and contact is the default Camera.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("contact") != null) {
            contact = (Camera) getIntent().getSerializableExtra("contact");
            camera.uid = contact.getUid();
            camera.usrName = contact.getAccount();
            camera.password = contact.getPassword();
            cameraGwmac = contact.getGwmac();
            // substring(22, 23) needs a uid of at least 23 characters. A shorter uid throws
            // StringIndexOutOfBoundsException here and onCreate stops, before the login task is
            // queued.
            uidChar22 = contact.getUid().substring(22, 23);
            Log.e(TAG, "initView: ++++++++++++++++++++++++++++++++++++" + contact.getAccount() + "/" + contact.getUid() + "/" + contact.getGwmac() + "/" + contact.getUid().substring(22, 23));
        }
        // Login blocks, so it runs on the shared executor. The outcome reaches the UI only through
        // stateHandler: 1 when login returns 0, otherwise 2.
        Global.es.execute(loginTask = new Runnable() {
            @Override
            public void run() {
                camera.getHandle();
                int result = camera.login();
                // loginResult is written before the message is sent, so case 2 in stateHandler
                // reads this attempt's code.
                loginResult = result;
                Log.e(TAG, "login: " + result + "/" + loginResult);
                // Runs after the login on the same thread, but hands its CGI request to Global.es
                // again. The login outcome therefore reaches stateHandler without waiting for the
                // door sensor reply.
                getDoorSensorInfo();
                if (result == Result.OK) {
                    stateHandler.sendEmptyMessage(1);
                } else {
                    stateHandler.sendEmptyMessage(2);
                }
            }
        });
        // Requested right after the login task is queued, without waiting for the login. devInfo
        // and devAbility stay null until their callbacks succeed, which is why the iv_full_screen
        // case checks both first.
        readDevInfoAndAbility();

        // initView creates timer, handler and dialog. It must run before anything that posts to
        // handler or reaches stateHandler case 1, which uses timer.
        initView();
        initData();
        initEvent();
        // Registers mReceiver; onDestroy unregisters it on the same context.
        regFilter();
        // Measured once here. onConfigurationChanged reuses this screenWidth for the portrait
        // video height, so it is the width at start-up, not the width after a rotation.
        getScreenWithHeigh();
        // The layout state starts as portrait whatever way the device is held. A sensor reading in
        // the landscape range or a configuration change moves it on.
        screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        // Asks for camera and microphone permission through the generated dispatcher.
        // checkCameraPermission runs once both are granted, and a refusal shows a toast. Nothing
        // else in onCreate waits for this answer.
        MonitorActivityPermissionsDispatcher.checkCameraPermissionWithPermissionCheck(this);
    }

    /**
     * Creates timer, handler and dialog and binds every view. It routes all taps to onClick and
     * sets touch handlers for push-to-talk, preset saving and swipe pan-tilt, then builds the
     * three control pages of the pager.
     */
    public void initView() {
        timer = new Timer();
        videoview = (VideoSurfaceView) findViewById(R.id.videoview);
        dialog = new ZLoadingDialog(context);
        // Created on the main thread. It posts the delayed stop command 0 after each pan-tilt
        // move.
        handler = new Handler();
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        r_p2pview = (RelativeLayout) findViewById(R.id.r_p2pview);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);
        l_control = (LinearLayout) findViewById(R.id.l_control);
        line = findViewById(R.id.line);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_half_screen = (ImageView) findViewById(R.id.iv_half_screen);
        send_voice = (ImageView) findViewById(R.id.send_voice);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        progressBar = (ProgressBar) findViewById(R.id.prg_monitor);
        tx_wait_for_connect = (TextView) findViewById(R.id.tx_wait_for_connect);
        txError = (TextView) findViewById(R.id.tx_monitor_error);

        tv_name = (TextView) findViewById(R.id.tv_name);

        btnRefrash = (Button) findViewById(R.id.btn_refrash);
        layout_voice_state = (LinearLayout) findViewById(R.id.layout_voice_state);
        control_top = (LinearLayout) findViewById(R.id.control_top);
        control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);
        choose_video_format = (Button) findViewById(R.id.choose_video_format);
        video_mode_hd = (TextView) findViewById(R.id.video_mode_hd);
        video_mode_ld = (TextView) findViewById(R.id.video_mode_ld);
        video_mode_sd = (TextView) findViewById(R.id.video_mode_sd);
        close_voice = (ImageView) findViewById(R.id.close_voice);
        hungup = (ImageView) findViewById(R.id.hungup);
        screenshot = (ImageView) findViewById(R.id.screenshot);
        record = (ImageView) findViewById(R.id.record);
        viewPager = (ViewPager) findViewById(R.id.monitor_control_viewPager);
        iv_point_one = (ImageView) findViewById(R.id.iv_point_one);
        iv_point_two = (ImageView) findViewById(R.id.iv_point_two);
        voice_state = (ImageView) findViewById(R.id.voice_state);
        defence_state = (ImageView) findViewById(R.id.defence_state);
        iv_set = (ImageView) findViewById(R.id.iv_set);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        l_record_timer = (LinearLayout) findViewById(R.id.l_record_timer);
        current_flow = (TextView) findViewById(R.id.current_flow);
        l_control_right = (LinearLayout) findViewById(R.id.l_control_right);
        control_right = (RelativeLayout) findViewById(R.id.control_right);
        video_auto = (ImageView) findViewById(R.id.video_auto);
        video_flip = (ImageView) findViewById(R.id.video_flip);
        video_mirror = (ImageView) findViewById(R.id.video_mirror);
        iv_ptz = (ImageView) findViewById(R.id.iv_ptz);
        iv_ptz_control = (ImageView) findViewById(R.id.iv_ptz_control);
        r_ptz_control = (RelativeLayout) findViewById(R.id.r_ptz_control);
        ptz_center = (Button) findViewById(R.id.ptz_center);
        ptz_up = (Button) findViewById(R.id.ptz_up);
        ptz_down = (Button) findViewById(R.id.ptz_down);
        ptz_left = (Button) findViewById(R.id.ptz_left);
        ptz_right = (Button) findViewById(R.id.ptz_right);
        iv_addpreset = (ImageView) findViewById(R.id.iv_addpreset);
        btn_preset = (Button) findViewById(R.id.btn_preset);
        rl_point = (RelativeLayout) findViewById(R.id.rl_piont);
        iv_halfscreen_record = (ImageView) findViewById(R.id.iv_halfscreen_record);
        line_hd = findViewById(R.id.v_line_hd);
        rl_ptzcontrol = (RelativeLayout) findViewById(R.id.icon_ptzcontrol);
        rl_presetcontrol = (RelativeLayout) findViewById(R.id.icon_presetcontrol);
        rl_speackcontrol = (RelativeLayout) findViewById(R.id.icon_speackcontrol);
        tx_ptz = (TextView) findViewById(R.id.tv_ptz);
        tx_preset = (TextView) findViewById(R.id.tv_preset);
        tx_cruise = (TextView) findViewById(R.id.tv_cruise);
        l_control_infrared = (LinearLayout) findViewById(R.id.l_control_infrared);
        infrared_auto = (ImageView) findViewById(R.id.infrared_auto);
        infrared_open = (ImageView) findViewById(R.id.infrared_open);
        infrared_close = (ImageView) findViewById(R.id.infrared_close);
        infrared_plan = (ImageView) findViewById(R.id.infrared_plan);
        iv_halfscreen_shot = (ImageView) findViewById(R.id.iv_halfscreen_shot);
        iv_halfscreen_talk = (ImageView) findViewById(R.id.iv_halfscreen_talk);
        icon_ptz = (ImageView) findViewById(R.id.icon_ptz);
        icon_cruise = (ImageView) findViewById(R.id.icon_cruise);
        icon_preset = (ImageView) findViewById(R.id.icon_preset);

        iv_voice.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        iv_half_screen.setOnClickListener(this);
        btnRefrash.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        send_voice.setOnClickListener(this);
        choose_video_format.setOnClickListener(this);
        video_mode_sd.setOnClickListener(this);
        video_mode_ld.setOnClickListener(this);
        video_mode_hd.setOnClickListener(this);
        close_voice.setOnClickListener(this);
        hungup.setOnClickListener(this);
        screenshot.setOnClickListener(this);
        defence_state.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        videoview.setOnClickListener(this);
        record.setOnClickListener(this);
        video_auto.setOnClickListener(this);
        video_flip.setOnClickListener(this);
        video_mirror.setOnClickListener(this);
        iv_ptz.setOnClickListener(this);
        iv_ptz_control.setOnClickListener(this);
        ptz_center.setOnClickListener(this);
        ptz_up.setOnClickListener(this);
        ptz_down.setOnClickListener(this);
        ptz_left.setOnClickListener(this);
        ptz_right.setOnClickListener(this);
        iv_addpreset.setOnClickListener(this);
        btn_preset.setOnClickListener(this);
        rl_point.setOnClickListener(this);
        iv_halfscreen_record.setOnClickListener(this);
        rl_speackcontrol.setOnClickListener(this);
        rl_ptzcontrol.setOnClickListener(this);
        rl_presetcontrol.setOnClickListener(this);
        infrared_auto.setOnClickListener(this);
        infrared_open.setOnClickListener(this);
        infrared_close.setOnClickListener(this);
        infrared_plan.setOnClickListener(this);
        iv_halfscreen_shot.setOnClickListener(this);
        iv_halfscreen_talk.setOnClickListener(this);
        // The voice animation starts from a pre-draw callback because an AnimationDrawable does
        // not run before its view is attached to a window. The listener stays registered and calls
        // start on every frame, which does nothing while the animation already runs. Returning
        // true lets each draw go ahead.
        AnimationDrawable anim = (AnimationDrawable) voice_state.getDrawable();
        voice_state.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                anim.start();
                return true;
            }
        });
        // All four fragments receive one shared Bundle holding the contact read in onCreate, so a
        // later contact change from the receiver does not reach them. mOneFrag gets the contact
        // too, but it is not one of the pager pages.
        mOneFrag = new MonitorOneFragment();
        ptzControlFrag = new PTZControlFrag();
        cruiseControlFrag = new CruiseControlFrag();
        presetControlFrag = new PresetControlFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        mOneFrag.setArguments(bundle);
        ptzControlFrag.setArguments(bundle);
        cruiseControlFrag.setArguments(bundle);
        presetControlFrag.setArguments(bundle);
        // The order of this list fixes the tab mapping: page 0 is ptzControlFrag, page 1 is
        // cruiseControlFrag and page 2 is presetControlFrag. onClick and changeIconShow both rely
        // on these positions.
        fragments = new ArrayList<>();
        fragments.add(ptzControlFrag);
        fragments.add(cruiseControlFrag);
        fragments.add(presetControlFrag);
        fragmentManager = getSupportFragmentManager();
        MainFragmentAdapter adapter = new MainFragmentAdapter(fragmentManager, fragments);
        // A limit of 3 with three pages keeps every page's fragment alive while the user swipes,
        // so none of them is rebuilt.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Push-to-talk: the talk lasts while the finger stays down. Returning true for DOWN, UP
        // and CANCEL consumes the gesture, so the click listener on send_voice does not receive
        // these presses.
        send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideVideoFormat();
                        layout_voice_state.setVisibility(View.VISIBLE);
                        send_voice.setBackgroundResource(R.drawable.ic_send_audio_p);
                        // isTalk is set before the camera answers. The orientation lock and the
                        // landscape bar rule in changeControl therefore apply at once, even if
                        // openTalk fails.
                        isTalk = true;
                        camera.openTalk(new ISdkCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                Log.e(TAG, "onSuccess:打开对讲成功");
                                // Only one TalkThread exists at a time; another success while one
                                // is running adds nothing.
                                if (talkThread == null) {
                                    talkThread = new TalkThread(camera);
                                    talkThread.startTalk();
                                    talkThread.start();
                                }
                            }

                            @Override
                            public void onError(int errCode) {
                                Log.e(TAG, "onSuccess:打开对讲失败");
                            }

                            @Override
                            public void onLoginError(int code) {
                                Log.e(TAG, "onSuccess:打开对讲失败");
                            }
                        });
                        return true;
                    // A touch the system cancels ends the talk as a release does.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        layout_voice_state.setVisibility(View.GONE);
                        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
                        isTalk = false;
                        camera.closeTalk(new ISdkCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The thread is stopped and cleared only when closeTalk succeeds.
                                // On error it keeps running until a later close succeeds or
                                // onDestroy stops it.
                                if (talkThread != null) {
                                    talkThread.stopTalk();
                                    talkThread = null;
                                }
                            }

                            @Override
                            public void onError(int errCode) {

                            }

                            @Override
                            public void onLoginError(int code) {

                            }
                        });
                        return true;
                    // Other actions fall through here, and closeTalk is not called for them.
                    default:
                        return false;
                }
            }
        });
        iv_addpreset.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_addpreset.setImageResource(R.drawable.ptz_addpreset_press);
                        // Each press sends slot "1" again, so the request is the same every time.
                        // The image goes back to normal on ACTION_UP.
                        camera.addPTZPreset("1", new ISdkCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                Toast.makeText(context, R.string.preset_collected, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int errCode) {
                                Toast.makeText(context, R.string.collect_preset_fail, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onLoginError(int code) {
                                Toast.makeText(context, R.string.collect_preset_fail, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                    case MotionEvent.ACTION_UP:
                        iv_addpreset.setImageResource(R.drawable.ptz_addpreset_nor);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Swipe pan-tilt: moving the finger up sends 3, down sends 2, left sends 5 and right sends
        // 4. The start point is taken on DOWN and every MOVE compares against it, so once the
        // finger is more than 50 px away each further MOVE sends the command again with its own
        // delayed 0. Vertical is tested first: a move from (200,300) to (120,240) has dy 60 and dx
        // 80, and sends 3.
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        x2 = event.getX();
                        y2 = event.getY();
                        if (event.getPointerCount() >= 2) {
                            float dx = event.getX(0) - event.getX(1);
                            float dy = event.getY(0) - event.getY(1);
                            // Any two distinct touch points give distance > 0, so command 11 goes
                            // out on every two-finger move. For example, points (0,0) and (3,4)
                            // give distance = 5.
                            float distance = (float) Math.sqrt(dx * dx + dy * dy);
                            if (distance > 0) {
                                contorlPtz(11);
                            }
                        } else if (event.getPointerCount() == 1) {
                            // swipe more than 50px moves the PTZ, stopped again after 500ms
                            if (y1 - y2 > 50) {
                                contorlPtz(3);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        contorlPtz(0);
                                    }
                                }, 500);

                            } else if (y2 - y1 > 50) {
                                contorlPtz(2);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        contorlPtz(0);
                                    }
                                }, 500);

                            } else if (x1 - x2 > 50) {
                                contorlPtz(5);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        contorlPtz(0);
                                    }
                                }, 500);

                            } else if (x2 - x1 > 50) {
                                contorlPtz(4);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        contorlPtz(0);
                                    }
                                }, 500);

                            }
                        }
                    }

                }
                // Returning false passes each event on to the view's own touch handling. A short
                // tap on the video therefore still reaches onClick, with its snapCover call and
                // panel toggles.
                return false;
            }
        });
        // Shows the contact's name. Without a contact extra, this is the name of the default
        // Camera object.
        tv_name.setText(contact.getName());
    }

    /**
     * Sends the getDoorSensorInfo CGI on the shared executor and only logs the result code and
     * JSON; nothing on screen changes.
     */
    private void getDoorSensorInfo() {
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                SDKResponse res = CmdHelper.sendCGI(camera.getHandle(), "cmd=getDoorSensorInfo");
                Log.e(TAG, res.result + ", " + res.json);
            }
        });

    }

    /**
     * Called once a second through stateHandler. The flow value is multiplied by 0.0009766 and
     * floored, and Math.floor returns a double, so the text keeps a trailing .0. For example,
     * 204800 gives 200.00768, which floors to 200.0 and shows as 200.0kb.
     */
    public void getCurrentFlow() {
        String flow = String.valueOf(Math.floor(videoview.getCurrFlowValue() * 0.0009766));

        current_flow.setText(flow + "kb");
    }

    MonitorOneFragment mOneFrag;
    MonitorTwoFrag mTwoFrag;

    /**
     * Start and current finger positions for the swipe handler: x1 and y1 are set on DOWN, x2 and
     * y2 on each MOVE.
     */
    float x1, x2, y1, y2;

    /**
     * Sends one pan-tilt command code to the camera and only logs the outcome. Callers that start
     * a move post code 0 through handler 500 ms later. Code 1 from ptz_center and code 11 from a
     * two-finger move get no follow-up.
     */
    public void contorlPtz(int ptzcmd) {
        camera.ptzControl(ptzcmd, new ISdkCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Log.e(TAG, "onSuccess:控制云台成功+++++++++++++++++++++++++ " + data);
            }

            @Override
            public void onError(int errCode) {
                Log.e(TAG, "onError:控制云台失败+++++++++++++++++++++++++ " + errCode);
            }

            @Override
            public void onLoginError(int code) {
                Log.e(TAG, "onError:控制云台登录失败+++++++++++++++++++++++++ " + code);
            }
        });
    }

    public void initData() {

        // Maps the sensor angle to a requested orientation. Angles 0 to 30 and 330 or above
        // request portrait, and 230 to 310 request landscape. Angles between these, such as 45 or
        // 320, and the flat-device value -1 change nothing, so the layout flips only after a clear
        // turn. mIsLand stops repeats: at 270 landscape is requested once, and readings of 260 or
        // 280 after that do nothing.
        mOrientationEventListener = new OrientationEventListener(MonitorActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // During a talk the sensor is ignored, so turning the phone leaves the layout as
                // it is.
                if (isTalk) {
                    return;
                }
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    if (mIsLand) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        setHalfScreen(true);
                    }
                } else if ((rotation >= 230) && (rotation <= 310)) {
                    if (!mIsLand) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                        setHalfScreen(false);
                    }
                }
            }
        };
        // The listener keeps running until onDestroy disables it.
        mOrientationEventListener.enable();
    }

    /**
     * Created in onCreate before any configuration change can use it.
     */
    SystemBarTintManager tintManager;

    /**
     * Rebuilds the layout for the new orientation. Landscape hides the title, control rows and
     * flow text, goes full screen and lets r_p2pview fill the window. Portrait shows them again
     * and sizes the video area from screenWidth.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenOrientation must be set before changeControl below, because changeControl branches
        // on it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setHalfScreen(false);
            tintManager.setStatusBarTintEnabled(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            layout_title.setVisibility(View.GONE);
            l_control.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
            current_flow.setVisibility(View.GONE);
            // The right panel and the infrared panel become INVISIBLE rather than GONE.
            // changeControlRight and the video_auto case both test for INVISIBLE, so the panels
            // stay toggleable.
            control_right.setVisibility(View.INVISIBLE);
            l_control_infrared.setVisibility(View.INVISIBLE);
            changeControl();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            r_p2pview.setLayoutParams(params);
        } else {
            setHalfScreen(true);
            tintManager.setStatusBarTintEnabled(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            layout_title.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            current_flow.setVisibility(View.VISIBLE);
            changeControl();
            // 16:9 video area in portrait
            int p2pviewHeigh = screenWidth * 9 / 16;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With screenWidth 1080 the height is 1080 * 9 / 16 = 9720 / 16, which integer
            // division cuts to 607.
            params.height = p2pviewHeigh;
            r_p2pview.setLayoutParams(params);

        }
    }

    /**
     * Landscape with isTalk keeps the bottom bar shown at full height. In portrait the
     * bar is always collapsed to height 0. In landscape without talk, each call toggles it with a
     * 100 ms fade. Hiding collapses the bar only when the fade ends; showing sizes it first.
     */
    public void changeControl() {
        if (isTalk && screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            int heigh = (int) getResources().getDimension(R.dimen.p2p_monitor_bar_height);
            setControlButtomHeight(heigh);
            control_bottom.setVisibility(View.VISIBLE);
            control_bottom.bringToFront();
        } else if (isTalk && screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setControlButtomHeight(0);
            control_bottom.setVisibility(View.INVISIBLE);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setControlButtomHeight(0);
            control_bottom.setVisibility(View.INVISIBLE);

        } else {

            // Hiding: the fade-out runs first, and the bar keeps its height until onAnimationEnd
            // collapses it to 0, so the fade can be seen. choose_video_format is not clickable
            // during the 100 ms fade and gets its sd_backgroud background back at the end.
            if (control_bottom.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_out);
                anim.setDuration(100);
                control_bottom.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        hideVideoFormat();
                        choose_video_format.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideVideoFormat();
                        setControlButtomHeight(0);
                        control_bottom.setVisibility(View.INVISIBLE);
                        choose_video_format.setBackgroundResource(R.drawable.sd_backgroud);
                        choose_video_format.setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // Showing: height and visibility are set before the fade-in starts, because an
                // INVISIBLE view with height 0 would have nothing to fade.
                int heigh = (int) getResources().getDimension(R.dimen.p2p_monitor_bar_height);
                setControlButtomHeight(heigh);
                control_bottom.setVisibility(View.VISIBLE);
                control_bottom.bringToFront();
                Animation anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_in);
                anim.setDuration(100);
                control_bottom.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        hideVideoFormat();
                        choose_video_format.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideVideoFormat();
                        choose_video_format.setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Toggles control_right with a 100 ms fade. For the fade-out, the view is set INVISIBLE right
     * after startAnimation; the parent keeps drawing a child that has a running animation, so the
     * fade still shows. A GONE panel matches neither branch and stays GONE.
     */
    public void changeControlRight() {
        Animation anim;
        if (control_right.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_out);
            anim.setDuration(100);
            control_right.startAnimation(anim);
            control_right.setVisibility(View.INVISIBLE);
        } else if (control_right.getVisibility() == View.INVISIBLE) {
            anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_in);
            anim.setDuration(100);
            control_right.setVisibility(View.VISIBLE);
            control_right.startAnimation(anim);
        }

    }

    /**
     * Only closes the panel. When the infrared panel is visible it fades out and the video_auto
     * button that opens it comes back; when the panel is already hidden, nothing happens.
     */
    public void changeControlInfrared() {
        Animation anim;
        if (l_control_infrared.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_out);
            anim.setDuration(100);
            l_control_infrared.startAnimation(anim);
            l_control_infrared.setVisibility(View.INVISIBLE);
            video_auto.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 0 highlights HD, 1 highlights SD and 2 highlights LD in blue, and puts that label on
     * choose_video_format. Any other value leaves the colors and the label as they were. onClick
     * calls it with 0 for HD, 1 for SD and 2 for LD.
     */
    public void updateVideoModeText(int mode) {
        if (mode == 0) {
            video_mode_hd.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            video_mode_sd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_ld.setTextColor(context.getResources().getColor(R.color.text_color_white));
            choose_video_format.setText(R.string.video_mode_hd);
        } else if (mode == 1) {
            video_mode_hd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_sd.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            video_mode_ld.setTextColor(context.getResources().getColor(R.color.text_color_white));
            choose_video_format.setText(R.string.video_mode_sd);
        } else if (mode == 2) {
            video_mode_hd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_sd.setTextColor(context.getResources().getColor(R.color.text_color_white));
            video_mode_ld.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            choose_video_format.setText(R.string.video_mode_ld);
        }
    }

    /**
     * Codes 1 to 16 have their own text. Any other code, including negatives, falls back to
     * conn_fail with the code in brackets, for example "(-3)". Code 3 (wrong user name or
     * password) also opens the password dialog.
     */
    public void showError(int errorCode) {
        // Switches the screen from waiting to failed: the spinner and waiting text go, and the
        // error text and refresh button appear. hideError reverses these four changes.
        progressBar.setVisibility(View.GONE);
        tx_wait_for_connect.setVisibility(View.GONE);
        txError.setVisibility(View.VISIBLE);
        btnRefrash.setVisibility(View.VISIBLE);
        String text;
        switch (errorCode) {
            case Result.FAIL:
                text = getString(R.string.login_failed);
                break;
            case Result.HANDLE_ERR:
                text = getString(R.string.handle_error);
                break;
            case Result.USR_OR_PWD_ERR:
                text = getString(R.string.account_password_wrong);
                break;
            case Result.ARGS_ERR:
                text = getString(R.string.parameter_error);
                break;
            case Result.APITIME_ERR:
                text = getString(R.string.API_error);
                break;
            case Result.DENY:
                text = getString(R.string.access_denied);
                break;
            case Result.LOCKED:
                text = getString(R.string.device_locked);
                break;
            case Result.MAX_USER:
                text = getString(R.string.max_user);
                break;
            case Result.TALK_OPENED_BY_OTHERS:
                text = getString(R.string.intercome_occupied);
                break;
            case Result.CANCEL_BY_USER:
                text = getString(R.string.user_cancel_occuoied);
                break;
            case Result.TIMEOUT:
                text = getString(R.string.login_timeout);
                break;
            case Result.UNSUPPORT:
                text = getString(R.string.unsupport_operation);
                break;
            case Result.UNKNOWN:
                text = getString(R.string.unknown_cause);
                break;
            case Result.OFFLINE:
                text = getString(R.string.device_offline);
                break;
            case Result.OK_ON_RESET_STATE:
                text = getString(R.string.restore_factory_status);
                break;
            case Result.NO_PERMISSION:
                text = getString(R.string.no_permission);
                break;
            default:
                text = getString(R.string.conn_fail) + "(" + errorCode + ")";
                break;
        }
        txError.setText(text);
        // Runs after the text is set, so the dialog opens over the wrong-password message.
        if (errorCode == Result.USR_OR_PWD_ERR) {
            showPasswordErrorDialog();
        }
    }

    /**
     * No action when a snapshot finishes. screenShot and snapCover take their frame straight from
     * videoview.snap.
     */
    @Override
    public void snapFinished(byte[] data) {

    }

    /**
     * Closing the live video reports nothing to this screen. changeStream calls closeVideo and
     * then reopens the video at once.
     */
    @Override
    public void closeVideoSucc() {

    }

    @Override
    public void closeVideoFail(int errorCode) {

    }

    /**
     * The first frame needs no handling here; openVideoSucc and stateHandler case 3 hide the
     * loading views.
     */
    @Override
    public void firstFrameDone(byte[] data) {

    }

    /**
     * Asks for a new camera password after a wrong-password login. autoDismiss(false) keeps the
     * dialog open until a valid entry or Cancel. The input callback is empty because the text is
     * read in onPositive.
     */
    private void showPasswordErrorDialog() {
        new MaterialDialog.Builder(context)
                .title(R.string.password_error)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .inputRange(3, 30)
                .input(
                        getString(R.string.input_password),
                        null,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                            }
                        })
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String password = StringUtil.get(dialog.getInputEditText());
                        if (StringUtil.isEmpty(password)) {
                            CommonUtil.showShortToast(R.string.input_password);
                        } else if (password.length() > 30 || password.charAt(0) == '0') {
                            CommonUtil.showShortToast(R.string.device_password_invalid);
                        } else {
                            // On acceptance, the old session is destroyed before the new password
                            // is stored, and the waiting views come back. The same loginTask then
                            // runs again on Global.es, so its result arrives at stateHandler as
                            // message 1 or 2, as the first login's did. Device info and abilities
                            // are fetched again too.
                            camera.destroy();
                            camera.password = password;
                            hideError();
                            dialog.dismiss();
                            Global.es.execute(loginTask);
                            readDevInfoAndAbility();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Reads the camera's device info and abilities, logging in with the password the camera holds now. */
    private void readDevInfoAndAbility() {
        camera.getDevInfo(new ISdkCallback<DevInfo>() {
            @Override
            public void onSuccess(DevInfo data) {
                Log.e(TAG, "getDevInfo onSuccess. uid= " + data.uid + " ,mac= " + data.mac);
                devInfo = data;
            }

            @Override
            public void onError(int errCode) {
                Log.e(TAG, "getDevInfo onError:" + errCode);
            }

            @Override
            public void onLoginError(int code) {
                Log.e(TAG, "getDevInfo onLoginError:" + code);
            }
        });
        camera.getDevAbility(new ISdkCallback<DevAbility>() {
            @Override
            public void onSuccess(DevAbility data) {
                Log.e(TAG, "getDevAbility onSuccess:" + data.enablePresetCruise + "/" + data.enablePTCruise);
                devAbility = data;
                // preset and cruise copy the two ability flags. Until this callback succeeds,
                // preset stays false and cruise stays null, and unboxing a null cruise throws
                // NullPointerException.
                preset = data.enablePresetCruise;
                cruise = data.enablePTCruise;
            }

            @Override
            public void onError(int errCode) {
                Log.e(TAG, "getDevAbility onError:" + errCode);
            }

            @Override
            public void onLoginError(int code) {
                Log.e(TAG, "getDevAbility onLoginError:" + code);
            }
        });
    }

    /**
     * Puts the screen back into waiting: spinner and waiting-for-link text shown, error text and
     * refresh button hidden. Used before each retry.
     */
    private void hideError() {
        progressBar.setVisibility(View.VISIBLE);
        tx_wait_for_connect.setText(getResources().getString(R.string.waite_for_linke));
        tx_wait_for_connect.setVisibility(View.VISIBLE);
        txError.setVisibility(View.GONE);
        btnRefrash.setVisibility(View.GONE);
    }

    /**
     * Single dispatcher, keyed by view id, for every view given this listener in initView. Ids
     * without a case, such as iv_ptz and defence_state, fall out of the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record:
                record();
                break;
            case R.id.close_voice:
                changeMuteState();
                break;
            case R.id.iv_voice:
                changeMuteState();
                break;
            case R.id.hungup:
                reject();
                break;
            case R.id.back_btn:
                reject();
                break;
            case R.id.choose_video_format:
                changevideoformat();
                break;
            case R.id.btn_refrash:
                // A retry reopens only the video, not the login. The outcome comes back through
                // openVideoSucc or openVideoFail.
                hideError();
                videoview.openVideo(camera, this);
                break;
            case R.id.iv_set:
                // Allowed only when getShareVlues("isHost") equals the string "1". The contact
                // goes to MainControlActivity with isMonitor true, and this screen logs out and
                // finishes; onDestroy then runs its own cleanup.
                if ("1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
                    Intent intent = new Intent(this, MainControlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", contact);
                    bundle.putBoolean("isMonitor", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    camera.logout();
                    finish();
                } else {
                    CommonUtil.showShortToast(R.string.Permission_denied);
                }
                break;
            case R.id.screenshot:
                screenShot();
                break;
            case R.id.iv_half_screen:
                // screenOrientation changes at once, before the system reports the new
                // configuration, so a changeControl call in between already sees portrait.
                screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                current_flow.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_full_screen:
                screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                // The orientation is requested before devInfo and devAbility are checked. The
                // screen therefore turns even when the early return shows a toast and no
                // definition list is built.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (devInfo == null) {
                    CommonUtil.showShortToast(R.string.getting_camera_info);
                    return;
                }
                if (devAbility == null) {
                    CommonUtil.showShortToast(R.string.getting_camera_capa);
                    return;
                }
                definitionItem = camera.getDefinitionItems(
                        devAbility, devInfo.sensorType);
                // definitionItem is assigned here, or in changevideoformat when the sensor turned
                // the screen. The video_mode_sd and video_mode_ld cases read it.
                boolean is320x240 = definitionItem.getLength() == 2
                        && !com.dordato.ipclibrary.util.CommonUtil.is313EPlatform(devAbility);
                // With exactly two definitions and is313EPlatform false, SD becomes the selected
                // label, and the HD separator and the SD option are hidden. In every other case HD
                // is selected.
                if (is320x240) {
                    updateVideoModeText(1);
                    line_hd.setVisibility(View.GONE);
                    video_mode_sd.setVisibility(View.GONE);
                } else {
                    updateVideoModeText(0);
                }
                current_flow.setVisibility(View.GONE);
                break;
            case R.id.iv_ptz_control:
                iv_ptz_control.setImageResource(R.drawable.ptz_center_press);
                break;
            case R.id.ptz_center:
                contorlPtz(1);
                break;
            case R.id.ptz_up:
                // Each direction button sends its code (up 2, down 3, left 4, right 5) and posts
                // code 0 on handler 500 ms later. Taps closer together than 500 ms queue several
                // delayed 0s, and each is sent in turn.
                contorlPtz(2);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                }, 500);
                break;
            case R.id.ptz_down:
                contorlPtz(3);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                }, 500);
                break;
            case R.id.ptz_left:
                contorlPtz(4);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                }, 500);
                break;
            case R.id.ptz_right:
                contorlPtz(5);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                }, 500);
                break;
            case R.id.video_auto:
                // Toggles between the single video_auto button and the infrared choice panel,
                // showing one and hiding the other. A GONE panel matches neither branch.
                if (l_control_infrared.getVisibility() == View.INVISIBLE) {
                    video_auto.setVisibility(View.INVISIBLE);
                    l_control_infrared.setVisibility(View.VISIBLE);
                } else if (l_control_infrared.getVisibility() == View.VISIBLE) {
                    video_auto.setVisibility(View.VISIBLE);
                    l_control_infrared.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.video_flip:
                setFlip();
                break;
            case R.id.video_mirror:
                setMirror();
                break;
            case R.id.iv_halfscreen_record:
                record();
                break;
            case R.id.icon_speackcontrol:
                // Tab taps set currFrag and move the pager. onPageSelected then calls
                // changeIconShow again with the same position.
                currFrag = 0;
                changeIconShow(currFrag);
                viewPager.setCurrentItem(currFrag);
                break;
            case R.id.icon_ptzcontrol:
                currFrag = 1;
                changeIconShow(currFrag);
                viewPager.setCurrentItem(currFrag);
                break;

            case R.id.icon_presetcontrol:
                currFrag = 2;
                changeIconShow(currFrag);
                viewPager.setCurrentItem(currFrag);
                break;
            case R.id.infrared_auto:
                // The two arguments follow the layout that getInfraredLed reads: mode first (0
                // auto, 1 manual, 2 schedule), then off or on for manual mode. The icons change at
                // once and no callback is passed, so a failed request is not shown.
                camera.setInfraredLed(0, 0, null);
                video_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                infrared_auto.setImageResource(R.drawable.live_nightvision_auto_selected);
                infrared_close.setImageResource(R.drawable.live_nightvision_off_nor);
                infrared_open.setImageResource(R.drawable.live_nightvision_on_nor);
                infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_nor);
                l_control_infrared.setVisibility(View.INVISIBLE);
                video_auto.setVisibility(View.VISIBLE);
                break;
            case R.id.infrared_open:
                camera.setInfraredLed(1, 1, null);
                video_auto.setImageResource(R.drawable.live_nightvision_on_nor);
                infrared_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                infrared_close.setImageResource(R.drawable.live_nightvision_off_nor);
                infrared_open.setImageResource(R.drawable.live_nightvision_on_selected);
                infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_nor);
                l_control_infrared.setVisibility(View.INVISIBLE);
                video_auto.setVisibility(View.VISIBLE);
                break;
            case R.id.infrared_close:
                camera.setInfraredLed(1, 0, null);
                video_auto.setImageResource(R.drawable.live_nightvision_off_nor);
                infrared_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                infrared_close.setImageResource(R.drawable.live_nightvision_off_selected);
                infrared_open.setImageResource(R.drawable.live_nightvision_on_nor);
                infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_nor);
                l_control_infrared.setVisibility(View.INVISIBLE);
                video_auto.setVisibility(View.VISIBLE);
                break;
            case R.id.infrared_plan:
                camera.setInfraredLed(2, 0, null);
                video_auto.setImageResource(R.drawable.live_nightvision_schedule_nor);
                infrared_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                infrared_close.setImageResource(R.drawable.live_nightvision_off_nor);
                infrared_open.setImageResource(R.drawable.live_nightvision_on_nor);
                infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_selected);
                l_control_infrared.setVisibility(View.INVISIBLE);
                video_auto.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_halfscreen_shot:
                screenShot();
                break;
            case R.id.iv_halfscreen_talk:
                // Toggle version of push-to-talk: each tap flips isTalk and opens or closes the
                // talk. As with send_voice, isTalk and the icon change before the camera answers,
                // and the TalkThread exists only after openTalk succeeds.
                if (!isTalk) {
                    isTalk = true;
                    iv_halfscreen_talk.setImageResource(R.drawable.half_screen_talk_p);
                    camera.openTalk(new ISdkCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.e(TAG, "onSuccess:打开对讲成功");
                            if (talkThread == null) {
                                talkThread = new TalkThread(camera);
                                talkThread.startTalk();
                                talkThread.start();
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            Log.e(TAG, "onSuccess:打开对讲失败");
                        }

                        @Override
                        public void onLoginError(int code) {
                            Log.e(TAG, "onSuccess:打开对讲失败");
                        }
                    });

                } else if (isTalk) {
                    isTalk = false;
                    iv_halfscreen_talk.setImageResource(R.drawable.half_screen_talk_gray);
                    camera.closeTalk(new ISdkCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            if (talkThread != null) {
                                talkThread.stopTalk();
                                talkThread = null;
                                Log.e(TAG, "onSuccess:关闭对讲成功");
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            Log.e(TAG, "onSuccess:关闭对讲失败");
                        }

                        @Override
                        public void onLoginError(int code) {
                            Log.e(TAG, "onSuccess:关闭对讲失败");
                        }
                    });
                }
                break;
            case R.id.video_mode_hd:
                hideVideoFormat();
                // With a null callback, the HD label is shown whether or not the change succeeds.
                camera.changeDefinition(0, null);
                updateVideoModeText(0);
                break;
            case R.id.video_mode_sd:
                hideVideoFormat();
                // definitionItem has to be set by now, either by the full screen case after its
                // checks or by changevideoformat on a tap of choose_video_format. In the
                // two-definition case, SD maps to stream type 0 through changeStream, which
                // reopens the video, instead of to changeDefinition(1).
                boolean is320x240Sd = definitionItem.getLength() == 2
                        && !com.dordato.ipclibrary.util.CommonUtil.is313EPlatform(devAbility);
                if (is320x240Sd) {
                    changeStream(0);
                } else {
                    camera.changeDefinition(1, null);
                }
                updateVideoModeText(1);
                break;
            case R.id.video_mode_ld:
                hideVideoFormat();
                boolean is320x240Ld = definitionItem.getLength() == 2
                        && !com.dordato.ipclibrary.util.CommonUtil.is313EPlatform(devAbility);
                if (is320x240Ld) {
                    // In the two-definition case, LD maps to stream type 1; otherwise it maps to
                    // definition 2.
                    changeStream(1);
                } else {
                    camera.changeDefinition(2, null);
                }
                updateVideoModeText(2);
                break;

            case R.id.videoview:
                // Each tap on the video first saves a cover picture if this uid has none yet. In
                // landscape it hides the right panel and toggles the bottom bar. In portrait it
                // toggles the right panel, unless the infrared panel is open, in which case the
                // tap only closes that.
                snapCover();
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    control_right.setVisibility(View.INVISIBLE);
                    changeControl();
                }
                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (l_control_infrared.getVisibility() == View.INVISIBLE) {
                        changeControlRight();
                    } else {
                        changeControlInfrared();
                    }
                }
                break;
        }
    }

    /**
     * Starts or stops a recording on alternate calls; both the full and half screen record buttons
     * use it. The icons and the chronometer change at once, but the chronometer only starts
     * counting when startRecord succeeds.
     */
    private void record() {
        // XOR with true flips the flag: false becomes true on the first tap, and true becomes
        // false on the next.
        isRecord ^= true;
        if (isRecord) {
            hideVideoFormat();
            record.setBackgroundResource(R.drawable.btn_screen_record_p);
            iv_halfscreen_record.setImageResource(R.drawable.btn_screen_record_p);
            Animation anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_in);
            anim.setDuration(100);
            chronometer.bringToFront();
            chronometer.startAnimation(anim);
            chronometer.setVisibility(View.VISIBLE);
            String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/";
            String albumDir = Environment.getExternalStorageDirectory().getPath() + "/screenshot/album/";
            String path1 = Environment.getExternalStorageDirectory().getPath() + "/screenshot/" + camera.uid + "/";
            File file = new File(path);
            File file1 = new File(albumDir);
            // mkdir creates one level only, so screenshot/ is made before screenshot/album/; the
            // recording goes into album.
            if (!file.exists()) {
                file.mkdir();
            }
            if (!file1.exists()) {
                file1.mkdir();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            // Name is cameraGwmac followed by 14 timestamp digits. When no contact was passed,
            // cameraGwmac is null and the name starts with the text "null". Two recordings started
            // within the same second get the same name.
            String videoName = cameraGwmac + format.format(date);
            camera.startRecord(Environment.getExternalStorageDirectory().getPath() + "/screenshot/album/" + videoName + ".mp4", new ISdkCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The base is set to now, so minutes comes out as 0. The format becomes the
                    // recording label, then "00:", then the chronometer's own elapsed time.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    int minutes = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
                    chronometer.setFormat(getString(R.string.is_recording) + "0" + String.valueOf(minutes) + ":%s");
                    chronometer.start();
                }

                @Override
                public void onError(int errCode) {

                }

                @Override
                public void onLoginError(int code) {

                }
            });

        } else {
            // Stopping: the UI returns to idle at once, while chronometer.stop and the success
            // toast wait for stopRecord to succeed.
            record.setBackgroundResource(R.drawable.btn_screen_record);
            iv_halfscreen_record.setImageResource(R.drawable.btn_screen_record_gray);
            Animation anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_out);
            anim.setDuration(100);
            chronometer.startAnimation(anim);
            chronometer.setVisibility(View.INVISIBLE);
            camera.stopRecord(new ISdkCallback() {
                @Override
                public void onSuccess(Object data) {
                    chronometer.stop();
                    Toast.makeText(context, R.string.record_succed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int errCode) {

                }

                @Override
                public void onLoginError(int code) {

                }
            });
        }
    }

    /**
     * Reads the current infrared mode and switch state, and marks the matching option as selected
     * in the panel and on video_auto. Called once from stateHandler case 1 after login.
     */
    private void getInfraredLed() {
        camera.getInfraredLed(new ISdkCallback<Integer[]>() {
            /**
             * @param values
             * values[0] - mode: 0 auto, 1 manual, 2 schedule
             * values[1] - in manual mode: 0 off, 1 on
             */
            @Override
            public void onSuccess(Integer[] values) {
                Log.e(TAG, "onSuccess:获取红外模式及开关成功+++++++++++++++++++++++++++++++++++++++++++++++" + values[0] + "/" + values[1]);
                if (values[0] == 0) {
                    video_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                    infrared_auto.setImageResource(R.drawable.live_nightvision_auto_selected);
                    infrared_close.setImageResource(R.drawable.live_nightvision_off_nor);
                    infrared_open.setImageResource(R.drawable.live_nightvision_on_nor);
                    infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_nor);
                } else if (values[0] == 1) {
                    // In manual mode, values[1] picks off or on, and any other value leaves the
                    // icons unchanged. A mode other than 0, 1 or 2 is ignored too.
                    if (values[1] == 0) {
                        video_auto.setImageResource(R.drawable.live_nightvision_off_nor);
                        infrared_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                        infrared_close.setImageResource(R.drawable.live_nightvision_off_selected);
                        infrared_open.setImageResource(R.drawable.live_nightvision_on_nor);
                        infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_nor);
                    } else if (values[1] == 1) {
                        video_auto.setImageResource(R.drawable.live_nightvision_on_nor);
                        infrared_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                        infrared_close.setImageResource(R.drawable.live_nightvision_off_nor);
                        infrared_open.setImageResource(R.drawable.live_nightvision_on_selected);
                        infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_nor);
                    }
                } else if (values[0] == 2) {
                    video_auto.setImageResource(R.drawable.live_nightvision_schedule_nor);
                    infrared_auto.setImageResource(R.drawable.live_nightvision_auto_nor);
                    infrared_close.setImageResource(R.drawable.live_nightvision_off_nor);
                    infrared_open.setImageResource(R.drawable.live_nightvision_on_nor);
                    infrared_plan.setImageResource(R.drawable.live_nightvision_schedule_selected);
                }
            }

            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onLoginError(int code) {

            }
        });
    }

    /**
     * Reads mirror and flip after login and sets the two icons. A value other than 0 or 1 leaves
     * that icon as it is.
     */
    private void getMirrorAndFlip() {
        camera.getMirrorAndFlip(new ISdkCallback<Integer[]>() {
            /**
             * @param values[0] is mirror, 0 - off, 1 - on
             * @param values[1] is flip, 0 - off, 1 - on
             */
            @Override
            public void onSuccess(Integer[] values) {
                if (values[0] == 0) {
                    video_mirror.setImageResource(R.drawable.live_mirror_nor);
                } else if (values[0] == 1) {
                    video_mirror.setImageResource(R.drawable.live_mirror_selected);
                }
                if (values[1] == 0) {
                    video_flip.setImageResource(R.drawable.live_flip_nor);
                } else if (values[1] == 1) {
                    video_flip.setImageResource(R.drawable.live_flip_selected);
                }
                Log.e(TAG, "onSuccess:获取镜像翻转设置成功+++++++++++++++++++++++++++++++++++++++++++++++" + values[0] + "/" + values[1]);
            }

            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onLoginError(int code) {

            }
        });
    }

    /**
     * Turns mirroring the other way: it reads the current state first, then sends the opposite
     * value, so each tap makes two camera round trips. For values {0, 1} it calls setMirror(1).
     * The icon changes only when that set succeeds, and a failed read or set leaves it alone.
     */
    private void setMirror() {
        camera.getMirrorAndFlip(new ISdkCallback<Integer[]>() {
            /**
             * @param values[0] is mirror, 0 - off, 1 - on
             * @param values[1] is flip, 0 - off, 1 - on
             */
            @Override
            public void onSuccess(Integer[] values) {
                if (values[0] == 0) {
                    camera.setMirror(1, new ISdkCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            video_mirror.setImageResource(R.drawable.live_mirror_selected);
                            Log.e(TAG, "onSuccess:打开镜像成功+++++++++++++++++++++++++++++++++++++++++++++++");
                        }

                        @Override
                        public void onError(int errCode) {

                        }

                        @Override
                        public void onLoginError(int code) {

                        }
                    });
                } else if (values[0] == 1) {
                    camera.setMirror(0, new ISdkCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            video_mirror.setImageResource(R.drawable.live_mirror_nor);
                            Log.e(TAG, "onSuccess:关闭镜像成功+++++++++++++++++++++++++++++++++++++++++++++++");
                        }

                        @Override
                        public void onError(int errCode) {

                        }

                        @Override
                        public void onLoginError(int code) {

                        }
                    });
                }
            }

            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onLoginError(int code) {

            }
        });
    }

    /**
     * Same read-then-invert pattern as setMirror, but on values[1]: a reading of {1, 0} sends
     * setFlip(1), and {0, 1} sends setFlip(0).
     */
    private void setFlip() {
        camera.getMirrorAndFlip(new ISdkCallback<Integer[]>() {
            /**
             * @param values[0] is mirror, 0 - off, 1 - on
             * @param values[1] is flip, 0 - off, 1 - on
             */
            @Override
            public void onSuccess(Integer[] values) {
                if (values[1] == 0) {
                    camera.setFlip(1, new ISdkCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            video_flip.setImageResource(R.drawable.live_flip_selected);
                            Log.e(TAG, "onSuccess:打开翻转成功+++++++++++++++++++++++++++++++++++++++++++++++");
                        }

                        @Override
                        public void onError(int errCode) {

                        }

                        @Override
                        public void onLoginError(int code) {

                        }
                    });
                } else if (values[1] == 1) {
                    camera.setFlip(0, new ISdkCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data) {
                            video_flip.setImageResource(R.drawable.live_flip_nor);
                            Log.e(TAG, "onSuccess:关闭翻转成功+++++++++++++++++++++++++++++++++++++++++++++++");
                        }

                        @Override
                        public void onError(int errCode) {

                        }

                        @Override
                        public void onLoginError(int code) {

                        }
                    });
                }
            }

            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onLoginError(int code) {

            }
        });
    }

    /**
     * Flips isMute and applies it. If getSystemService returns no AudioManager, the flag still
     * flips, but the volume, icons and camera audio stay as they were.
     */
    private void changeMuteState() {
        isMute ^= true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (isMute) {
                // Changes the device-wide STREAM_MUSIC volume, not just this stream. Flag 0 means
                // no system volume UI is shown. Muting stops the sound and closes the device audio.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                if (audioThread != null) {
                    audioThread.stopAudio();
                    audioThread = null;
                    camera.closeAudio(null);
                }
                iv_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
                close_voice.setBackgroundResource(R.drawable.m_voice_off);
            } else {
                // Unmuting sets STREAM_MUSIC to its maximum rather than restoring the level from
                // before the mute.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC), 0);
                iv_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
                close_voice.setBackgroundResource(R.drawable.m_voice_on);
                // Each unmute opens audio again and starts an AudioThread, held in the audioThread
                // field until the next mute. A mute before the camera answers closes the audio
                // again, and while a thread plays no second one starts.
                camera.openAudio(new ISdkCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (isMute) {
                            camera.closeAudio(null);
                        } else if (audioThread == null) {
                            audioThread = new AudioThread(camera);
                            audioThread.startAudio();
                            audioThread.start();
                        }
                        Log.e(TAG, "onSuccess: openAudio++++++++++++++++++++++++++++++++++++++++" + data + "/" + camera.uid);
                    }

                    @Override
                    public void onError(int errCode) {
                        Log.e(TAG, "onError: openAudio++++++++++++++++++++++++++++++++++++++++" + errCode);
                    }

                    @Override
                    public void onLoginError(int code) {
                        Log.e(TAG, "onLoginError: openAudio++++++++++++++++++++++++++++++++++++++++" + code);
                    }
                });
            }
        }
    }

    /**
     * Shows the talking indicator and sets isTalk without calling the camera; bringToFront keeps
     * the indicator above the video. noSpeak and stopSpeak both undo it in the same way.
     */
    public void speak() {
        hideVideoFormat();
        layout_voice_state.setVisibility(View.VISIBLE);
        send_voice.setBackgroundResource(R.drawable.ic_send_audio_p);
        isTalk = true;
        layout_voice_state.bringToFront();
    }

    public void noSpeak() {
        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
        layout_voice_state.setVisibility(View.GONE);
        isTalk = false;
    }

    public void stopSpeak() {
        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
        layout_voice_state.setVisibility(View.GONE);
        isTalk = false;
    }

    /**
     * Reads the current display size in pixels. Called once, from onCreate.
     */
    public void getScreenWithHeigh() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
    }

    int count;

    /**
     * Stores the flag and resets count to 0 each time half screen is entered; leaving half screen
     * keeps count.
     */
    public void setHalfScreen(boolean isHalfScreen) {
        this.isHalfScreen = isHalfScreen;
        if (isHalfScreen) {
            count = 0;
        }
    }

    private Handler handler;

    /**
     * Builds fresh params on each call, so the width becomes MATCH_PARENT and any margins or
     * weight from the layout are dropped; only the height differs. changeControl passes 0 to
     * collapse the bar, or the p2p_monitor_bar_height dimension to show it.
     */
    public void setControlButtomHeight(int h) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = h;
        control_bottom.setLayoutParams(params);
    }

    /**
     * Only hides, never opens. When the definition menu control_top is visible, it fades out over
     * 100 ms, goes GONE and isShowVideo is cleared. Talk, record and definition changes call it so
     * the menu does not stay open over them.
     */
    public void hideVideoFormat() {
        Animation anim;
        if (control_top.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_out);
            anim.setDuration(100);
            control_top.startAnimation(anim);
            control_top.setVisibility(View.GONE);
            isShowVideo = false;
        }
    }

    /**
     * 0 selects stream type 0 and any other value selects type 1. The video is then closed and
     * opened again so the new type is used, and the reopen reports through openVideoSucc or
     * openVideoFail.
     */
    private void changeStream(int format) {
        if (format == 0) {
            camera.setStreamType(0);
        } else {
            camera.setStreamType(1);
        }
        videoview.closeVideo();
        videoview.openVideo(camera, this);
    }

    /**
     * Takes a frame from the view. When snap returns null, nothing is saved and no toast appears.
     */
    public void screenShot() {
        Bitmap bitmap = videoview.snap(false);
        if (bitmap != null) {
            Log.e(TAG, "onClick: " + (bitmap == null ? "null" : bitmap.getWidth() + ":" + bitmap.getHeight()));
            String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/";
            String path1 = Environment.getExternalStorageDirectory().getPath() + "/screenshot/album/";
            String path2 = Environment.getExternalStorageDirectory().getPath() + "/screenshot/"+cameraGwmac+"/"+camera.uid + "/";
            File file = new File(path);
            File file1 = new File(path1);
            File file2 = new File(path2);
            if (!file.exists()) {
                file.mkdir();
            }
            if (!file1.exists()) {
                file1.mkdir();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            // Same naming rule as recordings: cameraGwmac plus 14 timestamp digits. Two snapshots
            // in the same second write to the same file, and the second replaces the first.
            String screenshotName = cameraGwmac + format.format(date);
            try {
                // Writes a JPEG at quality 100 into screenshot/album/. Any exception is printed
                // and swallowed, so a failed write shows no toast.
                FileOutputStream fos = new FileOutputStream(new File(path1 + screenshotName + ".jpg"));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                Toast.makeText(context, R.string.snapshot_succed, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves one cover picture per camera uid in screenshot/tempHead/. The first tap with a frame
     * available writes it; later taps find the file and only log, so the cover is not replaced.
     */
    public void snapCover() {
        String cover = Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + camera.uid + ".jpg";
        File coverFile = new File(cover);
        if (coverFile.exists()) {
            Log.e(TAG, "onCreate:-----------------------> 封面图片已存在");
        } else if (!coverFile.exists()) {
            Bitmap bitmap = videoview.snap(false);
            if (bitmap != null) {
                Log.e(TAG, "onClick: " + (bitmap == null ? "null" : bitmap.getWidth() + ":" + bitmap.getHeight()));
                String path = Environment.getExternalStorageDirectory().getPath() + "/screenshot/";
                String path1 = Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/";
                File file = new File(path);
                File file1 = new File(path1);
                if (!file.exists()) {
                    file.mkdir();
                }
                if (!file1.exists()) {
                    file1.mkdir();
                }
                try {
                    FileOutputStream fos = new FileOutputStream(new File(path1 + camera.uid + ".jpg"));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills definitionItem before the menu can be used, passing sensorType 0 when devInfo has not
     * arrived yet. It then toggles control_top with a 100 ms fade and mirrors the result in
     * isShowVideo.
     */
    public void changevideoformat() {
        if (definitionItem == null) {
            definitionItem = camera.getDefinitionItems(devAbility, devInfo == null ? 0 : devInfo.sensorType);
        }
        Animation anim;
        if (control_top.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_out);
            anim.setDuration(100);
            control_top.startAnimation(anim);
            control_top.setVisibility(View.GONE);
            isShowVideo = false;
        } else {
            anim = AnimationUtils.loadAnimation(MonitorActivity.this, android.R.anim.fade_in);
            anim.setDuration(100);
            control_top.setVisibility(View.VISIBLE);
            control_top.startAnimation(anim);
            isShowVideo = true;
        }
    }

    /**
     * The first back press shows a toast and sets mIsExit, and a Handler clears the flag after
     * 2000 ms. Presses at 0 s and 1.5 s close the screen; presses at 0 s and 2.5 s only show the
     * toast again. Returning true consumes the back key, so the system does not finish the
     * activity by itself.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back must be pressed twice within 2s to leave
            if (mIsExit) {
                reject();
            } else {
                CommonUtil.showShortToast(R.string.press_again_monitor);
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The PBVideo callbacks below take no action in this screen.
     */
    @Override
    public void pausePBVideoSucc() {

    }

    @Override
    public void pausePBVideoFail(int errorCode) {

    }

    @Override
    public void resumePBVideoSucc() {

    }

    @Override
    public void resumePBVideoFail(int errorCode) {

    }

    @Override
    public void openPBVideoSucc() {

    }

    @Override
    public void openPBVideoFail(int errorCode) {

    }

    @Override
    public void closePBVideoSucc() {

    }

    @Override
    public void closePBVideoFail(int errorCode) {

    }

    @Override
    public void seekPBVideoSucc() {

    }

    @Override
    public void seekPBVideoFail(int errorCode) {

    }

    public Activity getActivity() {
        return null;
    }

    @Override
    public void onPlayStart() {

    }

    /**
     * Shows the storage rationale dialog. Allow continues the pending request through
     * request.proceed, and Reject cancels it.
     */
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    @OnShowRationale("android.permission.WRITE_EXTERNAL_STORAGE")
    void showRationaleForStorage(final PermissionRequest request) {
        new MaterialDialog.Builder(context)
                .title(R.string.permission_request)
                .content(R.string.permission_request_storage)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Rationale for camera and microphone, which the dispatcher shows before asking again after a
     * refusal. proceed hands the request to the system; cancel leads to showDeniedForCamera.
     */
    @OnShowRationale({ "android.permission.CAMERA", "android.permission.RECORD_AUDIO" })
    void showRationaleForCamera(final PermissionRequest request) {
        new MaterialDialog.Builder(context)
                .title(R.string.permission_request)
                .content(R.string.permission_request_camera)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Empty body: the dispatcher calls it once both permissions are held, and nothing else in this
     * class waits for it.
     */
    @NeedsPermission({ "android.permission.CAMERA", "android.permission.RECORD_AUDIO" })
    public void checkCameraPermission() {

    }

    @OnPermissionDenied({ "android.permission.CAMERA", "android.permission.RECORD_AUDIO" })
    void showDeniedForCamera() {
        CommonUtil.showShortToast(R.string.permission_request_refuse);
    }

    @OnNeverAskAgain({ "android.permission.CAMERA", "android.permission.RECORD_AUDIO" })
    void showNeverAskForCamera() {
        CommonUtil.showShortToast(R.string.permission_request_no_ask);
    }

    /**
     * Hands the result to the generated dispatcher, which then calls checkCameraPermission,
     * showDeniedForCamera or showNeverAskForCamera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MonitorActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void initEvent() {

    }

    /**
     * Goes through stateHandler so the loading views are changed on the main looper.
     */
    @Override
    public void openVideoSucc() {
        stateHandler.sendEmptyMessage(3);
    }

    /**
     * The video error replaces loginResult, so showError in stateHandler case 2 shows the video
     * failure code instead of the login code.
     */
    @Override
    public void openVideoFail(int error) {
        loginResult = error;
        stateHandler.sendEmptyMessage(2);
    }

    /**
     * hungup, back_btn and the double back press all end here; finish leads to onDestroy, which
     * does the cleanup.
     */
    public void reject() {
        finish();
    }

    /**
     * From Android 13 on, the action is registered with RECEIVER_NOT_EXPORTED, so only this app's
     * own broadcasts reach mReceiver. Older versions use the two-argument call.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Highlights one of three tabs by pager position; any other value changes nothing. Position 0
     * lights tx_ptz and selects rl_speackcontrol, 1 lights tx_cruise and selects rl_ptzcontrol,
     * and 2 lights tx_preset and selects rl_presetcontrol, matching the tab cases in onClick.
     */
    public void changeIconShow(int pos) {
        switch (pos) {
            case 0:
                tx_ptz.setTextColor(getResources().getColor(R.color.radar_blue));
                tx_cruise.setTextColor(getResources().getColor(R.color.tab_text_gray));
                tx_preset.setTextColor(getResources().getColor(R.color.tab_text_gray));
                icon_ptz.setImageResource(R.drawable.icon_ptz_p);
                icon_cruise.setImageResource(R.drawable.icon_cruise_gray);
                icon_preset.setImageResource(R.drawable.icon_preset_gray);
                rl_speackcontrol.setSelected(true);
                rl_ptzcontrol.setSelected(false);
                rl_presetcontrol.setSelected(false);
                break;
            case 1:
                tx_ptz.setTextColor(getResources().getColor(R.color.tab_text_gray));
                tx_cruise.setTextColor(getResources().getColor(R.color.radar_blue));
                tx_preset.setTextColor(getResources().getColor(R.color.tab_text_gray));

                icon_ptz.setImageResource(R.drawable.icon_ptz_gray);
                icon_cruise.setImageResource(R.drawable.icon_cruise_p);
                icon_preset.setImageResource(R.drawable.icon_preset_gray);
                rl_speackcontrol.setSelected(false);
                rl_ptzcontrol.setSelected(true);
                rl_presetcontrol.setSelected(false);
                break;
            case 2:
                tx_ptz.setTextColor(getResources().getColor(R.color.tab_text_gray));
                tx_cruise.setTextColor(getResources().getColor(R.color.tab_text_gray));
                tx_preset.setTextColor(getResources().getColor(R.color.radar_blue));

                icon_ptz.setImageResource(R.drawable.icon_ptz_gray);
                icon_cruise.setImageResource(R.drawable.icon_cruise_gray);
                icon_preset.setImageResource(R.drawable.icon_preset_p);
                rl_speackcontrol.setSelected(false);
                rl_ptzcontrol.setSelected(false);
                rl_presetcontrol.setSelected(true);
                break;
        }
    }

    /**
     * logout comes before destroy on the same camera. Cancelling flowTask stops the
     * once-a-second what=0 posts. The receiver is unregistered on the same context it was
     * registered with in regFilter.
     */
    @Override
    protected void onDestroy() {
        // Stops playback from the last unmute, if any.
        if (audioThread != null) {
            audioThread.stopAudio();
        }
        // A talk still open ends with the session, and the next live view starts without one.
        if (talkThread != null) {
            talkThread.stopTalk();
        }
        isTalk = false;
        // The sensor listener is disabled before the camera goes away, so no orientation request
        // comes after the session ends.
        mOrientationEventListener.disable();
        camera.logout();
        camera.destroy();
        flowTask.cancel();
        context.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeIconShow(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // refreshes the shown stream rate every second
    TimerTask flowTask = new TimerTask() {
        public void run() {
            // Runs on the Timer thread, so it only posts what=0 and leaves the view update to
            // stateHandler on the main looper.
            stateHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Created as a field initializer on the thread that builds the activity, so its messages run
     * on the main looper. Codes: 0 refreshes the flow text, 1 means login succeeded, 2 means login
     * or video failed, and 3 means the video opened.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getCurrentFlow();
                    break;
                case 1:
                    // Login succeeded: the video opens, the waiting views hide, and the mirror,
                    // flip and infrared state are read. flowTask then starts at once on timer and
                    // repeats every 1000 ms.
                    videoview.setVisibility(View.VISIBLE);
                    videoview.openVideo(camera, MonitorActivity.this);
                    progressBar.setVisibility(View.GONE);
                    tx_wait_for_connect.setVisibility(View.GONE);
                    getMirrorAndFlip();
                    getInfraredLed();
                    timer.schedule(flowTask, Calendar.getInstance().getTime(), 1000);
                    break;
                case 2:
                    // loginResult holds the code from the latest login or openVideoFail, whichever
                    // wrote last.
                    showError(loginResult);
                    break;
                case 3:
                    progressBar.setVisibility(View.GONE);
                    tx_wait_for_connect.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };

}
