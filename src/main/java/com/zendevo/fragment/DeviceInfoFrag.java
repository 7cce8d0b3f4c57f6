/*
 * Shows a camera's device parameters and lets the user rename it. onCreateView reads the Camera
 * passed under the "contact" argument, starts a loading dialog and binds the text views. It then
 * asks the MainControlActivity's ivyCamera for DevInfo. The success callback copies each value
 * into string fields and sends message 0 to the handler, which writes them into the views and
 * stops the loader; either error callback stops the loader and shows a toast instead. Tapping the
 * device-name row opens an input dialog whose confirm button sends the new name, the camera uid
 * and the phone MAC in an HTTP request, and only a successful reply changes the stored name, the
 * label and the shared contact list.
 */
package com.zendevo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zendevo.entity.Camera;
import com.zendevo.rev.Result;
import com.zendevo.util.FList;
import com.zendevo.util.HttpRequest;
import com.zendevo.util.StringUtil;
import com.dordato.ipclibrary.model.DevInfo;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.view.LoadingDialog;

import java.net.SocketTimeoutException;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

public class DeviceInfoFrag extends BaseFragment implements View.OnClickListener {
    Activity context;
    private ImageView deviceNameArrow;
    private TextView tv_devType, tv_platType, tv_sensorType, tv_wifiType, tv_language, tv_productName, tv_devName,
            tv_firmwareVersion, tv_hardwareVersion, tv_serialNo, tv_uid, tv_mac, tv_ome;
    private Context mContext;
    /**
     * Camera passed in under the "contact" argument. Its name fills the name label and its uid
     * keys the rename request and the list update, so the code below expects it to be non-null.
     */
    private Camera contact;
    /**
     * Loading dialog shown from onCreateView until device info arrives or fails; both the success
     * path and the error paths must stop it.
     */
    private LoadingDialog dialog;
    /**
     * Device info as text, written by the SDK success callback and read by the handler. Numeric
     * DevInfo fields are stored as their decimal strings.
     */
    private String devType, platType, sensorType, wifiType, language, productName, devName, firmwareVersion, hardwareVersion, serialNo, uid, mac, oemCode;

    /**
     * 获取手机mac地址
     */
    String phonemac = Zksmart.zksmart.getPhoneMac();
    /**
     * Created along with the fragment, this handler applies the fields on that thread's looper
     * rather than inside the SDK callback. It acts only on what == 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tv_devType.setText(devType);
                tv_platType.setText(platType);
                tv_sensorType.setText(sensorType);
                tv_wifiType.setText(wifiType);
                tv_language.setText(language);
                tv_productName.setText(productName);
                // The name label shows the name held in contact, not the devName the device
                // reported, so it matches what the rename flow below edits.
                tv_devName.setText(contact.getName());
                tv_firmwareVersion.setText(firmwareVersion);
                tv_hardwareVersion.setText(hardwareVersion);
                tv_serialNo.setText(serialNo);
                tv_uid.setText(uid);
                tv_mac.setText(mac);
                tv_ome.setText(oemCode);
                dialog.stopLoading();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        setContentView(R.layout.fragment_device_info);
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // contact stays null when the fragment gets no arguments.
            contact = (Camera) getArguments().getSerializable("contact");
            Log.e("DeviceInfoFragment", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + contact.getAccount());
        }
        // The loader starts before the request is made so that it covers the whole wait.
        dialog = new LoadingDialog(inflater.getContext());
        dialog.startLoading();
        // Views must be bound before initData runs, because the success path ends in the handler
        // writing into them.
        initView();
        initData();
        initEvent();
        return view;
    }


    @Override
    public void initView() {
        deviceNameArrow = (ImageView) findViewById(R.id.device_name_arrow);
        tv_devType = (TextView) findViewById(R.id.pt_devType);
        tv_platType = (TextView) findViewById(R.id.pt_platType);
        tv_sensorType = (TextView) findViewById(R.id.pt_sensorType);
        tv_wifiType = (TextView) findViewById(R.id.pt_wifiType);
        tv_language = (TextView) findViewById(R.id.pt_language);
        tv_productName = (TextView) findViewById(R.id.pt_productName);
        tv_devName = (TextView) findViewById(R.id.pt_device_name);
        tv_firmwareVersion = (TextView) findViewById(R.id.pt_firmwareVersion);
        tv_hardwareVersion = (TextView) findViewById(R.id.pt_hardwareVersion);
        tv_serialNo = (TextView) findViewById(R.id.pt_serialNo);
        tv_uid = (TextView) findViewById(R.id.pt_uid);
        tv_mac = (TextView) findViewById(R.id.pt_Mac);
        tv_ome = (TextView) findViewById(R.id.pt_OEM);
        findView(R.id.rl_device_name, this);
    }

    @Override
    public void initData() {
        // mContext must be a MainControlActivity; its ivyCamera performs the device query.
        Log.e("DeviceInfoFragment", "initData: " + ((MainControlActivity) mContext).ivyCamera.checkHandle());
        ((MainControlActivity) mContext).ivyCamera.getDevInfo(new ISdkCallback<DevInfo>() {
            @Override
            public void onSuccess(DevInfo devInfo) {
                // Numeric codes are kept as decimal text, e.g. a devType of 3 becomes "3", since
                // the views take strings.
                devType = Integer.toString(devInfo.devType);
                platType = Integer.toString(devInfo.platType);

                sensorType = Integer.toString(devInfo.sensorType);
                wifiType = Integer.toString(devInfo.wifiType);
                language = Integer.toString(devInfo.language);
                productName = devInfo.productName;
                devName = devInfo.devName;
                firmwareVersion = devInfo.firmwareVersion;
                hardwareVersion = devInfo.hardwareVersion;
                serialNo = devInfo.serialNo;
                uid = devInfo.uid;
                mac = devInfo.mac;
                oemCode = Integer.toString(devInfo.oemCode);
                // The message is sent only after every field is set, so the handler never shows a
                // half-filled set.
                handler.sendEmptyMessage(0);
                Log.e("deveinfo", "onSuccess:+++++++++++++++++++++++++++++++++++++++++" + devName + "/" + productName + "/" + uid);
            }

            @Override
            public void onError(int i) {
                // Errors bypass the handler, so the loader is stopped here directly.
                dialog.stopLoading();
                showShortToast(R.string.get_camera_info_failed);
            }

            @Override
            public void onLoginError(int i) {
                dialog.stopLoading();
                showShortToast(R.string.login_camera_first);
            }
        });
    }

    @Override
    public void initEvent() {

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // This local dialog shadows the loading-dialog field for the rest of the method.
        final MaterialDialog dialog = new MaterialDialog.Builder(inflater.getContext())
                .title(R.string.edit)
                .content("ID: " + contact.getName())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(1, 64)
                .input(getString(R.string.please_input_device_name), contact.getName(), new MaterialDialog.InputCallback() {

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
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        // autoDismiss(false) keeps the dialog open after a button press, so each
                        // path must dismiss it itself; a failed request leaves it open for another
                        // try.
                        String name = StringUtil.get(dialog.getInputEditText());

                        // An unchanged name closes the dialog without sending a request.
                        if (name.equals(contact.getName())) {
                            dialog.dismiss();
                            return;
                        }

                        showProgressDialog(R.string.ConfigActivity_running);

                        // The request is keyed by the camera uid and also carries the phone MAC
                        // read when the fragment was built.
                        HttpRequest.modifyZendevoCameraName(contact.getUid(),
                                name, DeviceInfoFrag.this.phonemac,
                                new OnHttpResponseListener() {

                                    @Override
                                    public void onHttpResponse(int taskId, String result, Exception e) {
                                        // The progress dialog is closed first, whatever the
                                        // outcome.
                                        dismissProgressDialog();
                                        if (e == null) {
                                            // Only task id 54 is handled; any other id falls
                                            // through with no change.
                                            switch (taskId) {
                                                case 54:
                                                    // A parsed result of 1 counts as success. Any other
                                                    // value keeps the old name and shows an error toast
                                                    // while the dialog stays open.
                                                    if (JSON.parseObject(result, Result.class).getResult() == 1) {
                                                        contact.setName(name);
                                                        tv_devName.setText(name);
                                                        // The shared list is updated only when it already
                                                        // holds an entry for this uid.
                                                        if (FList.getInstance()
                                                                .isContact(contact.getUid()) != null) {
                                                            FList.getInstance().update(contact);
                                                        }
                                                        showShortToast(R.string.modify_success);
                                                        dialog.dismiss();
                                                    } else {
                                                        showShortToast(R.string.CheckPassWardActivity_password_change_error);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            if (e instanceof SocketTimeoutException) {//任务超时
                                                showShortToast(R.string.time_out);
                                            } else {//网络异常
                                                showShortToast(R.string.network_error);
                                            }
                                        }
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

        // After 100 ms the prefilled name is selected, so typing replaces it. A plain Handler
        // posts to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.getInputEditText().selectAll();
            }
        }, 100);
    }
}
