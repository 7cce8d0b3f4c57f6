/*
 * Lets the user change a camera's login name and password, first on the camera and then on the
 * server. A save click validates the form and logs in to the camera with the old credentials on
 * Global.es. It then asks the camera SDK to change them, logs in again with the new ones and
 * reports the change through HttpRequest.modifyZendevoCameraAccount. A server result of 1 updates
 * the Camera object and broadcasts it under the CHANGE_CAMERA_INFO action, which this fragment
 * also listens for between onCreateView and onDestroyView. A failed first login goes through the
 * handler, so its dialog is built on the thread that created the fragment. Leaving the view
 * broadcasts CONTROL_BACK and ends the camera session.
 */
package com.zendevo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.entity.Camera;
import com.zendevo.rev.Result;
import com.zendevo.util.HttpRequest;
import com.zendevo.util.StringUtil;
import com.zendevo.widget.PwdTextView;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.view.LoadingDialog;

import java.net.SocketTimeoutException;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

public class SecurityControlFrag extends BaseFragment implements View.OnClickListener {

    private TextView old_username;
    private TextView old_pwd;
    private TextView new_username;
    private TextView new_pwd;
    private TextView confirm_pwd;

    private Button btn_save;

    private Context mContext;

    private PwdTextView ptv_old_pwd;
    private PwdTextView ptv_new_pwd;
    private PwdTextView ptv_confirm_pwd;

    /**
     * Camera being edited, taken from the "contact" argument. Its uid identifies the device for
     * both the SDK login and the server request, and it is updated in place after success.
     */
    private Camera contact;
    /**
     * Result code of the first login, written on the executor thread; only 0 continues to the
     * credential change.
     */
    private int result;
    /**
     * A new session is created on each save click; onDestroyView logs out and destroys the last
     * one.
     */
    private IvyCamera ivyCamera;
    /**
     * Read once when the fragment object is constructed. The gateway MAC is stored into the Camera
     * on success, and the phone MAC below is sent with the server request.
     */
    final String gwmac = Zksmart.zksmart.getShareVlues("gwMac");
    String phonemac = Zksmart.zksmart.getPhoneMac();
    /**
     * Loading indicator started before the camera login and stopped in the result branches below.
     */
    private LoadingDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_security_control);

        mContext = getActivity();

        // The arguments are expected to carry a Camera under "contact"; both the log line and the
        // save flow dereference it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            contact = (Camera) bundle.getSerializable("contact");
            Log.e("SecurityControlFrag", "onCreateView: +++++++++++++++++++++++++++++++++++++++++" + contact.getUid() + "/" + contact.getAccount());
        }
        initView();
        initData();
        initEvent();

        // Registered here and unregistered in onDestroyView, so the two stay paired across the
        // view lifecycle.
        regFilter();
        return view;
    }

    @Override
    public void initView() {

        dialog = new LoadingDialog(context);

        // The old_pwd, new_pwd and confirm_pwd TextViews are looked up here, but onClick reads
        // passwords from the three PwdTextView fields.
        old_username = (TextView) findViewById(R.id.old_username);
        old_pwd = (TextView) findViewById(R.id.old_pwd);
        new_username = (TextView) findViewById(R.id.new_username);
        new_pwd = (TextView) findViewById(R.id.new_pwd);
        confirm_pwd = (TextView) findViewById(R.id.confirm_pwd);
        btn_save = (Button) findViewById(R.id.bt_set_new);

        ptv_old_pwd = (PwdTextView) findViewById(R.id.ptv_old_pwd);
        ptv_new_pwd = (PwdTextView) findViewById(R.id.ptv_new_pwd);
        ptv_confirm_pwd = (PwdTextView) findViewById(R.id.ptv_confirm_pwd);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Attaches this fragment as the save button's click listener, which routes presses to
        // onClick.
        btn_save = findView(R.id.bt_set_new, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_set_new:
                final String oldUsername = old_username.getText().toString().trim();
                final String oldPwd = ptv_old_pwd.getText().toString().trim();
                final String newUsername = new_username.getText().toString().trim();
                final String newPwd = ptv_new_pwd.getText().toString().trim();
                final String confirmPwd = ptv_confirm_pwd.getText().toString().trim();
                // Checks run in form order and stop at the first empty field, each with its own
                // toast. The new password must then equal the confirmation exactly after trimming.
                if (StringUtil.isEmpty(oldUsername)) {
                    showShortToast(R.string.input_device_name);
                    return;
                }
                if (StringUtil.isEmpty(oldPwd)) {
                    showShortToast(R.string.input_contact_pwd);
                    return;
                }
                if (StringUtil.isEmpty(newUsername)) {
                    showShortToast(R.string.input_camera_new_account);
                    return;
                }

                if (StringUtil.isEmpty(newPwd)) {
                    showShortToast(R.string.input_new_pwd);
                    return;
                }

                if (StringUtil.isEmpty(confirmPwd)) {
                    showShortToast(R.string.passwordagain_null);
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    showShortToast(R.string.pwd_inconsistence);
                    return;
                }

                // Loading starts on the click thread before any camera work; from here each step
                // waits on the camera or the server.
                dialog.startLoading();
                ivyCamera = new IvyCamera();

                // The old credentials are read again from the same fields checked above, so they
                // equal oldUsername and oldPwd.
                ivyCamera.uid = contact.getUid();
                ivyCamera.usrName = old_username.getText().toString().trim();
                ivyCamera.password = ptv_old_pwd.getText().toString().trim();
                // login() is a blocking call, so the whole sequence runs on the shared executor
                // rather than the click thread.
                Global.es.execute(new Runnable() {
                    @Override
                    public void run() {

                        result = ivyCamera.login();

                        if (result == 0) {

                            // confirmPwd equals newPwd at this point, so either value sets the
                            // camera's new password.
                            ivyCamera.modifyUsrNameAndPwd(newUsername, confirmPwd, new ISdkCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    // Once the camera accepts the change, the same session object
                                    // logs in again with the new name and password.
                                    ivyCamera.uid = contact.getUid();
                                    ivyCamera.usrName = newUsername;
                                    ivyCamera.password = confirmPwd;
                                    ivyCamera.login();

                                    // This request is sent only after the camera has accepted the
                                    // change. It carries the old and new credentials plus the
                                    // phone MAC.
                                    HttpRequest.modifyZendevoCameraAccount(contact.getUid(), oldUsername, oldPwd,
                                            newUsername, newPwd, phonemac,
                                            new OnHttpResponseListener() {

                                                @Override
                                                public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                                    if (e == null) {
                                                        // Only responses tagged with request code 55 are
                                                        // handled. The body must parse into a Result whose
                                                        // result is 1 for success, and a parse error shows
                                                        // the data-exception toast.
                                                        if (requestCode == 55) {
                                                            try {
                                                                if (JSON.parseObject(resultJson, Result.class).getResult() == 1) {

                                                                    Intent updata = new Intent("com.elvavik.atlasCHANGE_CAMERA_INFO");

                                                                    // The Camera from the arguments is updated in place
                                                                    // with the gateway MAC, new password and new
                                                                    // account, then attached to the broadcast.
                                                                    contact.setGwmac(gwmac);
                                                                    contact.setUid(contact.getUid());
                                                                    contact.setName(contact.getName());
                                                                    contact.setPassword(newPwd);
                                                                    contact.setAccount(newUsername);
                                                                    updata.putExtra("contact", contact);
                                                                    // setPackage limits delivery to receivers in this
                                                                    // app's package.
                                                                    updata.setPackage(inflater.getContext().getPackageName());
                                                                    inflater.getContext().sendBroadcast(updata);
                                                                    Log.e("SecurityControlFrag", "onHttpResponse: ++++++++++++++++++++++++++++++++" + contact.getAccount());
                                                                    dialog.stopLoading();
                                                                    showShortToast(R.string.reset_pwd_account_success);
                                                                } else {
                                                                    dialog.stopLoading();
                                                                    showShortToast(R.string.reset_pwd_account_fail);
                                                                }
                                                            } catch (Exception e1) {
                                                                dialog.stopLoading();
                                                                showShortToast(R.string.data_exception);
                                                            }

                                                        }
                                                    } else {
                                                        // Network failures are split into a timeout and any
                                                        // other error, each with its own toast.
                                                        if (e instanceof SocketTimeoutException) {
                                                            dialog.stopLoading();
                                                            showShortToast(R.string.time_out);
                                                        } else {
                                                            dialog.stopLoading();
                                                            showShortToast(R.string.network_error);
                                                        }
                                                    }
                                                }
                                            });

                                    Log.e("SecurityControlActivity", "onSuccess: 修改摄像机信息成功");
                                }

                                @Override
                                public void onError(int i) {
                                    Log.e("SecurityControlActivity", "onSuccess: 修改摄像机信息失败");
                                    dialog.stopLoading();
                                    showShortToast(R.string.reset_pwd_account_fail);
                                }

                                @Override
                                public void onLoginError(int i) {
                                    Log.e("SecurityControlActivity", "onSuccess: 修改摄像机信息失败");
                                    dialog.stopLoading();
                                    Toast.makeText(inflater.getContext(), R.string.account_password_wrong, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            // The first login returned non-zero, so the failure dialog is
                            // requested through the handler instead of being built on this
                            // executor thread.
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Listens for the same action this fragment broadcasts after a successful change; the matching
     * branch performs no work.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.elvavik.atlasCHANGE_CAMERA_INFO")) {
            }
        }
    };

    /**
     * Each call registers mReceiver again and must be balanced by the single unregisterReceiver in
     * onDestroyView.
     */
    public void regFilter() {
        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        context.registerReceiver(mReceiver, callFilter);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {

        // Order: notify CONTROL_BACK, end the camera session, drop the receiver, then let the base
        // class tear down the view.
        Intent i = new Intent();
        i.setAction("com.elvavik.atlasCONTROL_BACK");
        context.sendBroadcast(i);

        // Null until the first save attempt.
        if (ivyCamera != null) {
            ivyCamera.logout();
            ivyCamera.destroy();
        }

        context.unregisterReceiver(mReceiver);
        super.onDestroyView();

    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there; message 0 means
     * the login with the old credentials failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.stopLoading();
                    // autoDismiss(false) keeps the dialog open after a button press, so the
                    // positive callback dismisses it itself; a touch outside does not close it.
                    new MaterialDialog.Builder(context)
                            .title(R.string.reset_pwd_account_fail)
                            .content(R.string.login_failed_device_info)
                            .autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.ensure)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
