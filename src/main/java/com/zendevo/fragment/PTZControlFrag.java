/*
 * A pan-tilt control panel for the camera owned by the hosting MonitorActivity, showing a preview
 * taken from that activity. Arrow and centre buttons send numeric direction codes through
 * contorlPtz while they are held, swapping the background image to match. Cruise rows start or
 * stop a cruise mode on the camera. A long press on the add-preset icon opens a name dialog; a
 * saved preset gets a JPEG cover snapped from the video view and is broadcast with the
 * "add_list_data" action. The host must be a MonitorActivity with a non-null camera, because
 * almost every handler casts mContext and calls it directly.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.activity.MonitorActivity;
import com.zendevo.entity.Camera;
import com.zendevo.entity.Preset;
import com.zendevo.util.CommonUtil;
import com.zendevo.util.StringUtil;
import com.dordato.ipclibrary.model.ResetPointList;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;

import java.io.File;
import java.io.FileOutputStream;

import zuo.biao.library.util.Log;

/**
 * Handles taps on the cruise rows and the arrow buttons in onClick, while separate touch listeners
 * handle press-and-hold for the arrows and the add-preset icon.
 */
public class PTZControlFrag extends Fragment implements View.OnClickListener {
    private View view;
    private Context mContext;
    private ImageView iv_addpreset;
    private RelativeLayout rl_horizontal_cruise;
    private RelativeLayout rl_vertical_cruise;
    private RelativeLayout rl_point_cruise;
    private RelativeLayout rl_choose_cruise;
    private TextView tx_horizontal_cruise;
    private TextView tx_vertical_cruise;
    private TextView tx_point_cruise;
    private RelativeLayout rl_cruise;
    private ImageView iv_ptz_background;
    private Button ptz_center;
    private Button ptz_up;
    private Button ptz_down;
    private Button ptz_left;
    private Button ptz_right;
    /**
     * Found in the hosting activity's layout rather than this fragment's, so it exists only if
     * MonitorActivity's own view contains R.id.videoview.
     */
    private VideoSurfaceView videoview;
    private Camera contact;
    private MaterialDialog dialog;
    /**
     * Read once, when the fragment object is constructed, through the static Zksmart.zksmart
     * instance, so it holds whatever value was stored at that moment.
     */
    final String  gwmac=Zksmart.zksmart.getShareVlues("gwMac");
    private String presetName;
    private Boolean isCruise=false;
    /**
     * Each cruise mode keeps its own on/off flag, and a tap on a row only checks and flips that
     * row's flag, not the other two.
     */
    private Boolean isHorizontal=false;
    private Boolean isVertical=false;
    private Boolean isPoint=false;
    /**
     * Shared between screenShot, which sets the cover file, and the add-preset success callback,
     * which sets the name and broadcasts it. The same instance is reused for every preset added
     * while this fragment lives.
     */
    Preset preset=new Preset();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view must be assigned before initEvent, which looks up every child through it.
        view = inflater.inflate(R.layout.fragment_ptz_control, container, false);
        // Set before initEvent because initEvent already casts mContext to MonitorActivity.
        mContext=getActivity();
        initEvent();

        // Registers the receiver on the inflater's context; onDestroyView unregisters it from the
        // same context, so the two calls stay paired per view.
        regFilter();
        return view;
    }

    private void initEvent() {
        ptz_center = (Button) view.findViewById(R.id.ptz_center);
        ptz_up = (Button) view.findViewById(R.id.ptz_up);
        ptz_down = (Button) view.findViewById(R.id.ptz_down);
        ptz_left = (Button) view.findViewById(R.id.ptz_left);
        ptz_right= (Button) view.findViewById(R.id.ptz_right);
        iv_addpreset = (ImageView) view.findViewById(R.id.iv_addpreset);
        rl_horizontal_cruise = (RelativeLayout) view.findViewById(R.id.rl_horizontal_cruise);
        rl_vertical_cruise = (RelativeLayout) view.findViewById(R.id.rl_vertical_cruise);
        rl_point_cruise = (RelativeLayout) view.findViewById(R.id.rl_point_cruise);
        rl_choose_cruise = (RelativeLayout) view.findViewById(R.id.rl_choose_cruise);
        tx_horizontal_cruise=(TextView) view.findViewById(R.id.tx_horizontal_cruise);
        tx_vertical_cruise=(TextView) view.findViewById(R.id.tx_vertical_cruise);
        tx_point_cruise=(TextView) view.findViewById(R.id.tx_point_cruise);
        iv_ptz_background = (ImageView) view.findViewById(R.id.iv_ptz_background);
        rl_cruise = (RelativeLayout) view.findViewById(R.id.rl_cruise);

        rl_horizontal_cruise.setOnClickListener(this);
        rl_vertical_cruise.setOnClickListener(this);
        rl_point_cruise.setOnClickListener(this);
        ptz_center.setOnClickListener(this);
        ptz_up.setOnClickListener(this);
        ptz_down.setOnClickListener(this);
        ptz_left.setOnClickListener(this);
        ptz_right.setOnClickListener(this);
        iv_addpreset.setOnClickListener(this);
        // The touch listener returns true for DOWN and UP, so it consumes those events itself.
        iv_addpreset.setOnTouchListener(onTouchListener);

        ptz_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On DOWN the pressed-state image is shown and a direction code is sent; UP and
                // CANCEL put back the neutral image. Returning true for DOWN keeps later events of
                // the same gesture flowing to this listener.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_center_press);
                        contorlPtz(1);
                        return true;

                    case MotionEvent.ACTION_UP:

                        // For the centre button, UP only restores the image, while CANCEL also
                        // sends 0.
                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        return true;

                    case MotionEvent.ACTION_CANCEL:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;


                }


                return false;
            }
        });

        // Same pattern as the centre button, with code 2, and 0 sent on both UP and CANCEL, so the
        // camera moves only while the finger is down.
        ptz_up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_up_press);
                        contorlPtz(2);
                        return true;

                    case MotionEvent.ACTION_UP:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;

                    case MotionEvent.ACTION_CANCEL:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;


                }
                return false;
            }
        });

        // Down button: code 3 while held, 0 on release or cancel.
        ptz_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_down_press);
                        contorlPtz(3);
                        return true;

                    case MotionEvent.ACTION_UP:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;

                    case MotionEvent.ACTION_CANCEL:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;


                }
                return false;
            }
        });

        // Left button: code 4 while held, 0 on release or cancel.
        ptz_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_left_press);
                        contorlPtz(4);
                        return true;

                    case MotionEvent.ACTION_UP:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;

                    case MotionEvent.ACTION_CANCEL:

                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;
                }
                return false;
            }
        });

        // Right button: code 5 while held, 0 on release or cancel.
        ptz_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_right_press);

                        contorlPtz(5);
                        return true;

                    case MotionEvent.ACTION_UP:
                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        iv_ptz_background.setImageResource(R.drawable.fullscreen_ptz_big_nor);
                        contorlPtz(0);
                        return true;


                }
                return false;
            }
        });
         // Looked up through getActivity(), which works here because the activity's layout is
         // already attached while the fragment view is still being built.
         videoview = ((VideoSurfaceView) getActivity().findViewById(R.id.videoview));
        Log.e("PTZControlFrag", "initEvent 是否支持巡航: "+((MonitorActivity)mContext).preset);

    }

    @Override
    public void onClick(View v) {
        // Arrow cases mirror the touch listeners but as a fixed pulse. Cruise cases toggle a mode
        // and recolour the three row labels so that at most the active row is blue.
        switch (v.getId()) {
            case R.id.ptz_center:
                contorlPtz(1);
                break;
            case R.id.ptz_up:
                contorlPtz(2);
                // The 0 is sent 500 ms later on the fragment's handler, so a tap moves the camera
                // for about half a second. The posted Runnable is not removed anywhere, so it
                // still runs after a later tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                },500);

                break;
            case R.id.ptz_down:
                contorlPtz(3);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                },500);

                break;
            case R.id.ptz_left:
                contorlPtz(4);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                },500);
                break;
            case R.id.ptz_right:
                contorlPtz(5);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contorlPtz(0);
                    }
                },500);
                break;
            case R.id.rl_horizontal_cruise:
                // First tap highlights horizontal and greys the other two labels, then starts the
                // "Horizontal" cruise. Second tap greys all three and stops the cruise. The
                // callbacks are null, so the result is never checked.
                if(!isHorizontal){
                    tx_horizontal_cruise. setTextColor(getResources().getColor(R.color.radar_blue));
                    tx_vertical_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    ((MonitorActivity)mContext).camera.startPTZCruise("Horizontal", null);
                    isHorizontal = true;
                }else if(isHorizontal){
                    tx_horizontal_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    ((MonitorActivity)mContext).camera.stopPTZCruise(null);
                    isHorizontal = false;
                }

                break;
            case R.id.rl_vertical_cruise:
                // Vertical row works the same way as the horizontal one, with the "Vertical"
                // cruise and its own flag.
                if(!isVertical){
                    tx_horizontal_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise. setTextColor(getResources().getColor(R.color.radar_blue));
                    tx_point_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    ((MonitorActivity)mContext).camera.startPTZCruise("Vertical", null);
                    isVertical = true;
                }else if(isVertical){
                    tx_horizontal_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    ((MonitorActivity)mContext).camera.stopPTZCruise(null);
                    isVertical = false;
                }
                break;
            case R.id.rl_point_cruise:
                // Point cruise first asks the camera for its preset list and decides in the
                // asynchronous callback whether to start.
                if(!isPoint){
                    ((MonitorActivity)mContext).camera.getPTZPresetList(new ISdkCallback<ResetPointList>() {


                        @Override
                        public void onSuccess(final ResetPointList resetPointList) {

                            // At least 6 presets are required. For example, pointCnt 6 highlights
                            // the point row and starts "AllPresetPoint", while pointCnt 5 only
                            // shows the collect_two_presets toast and starts nothing.
                            if (resetPointList.pointCnt>=6) {
                                tx_horizontal_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                                tx_vertical_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                                tx_point_cruise. setTextColor(getResources().getColor(R.color.radar_blue));
                                ((MonitorActivity)mContext).camera.startPTZCruise("AllPresetPoint", null);

                            }else if (resetPointList.pointCnt<6){
                                Toast.makeText(getLayoutInflater().getContext(),R.string.collect_two_presets,Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int i) {

                        }

                        @Override
                        public void onLoginError(int i) {

                        }
                    });
                    // Set right after the request is issued, before the callback arrives, so the
                    // next tap takes the stop branch whatever the preset count was.
                    isPoint = true;
                }else if(isPoint){
                    // Greys the horizontal and point labels and stops the cruise.
                    tx_horizontal_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise. setTextColor(getResources().getColor(R.color.cruise_text_black));
                    ((MonitorActivity)mContext).camera.stopPTZCruise(null);
                    isPoint = false;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Press feedback plus the add-preset flow. DOWN shows the pressed icon, and UP restores it and
     * opens the naming dialog.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    iv_addpreset.setImageResource(R.drawable.ptz_addpreset_press);
                    return true;
                case MotionEvent.ACTION_UP:
                    iv_addpreset.setImageResource(R.drawable.ptz_addpreset_nor);
                   // The input is limited to 1–64 characters of plain text. The empty
                   // InputCallback means the text is only read when the positive button is
                   // pressed.
                   dialog= new MaterialDialog.Builder(v.getContext())
                            .title(R.string.input_preset_name_first)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRange(1, 64)
                            .input(null, null, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                                }
                            }).autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull  DialogAction which) {
                                    // The local copy is what is sent to the camera. The field copy
                                    // on the next line is what screenShot and preset.setName read
                                    // later, after the asynchronous callback.
                                    String presetName= StringUtil.get(dialog.getInputEditText());
                                    PTZControlFrag.this.presetName=StringUtil.get(dialog.getInputEditText());
                                        ((MonitorActivity)mContext).camera.addPTZPreset(presetName, new ISdkCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                dialog.dismiss();
                                                // The cover is saved before the name is set.
                                                // screenShot reads the field presetName for the file
                                                // name and may attach the file to preset before it
                                                // is broadcast.
                                                screenShot();
                                                preset.setName(PTZControlFrag.this.presetName);
                                                // Uses the same action that regFilter registers, so
                                                // this fragment's own receiver also gets the intent.
                                                // Any other receiver of "add_list_data" gets the
                                                // Preset under the "preset" extra.
                                                Intent intent=new Intent("add_list_data");
                                                intent.putExtra("preset",preset);
                                                LayoutInflater inflater = getLayoutInflater();
                                                inflater.getContext().sendBroadcast(intent);
                                                CommonUtil.showShortToast(R.string.preset_collected);
                                            }

                                            @Override
                                            public void onError(int i) {
                                                // Both failure callbacks close the dialog and show
                                                // the same collect_preset_fail toast.
                                                dialog.dismiss();
                                                CommonUtil.showShortToast(R.string.collect_preset_fail);
                                            }

                                            @Override
                                            public void onLoginError(int i) {
                                                dialog.dismiss();
                                                CommonUtil.showShortToast(R.string.collect_preset_fail);
                                            }
                                        });





                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    // Runs 100 ms after show() on a fresh Handler, so the input field exists when
                    // its text is selected. It reads the field dialog, which was just assigned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.getInputEditText().selectAll();
                        }
                    },100);


                    return true;
            }
            return false;
        }
    };



    /**
     * Shows the add-preset icon and the cruise panel for message 1 and hides both for 0; other
     * values are ignored. The same handler also runs the delayed 0 codes posted from onClick.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    iv_addpreset.setVisibility(View.VISIBLE);
                    rl_cruise.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    iv_addpreset.setVisibility(View.GONE);
                    rl_cruise.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Forwards the code unchanged to the activity's camera; the only codes sent from this class
     * are 0–5. Each callback only logs, so a failed move is not shown to the user.
     */
    private void contorlPtz(int type) {
        ((MonitorActivity)mContext).camera.ptzControl(type, new ISdkCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.e("PTZControlFrag", "onSuccess:控制云台成功+++++++++++++++++++++++++ "+integer);
            }

            @Override
            public void onError(int i) {
                Log.e("PTZControlFrag", "onError:控制云台失败+++++++++++++++++++++++++ "+i);
            }

            @Override
            public void onLoginError(int i) {
                Log.e("PTZControlFrag", "onError:控制云台登录失败+++++++++++++++++++++++++ "+i);
            }
        });
    }
    /**
     * Saves the current video frame as a preset cover at <external storage>/screenshot/<camera
     * uid>/presetCover/<presetName>.jpg. With uid "A1" and name "Door", that is
     * .../screenshot/A1/presetCover/Door.jpg.
     */
    public void screenShot(){
        // If snap returns null, nothing is written and preset keeps whatever file it had before.
        Bitmap bitmap = videoview.snap(false);

        if (bitmap == null){
            Log.e("PTZControlFrag", "onClick: bitmap == null");
        }
        if (bitmap!=null){
            Log.e("PTZControlFrag", "onClick: "+(bitmap == null?"null":bitmap.getWidth()+":"+bitmap.getHeight()));
            String path= Environment.getExternalStorageDirectory().getPath()+"/screenshot/";
            String path2= Environment.getExternalStorageDirectory().getPath()+"/screenshot/"+((MonitorActivity)mContext).camera.uid+"/";
            String path3= Environment.getExternalStorageDirectory().getPath()+"/screenshot/"+((MonitorActivity)mContext).camera.uid+"/presetCover/";
            File dir=new File(path);
            File dir2=new File(path2);
            File dir3=new File(path3);
            // The directories are created one level at a time, from outer to inner, because mkdir
            // creates no missing parents and each later level needs the earlier one.
            if (!dir.exists())
                dir.mkdir();
            if (!dir2.exists())
                dir2.mkdir();
            if (!dir3.exists())
                dir3.mkdir();
            Log.e("PTZControlFrag", "ScreenShot:文件路径+++++++++++++++++++++++++++++++++++++++++++++" + path);

                try {
                    File file = new File(path3+ presetName + ".jpg");
                    // An existing cover is never overwritten. Reusing a name keeps the old image,
                    // and preset.setFile is skipped for that call.
                    if (!file.exists()) {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // JPEG at quality 100. The stream is flushed and closed only on the
                        // success path inside the try.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        Log.e("PTZControlFrag", "已经保存预置位封面图片");
                        // Attached only when a new file is actually written.
                        preset.setFile(file);
                    }else {
                        android.util.Log.e("PTZControlFrag", "screenShot:预置位封面图片已存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }
    /**
     * Called from onCreateView. getLayoutInflater needs the fragment attached, which holds at that
     * point.
     */
    public void regFilter(){
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("add_list_data");
        LayoutInflater inflater = getLayoutInflater();
        inflater.getContext().registerReceiver(mReceiver, mFilter);
    }
    /**
     * onReceive is empty, so the "add_list_data" broadcasts reaching this fragment have no effect
     * here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }};
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same inflater context used in regFilter. It must run only once per
        // registration, because unregistering an unknown receiver throws IllegalArgumentException.
        LayoutInflater inflater = getLayoutInflater();
        inflater.getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
