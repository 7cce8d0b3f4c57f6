/*
 * Drives the pan-tilt cruise modes of the camera held by the host MonitorActivity from three
 * tappable rows: horizontal, vertical and preset-point. onCreateView inflates the layout, and
 * initEvent binds the views and registers this fragment as their click listener. onClick then
 * toggles a per-row flag. Turning a row on highlights it, dims the other two and asks the camera
 * to start that cruise mode; turning it off dims every row, sets the switch image to its off state
 * and stops the cruise. The preset-point row first fetches the preset list and starts only when
 * the camera reports enough presets.
 */
package com.zendevo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevo.activity.MonitorActivity;
import com.zendevo.entity.Camera;
import com.dordato.ipclibrary.model.ResetPointList;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;

/**
 * 监控界面添加巡航的碎片
 */
public class CruiseControlFrag extends Fragment implements View.OnClickListener{

    /**
     * The host activity, cast to MonitorActivity on each click to reach its camera field, so the
     * fragment must be attached to that activity or the cast throws.
     */
    private Context mContext;
    Camera contact;
    private View view;
    private RelativeLayout rl_horizontal_cruise,rl_vertical_cruise,rl_point_cruise,rl_choose_cruise; //巡航功能设置
    private ImageView switch_cruise; //开关按钮状态设置
    private Boolean isCruise = false; //开启巡航默认为关闭
    /**
     * There is one flag per row, and each is changed only by taps on its own row. Whether a tap
     * starts or stops depends on that row's flag alone, not on the others.
     */
    private Boolean isHorizontal = false; //水平巡航是否开启
    private Boolean isVertical = false; //垂直巡航是否开启
    private Boolean isPoint= false; //定点巡航
    private TextView tx_horizontal_cruise,tx_vertical_cruise,tx_point_cruise; //设置巡航字体的颜色
    private ImageView icon_horizontal_cruise,icon_vertical_cruise,icon_point_cruise;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. initEvent looks up every widget through
        // this field, so it must be assigned before initEvent runs.
        view = inflater.inflate(R.layout.fragment_cruise_control,container,false);
        mContext = getActivity();
        initEvent();
        return view;
    }

    private void initEvent() {
        rl_horizontal_cruise = (RelativeLayout) view.findViewById(R.id.rl_horizontal_cruise);//水平巡航
        rl_vertical_cruise = (RelativeLayout) view.findViewById(R.id.rl_vertical_cruise);//垂直巡航
        rl_point_cruise = (RelativeLayout) view.findViewById(R.id.rl_point_cruise);//定点巡航
        switch_cruise = (ImageView) view.findViewById(R.id.switch_cruise);//开启/关闭巡航
        rl_choose_cruise = (RelativeLayout) view.findViewById(R.id.rl_choose_cruise);//选择巡航

        tx_horizontal_cruise = (TextView) view.findViewById(R.id.tx_horizontal_cruise);
        tx_vertical_cruise = (TextView) view.findViewById(R.id.tx_vertical_cruise);
        tx_point_cruise = (TextView) view.findViewById(R.id.tx_point_cruise);

        icon_horizontal_cruise=(ImageView) view.findViewById(R.id.icon_horizontal_cruise);
        icon_vertical_cruise=(ImageView)view.findViewById(R.id.icon_vertical_cruise);
        icon_point_cruise=(ImageView)view.findViewById(R.id.icon_point_cruise);
        rl_horizontal_cruise.setOnClickListener(this);
        rl_vertical_cruise.setOnClickListener(this);
        rl_point_cruise.setOnClickListener(this);
        switch_cruise.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Start branch: the horizontal text turns blue with the pressed icon while the other
            // two rows go back to plain. The cruise then starts with the mode name Horizontal and
            // no callback.
            case R.id.rl_horizontal_cruise:
                if (isHorizontal == false){
                    tx_horizontal_cruise.setTextColor(getResources().getColor(R.color.radar_blue));
                    tx_vertical_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    icon_horizontal_cruise.setImageResource(R.drawable.icon_horizontal_cruise_press);
                    icon_vertical_cruise.setImageResource(R.drawable.icon_vertical_cruise);
                    icon_point_cruise.setImageResource(R.drawable.icon_spot_cruise);
                    //开启水平巡航
                    ((MonitorActivity) mContext).camera.startPTZCruise("Horizontal", null);
                    isHorizontal = true;
                }else if (isHorizontal == true){
                    switch_cruise.setBackgroundResource(R.drawable.ic_checkbox_off);
                    tx_horizontal_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    icon_horizontal_cruise.setImageResource(R.drawable.icon_horizontal_cruise);
                    icon_vertical_cruise.setImageResource(R.drawable.icon_vertical_cruise);
                    icon_point_cruise.setImageResource(R.drawable.icon_spot_cruise);
                    ((MonitorActivity) mContext).camera.stopPTZCruise(null);
                    isHorizontal = false;
                }

                break;
            case R.id.rl_vertical_cruise:
                // Same pattern as the horizontal row, with the mode name Vertical and the vertical
                // row highlighted.
                if (isVertical == false){
                    tx_horizontal_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise.setTextColor(getResources().getColor(R.color.radar_blue));
                    tx_point_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    icon_horizontal_cruise.setImageResource(R.drawable.icon_horizontal_cruise);
                    icon_vertical_cruise.setImageResource(R.drawable.icon_vertical_cruise_press);
                    icon_point_cruise.setImageResource(R.drawable.icon_spot_cruise);
                    //开启垂直巡航
                    ((MonitorActivity) mContext).camera.startPTZCruise("Vertical", null);
                    isVertical = true;
                }else if (isVertical == true){
                    switch_cruise.setBackgroundResource(R.drawable.ic_checkbox_off);
                    tx_horizontal_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    icon_horizontal_cruise.setImageResource(R.drawable.icon_horizontal_cruise);
                    icon_vertical_cruise.setImageResource(R.drawable.icon_vertical_cruise);
                    icon_point_cruise.setImageResource(R.drawable.icon_spot_cruise);
                    ((MonitorActivity) mContext).camera.stopPTZCruise(null);
                    isVertical = false;
                }
                break;
            case R.id.rl_point_cruise:
               // The preset list is requested first; its answer arrives later in the callback,
               // which decides whether the cruise starts.
               if (isPoint == false){
                    ((MonitorActivity) mContext).camera.getPTZPresetList(new ISdkCallback<ResetPointList>() {
                        @Override
                        public void onSuccess(ResetPointList resetPointList) {
                            // Six or more presets start the AllPresetPoint cruise; fewer show a
                            // hint and send nothing. With 4 presets, only the toast appears and
                            // the row highlights stay as they were.
                            if (resetPointList.pointCnt >= 6){
                                tx_horizontal_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                                tx_vertical_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                                tx_point_cruise.setTextColor(getResources().getColor(R.color.radar_blue));
                                icon_horizontal_cruise.setImageResource(R.drawable.icon_horizontal_cruise);
                                icon_vertical_cruise.setImageResource(R.drawable.icon_vertical_cruise);
                                icon_point_cruise.setImageResource(R.drawable.icon_spot_cruise_press);
                                //开启定点巡航
                                ((MonitorActivity) mContext).camera.startPTZCruise("AllPresetPoint", null);
                            }else if (resetPointList.pointCnt <6){
                                Toast.makeText(getLayoutInflater().getContext(),R.string.collect_two_presets,Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A failed fetch or login error is dropped: no cruise starts and nothing
                        // is shown.
                        @Override
                        public void onError(int errorCode) {

                        }

                        @Override
                        public void onLoginError(int errorCode) {
                        }
                    });
                    // Set as soon as the request is sent, before the preset count is known, so the
                    // next tap on this row takes the stop branch.
                    isPoint = true;

                }else if (isPoint == true){
                    switch_cruise.setBackgroundResource(R.drawable.ic_checkbox_off);
                    tx_horizontal_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_point_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    tx_vertical_cruise.setTextColor(getResources().getColor(R.color.cruise_text_black));
                    icon_horizontal_cruise.setImageResource(R.drawable.icon_horizontal_cruise);
                    icon_vertical_cruise.setImageResource(R.drawable.icon_vertical_cruise);
                    icon_point_cruise.setImageResource(R.drawable.icon_spot_cruise);
                    ((MonitorActivity) mContext).camera.stopPTZCruise(null);
                    isPoint = false;
                }

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
