/*
 * Shows the camera's current Wi‑Fi network and the networks it can see, and lets the user pick one
 * and enter a password to move the camera onto it. On creation it starts a loading dialog, reads a
 * Camera from the arguments, finds the views, then initData asks the host activity's ivyCamera for
 * the current setting and for the nearby list. The list is stored in the list field and bound to
 * the RecyclerView by setData, and tapping a row leads through changeNetType to setWiFiSetting.
 * After a successful change, initData runs both queries again. Failures of the list query go
 * through the handler as message codes that stop the loading dialog and show a toast.
 */
package com.zendevo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.activity.MainControlActivity;
import com.zendevo.adapter.CameraWifiListAdpter;
import com.zendevo.entity.Camera;
import com.zendevo.entity.Wifi;
import com.zendevo.util.StringUtil;
import com.dordato.ipclibrary.model.DevWiFiDetail;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.elvavik.atlas.view.LoadingDialog;

import java.util.ArrayList;

import zuo.biao.library.base.BaseFragment;

/**
 * @className NetControlFrag
 * @description 网络设置fragment
 */
public class NetControlFrag extends BaseFragment {
    /**
     * Camera read from the "contact" argument; in this class it is only logged.
     */
    private Camera contact;
    private TextView current_network_ssid;
    private ImageView current_network_lock, current_network_signal;
    private RecyclerView recy_choose_network;
    private Context mContext;
    private Wifi wifi;
    private LoadingDialog dialog;
    /**
     * One shared object reused for every tap: the tapped row's fields are copied into it and it is
     * passed to setWiFiSetting.
     */
    DevWiFiDetail devWiFiDetail = new DevWiFiDetail();
    /**
     * Replaced by each successful getWiFiList result; adapter positions index into whichever list
     * is current when a row is tapped.
     */
    ArrayList<DevWiFiDetail> list = new ArrayList<>();

    /**
     * Turns message codes into toasts on the handler's thread. Codes 3, 4 and 5 also stop the
     * loading dialog, code 1 only shows a toast, and any other code falls through the switch with
     * no effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //登录设备失败
                case 1:
                    showShortToast(R.string.login_camera_first);
                    break;
                //获取Wifi列表失败
                case 3:
                    dialog.stopLoading();
                    showShortToast(R.string.get_wifi_list_fail);
                    break;
                //修改网络失败
                case 4:
                    dialog.stopLoading();
                    showShortToast(R.string.change_wifi_failed);
                    break;
                //设备登录失败
                case 5:
                    dialog.stopLoading();
                    showShortToast(R.string.device_login_wifi_list);
                    break;
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_net_control);
        //Fragment在创建的时候给fragment设置一个跟activity一样的context
        mContext = getActivity();
        // Stays visible until the list query succeeds or the handler receives failure code 3, 4 or
        // 5.
        dialog = new LoadingDialog(context);
        dialog.startLoading();
        //获取对象
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument stored under "contact" must be a Camera, or the cast throws.
            contact = (Camera) bundle.getSerializable("contact");
            Log.e("NetControlFrag", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + contact.getCameraId()
                    + "/" + contact.getCameraName());
        }
        handler.sendEmptyMessage(0);
        // Views must be looked up before initData, because its callbacks write into them.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        current_network_ssid = findView(R.id.current_network_ssid);
        current_network_lock = findView(R.id.current_network_lock);
        current_network_signal = findView(R.id.current_network_signal);
        recy_choose_network = findView(R.id.recy_choose_network);
    }

    @Override
    public void initData() {
        //获取当前的Wifi信息和列表信息
        //调用获取设备当前连接wifi
        ((MainControlActivity) mContext).ivyCamera.getWiFiSetting(new ISdkCallback<DevWiFiDetail>() {
            @Override
            public void onSuccess(DevWiFiDetail devWiFiDetail) {
                //SSID名称
                current_network_ssid.setText(devWiFiDetail.ssid);
                Log.e("NetControlFrag", "onSuccess:wifi是否加密 " + devWiFiDetail.encryption);
                //判断是否加密
                if (devWiFiDetail.encryption == true) {
                    current_network_lock.setVisibility(View.VISIBLE);
                } else if (devWiFiDetail.encryption == false) {
                    current_network_lock.setVisibility(View.GONE);
                }
                //wifi信号(0-100)：一共分四种
                if (devWiFiDetail.quality >= 0 && devWiFiDetail.quality <= 25) {
                    current_network_signal.setImageResource(R.drawable.network_wifi0);
                } else if (devWiFiDetail.quality > 25 && devWiFiDetail.quality <= 50) {
                    current_network_signal.setImageResource(R.drawable.network_wifi1);
                } else if (devWiFiDetail.quality > 50 && devWiFiDetail.quality <= 75) {
                    current_network_signal.setImageResource(R.drawable.network_wifi2);
                } else if (devWiFiDetail.quality > 75 && devWiFiDetail.quality <= 100) {
                    current_network_signal.setImageResource(R.drawable.network_wifi3);
                }
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onLoginError(int i) {
            }
        });
        //调用获取设备周边Wifi列表
        ((MainControlActivity) mContext).ivyCamera.getWiFiList(new ISdkCallback<ArrayList<DevWiFiDetail>>() {
            @Override
            public void onSuccess(ArrayList<DevWiFiDetail> devWiFiDetails) {
                // Swapping the reference means the click listener built in setData reads rows from
                // this new list.
                list = devWiFiDetails;
                //设置wifi数据
                setData();

                // This success path is the only place the loading dialog is stopped outside the
                // handler.
                dialog.stopLoading();
            }

            @Override
            public void onError(int i) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onLoginError(int i) {
                // Login error code 14 is reported as message 4, which shows the
                // change-network-failed toast, and every other code is reported as message 5.
                if (i == 14) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * Builds a new adapter and layout manager on each call. When the fragment has no activity,
     * because the result arrived after it was detached, the list is stored but nothing is bound.
     */
    private void setData() {
        if (getActivity() != null) {
            CameraWifiListAdpter adpter = new CameraWifiListAdpter(LayoutInflater.from(getActivity()).getContext(), list);
            recy_choose_network.setLayoutManager(new LinearLayoutManager(LayoutInflater.from(getActivity()).getContext()));
            recy_choose_network.setAdapter(adpter);
            adpter.setOnItemClickListener(new CameraWifiListAdpter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //点击的时候弹出一个Dialog
                    devWiFiDetail.ssid = list.get(position).ssid;
                    devWiFiDetail.encryption = list.get(position).encryption;
                    devWiFiDetail.quality = list.get(position).quality;
                    devWiFiDetail.encryType = list.get(position).encryType;

                    changeNetType(list.get(position).ssid, devWiFiDetail);
                }
            });
        }
    }

    /**
     * 更改网络
     */
    public void changeNetType(String ssid, DevWiFiDetail devWiFiDetail) {
        // Opens a password dialog titled for changing Wi‑Fi, with the SSID as its text and input
        // limited to 1–64 characters. autoDismiss is off, so the dialog closes only through the
        // explicit dismiss calls below.
        new MaterialDialog.Builder(context)
                .title(R.string.change_wifi)
                .content(ssid)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .inputRange(1, 64)
                .input(getString(R.string.input_wifi_pwd), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.ensure)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // An empty or whitespace-only entry shows a toast and keeps the dialog
                        // open. Otherwise the untrimmed text is sent as the password.
                        String s = StringUtil.get(dialog.getInputEditText());
                        if ("".equals(s.trim())) {
                            showShortToast(R.string.input_wifi_pwd);
                        } else {
                            // Each of the three callbacks below closes this progress dialog before
                            // showing its toast.
                            showProgressDialog(R.string.verification);
                            ((MainControlActivity) mContext).ivyCamera.setWiFiSetting(devWiFiDetail, s, new ISdkCallback<DevWiFiDetail>() {
                                @Override
                                public void onSuccess(DevWiFiDetail devWiFiDetail) {
                                    dismissProgressDialog();
                                    //修改成功
                                    showShortToast(R.string.change_wifi_succed);
                                    //修改成功重新获取界面信息
                                    initData();
                                }

                                @Override
                                public void onError(int i) {
                                    dismissProgressDialog();
                                    //修改网络失败
                                    showShortToast(R.string.change_wifi_failed);
                                }

                                @Override
                                public void onLoginError(int i) {
                                    dismissProgressDialog();
                                    showShortToast(R.string.login_camera_first);
                                }
                            });
                            // The password dialog closes as soon as the request is issued, without
                            // waiting for its result.
                            dialog.dismiss();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row clicks are wired in setData once the list arrives, not here.
     */
    @Override
    public void initEvent() {

    }
}
