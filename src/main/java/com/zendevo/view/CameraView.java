/*
 * Renders one camera as a swipeable list row and keeps a live device session behind it. bindView
 * fills the row and logs the camera's session in on the shared executor. It stores the outcome as
 * an online state on the bound Camera and posts message 0 so the handler repaints status and
 * badges. Clicks on the row's icons open live view, playback, settings, a rename dialog or a
 * delete dialog; rename and delete go through HTTP requests and update the list on success. A
 * receiver registered in createView rebinds the row when the same camera's info changes and tears
 * the session down on request.
 */
package com.zendevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.zendevo.activity.MainControlActivity;
import com.zendevo.activity.MonitorActivity;
import com.zendevo.entity.Camera;
import com.zendevo.fragment.CameraRecyclerFragment;
import com.zendevo.rev.Result;
import com.zendevo.util.FList;
import com.zendevo.util.HttpRequest;
import com.zendevo.util.StringUtil;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.CmdHelper;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.utils.RemainTools;

import java.io.File;
import java.net.SocketTimeoutException;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

public class CameraView extends BaseView<Camera> implements View.OnClickListener {
    private ImageView user_icon, iv_set, iv_key_housekeep, iv_weakpassword, iv_defence_state, iv_playback, iv_update;
    private ProgressBar progress_defence, progress_online;
    /**
     * Session for the camera currently shown. bindView swaps it for a new one when the row is
     * reused for another uid, and the receiver and onDestroy destroy it.
     */
    private IvyCamera ivyCamera = new IvyCamera();
    private TextView  online_state, name;
    private CameraRecyclerFragment cameraRecyclerFragment;
    /**
     * The rename dialog is kept in a field so the delayed select-all task can reach its input box
     * after show().
     */
    private MaterialDialog dialog;
    private LinearLayout l_editor_name, llDelete;
    /**
     * The phone's MAC is read once, when the view is constructed, and sent with both the rename
     * and the delete request.
     */
    String phonemac = Zksmart.zksmart.getPhoneMac();
    private SwipeMenuLayout smlCamera;

    public CameraView(Activity activity, ViewGroup viewGroup) {
        super(activity, R.layout.list_device_item, viewGroup);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        user_icon = findView(R.id.user_icon, this);
        iv_update = findView(R.id.iv_update, this);
        iv_defence_state = findView(R.id.iv_defence_state);
        iv_set = findView(R.id.iv_set, this);
        iv_key_housekeep = findView(R.id.iv_key_housekeep, this);
        iv_playback = findView(R.id.iv_playback, this);
        iv_weakpassword = findView(R.id.iv_weakpassword, this);
        name = findView(R.id.tv_name);
        online_state = findView(R.id.tv_online_state);
        l_editor_name = findView(R.id.l_editor_name, this);
        llDelete = findView(R.id.llDelete, this);
        progress_defence = findView(R.id.progress_defence);
        smlCamera = findView(R.id.smlCamera);
        progress_online = findView(R.id.progress_online);
        // Each created view registers its own receiver; it stays registered until a camera_destroy
        // broadcast or onDestroy unregisters it.
        regFilter();
        return super.createView();
    }

    //数据 和 cardview的绑定
    @Override
    public void bindView(Camera cameraData) {
        // A null camera becomes an empty Camera, so data is never null below.
        super.bindView(cameraData == null ? new Camera() : cameraData);

        data.getGwmac();
        // a recycled row shows another camera now: leave the one it showed before
        if (ivyCamera.uid != null && !ivyCamera.uid.equals(data.getUid())) {
            // The old session is captured in a local so it can be destroyed off the UI thread
            // while the field already points at a fresh session for the new uid.
            final IvyCamera previous = ivyCamera;
            Global.es.execute(new Runnable() {
                @Override
                public void run() {
                    previous.destroy();
                }
            });
            ivyCamera = new IvyCamera();
        }
        // 先同步 在填写密码去获得摄像头的HANDLE（登陆）
        ivyCamera.uid = data.getUid();
        ivyCamera.usrName = data.getAccount();
        ivyCamera.password = data.getPassword();

        // the login's result belongs to this camera, even if the row is bound again meanwhile
        final IvyCamera camera = ivyCamera;
        final Camera bound = data;
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                // The login outcome maps to the online state the handler reads. Login 0 with a
                // handle check of 2 gives 1 (online), login 0 with any other check gives 0, login
                // 8 gives 2 (shown as the max-users text), and every other code gives 0 (offline).
                int loginResult = camera.login();
                if (loginResult == 0){
                    if(camera.checkHandle() == 2){
                         bound.setOnLineState(1);
                    }else {
                        bound.setOnLineState(0);
                    }
                }else if(loginResult == 8){
                    bound.setOnLineState(2);
                }else {
                    //在线状态 离线
                    bound.setOnLineState(0);
                }
                // The state is written on the executor thread, but views may only be touched on
                // the UI thread, so the repaint is posted as message 0. The handler reads whatever
                // data holds when it runs, so after a rebind it paints the newly bound camera.
                handler.sendEmptyMessage(0);
            }
        });

        // 用户头像
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/" + data.getUid() + ".jpg");
        // A cached head image named after the uid under screenshot/tempHead on external storage
        // replaces the default icon when it exists.
        if (file.exists()) {
            Glide.with(context).load(file).into(user_icon);
        } else {
            Glide.with(context).load(R.drawable.header_icon).into(user_icon);
        }
        Log.e("cameraview", "bindView:摄像头信息+++++++++++++++++++++++++++" + data.getName() + "/" + data.getUid() + "/" + data.getAccount() + "/");
        name.setText(data.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Live view needs both an account and a password; the first empty one shows its own
            // error and stops. The credentials travel as extras alongside the whole Camera, and
            // the activity is started with the new-task flag.
            case R.id.user_icon:
                //转到 预览页面
                if (StringUtil.isEmpty(data.getAccount())) {
                    showShortToast(R.string.username_error);
                    return;
                }

                if (StringUtil.isEmpty(data.getPassword())) {
                    showShortToast(R.string.password_error);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, MonitorActivity.class);
                intent.putExtra("contact", data);
                intent.putExtra("uid", data.getUid());
                intent.putExtra("username", data.getAccount());
                intent.putExtra("password", data.getPassword());
                intent.putExtra("gwmac",data.getGwmac());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.e("CameraView", "onClick: /"+data.getAccount());
                context.startActivity(intent);
                break;
            // Playback checks the separate cameraId and cameraPassword fields, not the account
            // used for live view, but shows the same error strings.
            case R.id.iv_playback:
                //转回放界面
                if (StringUtil.isEmpty(data.getCameraId())) {
                    showShortToast(R.string.username_error);
                    return;
                }
                if (StringUtil.isEmpty(data.getCameraPassword())) {
                    showShortToast(R.string.password_error);
                    return;
                }
                Intent intent3 = new Intent();
                intent3.putExtra("contact", data);
                // The playback screen is reached through a broadcast rather than an activity
                // start; setPackage limits delivery to receivers in this app.
                intent3.setAction("com.elvavik.atlasENTER_DEVICE_PLAY_BACK");
                intent3.setPackage(context.getPackageName());
                context.sendBroadcast(intent3);
                break;
            // Settings open only when the stored isHost value is exactly "1"; any other value,
            // including null, gets the permission toast.
            case R.id.iv_set:
                //仅主账号可进入设备设置
                if ("1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
                    //进入主控制页面
                    Intent intent1 = new Intent(context, MainControlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", data);
                    bundle.putBoolean("isMonitor", false);
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                } else {
                    RemainTools.showToast(context, getString(R.string.Permission_denied), Toast.LENGTH_SHORT);
                }

                break;
            // autoDismiss is off, so the rename dialog stays open during the request and closes
            // only on an unchanged name, a successful rename or cancel. The input callback is
            // empty because the text is read from the edit box when confirm is pressed. Names must
            // be 1 to 64 characters long.
            case R.id.l_editor_name:
                //修改设备名字
                dialog = new MaterialDialog.Builder(context)
                        .title(R.string.edit)
                        .content("ID: " + data.getName())
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRange(1, 64)
                        .input(getString(R.string.please_input_device_name), data.getName(), new MaterialDialog.InputCallback() {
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
                                // An unchanged name closes the dialog without sending a request.
                                String newName = StringUtil.get(dialog.getInputEditText());
                                if (newName.equals(data.getName())) {
                                    dialog.dismiss();
                                    return;
                                }
                                showProgressDialog(R.string.ConfigActivity_running);

                                HttpRequest.modifyZendevoCameraName(data.getUid(), newName, phonemac, new OnHttpResponseListener() {
                                    @Override
                                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                        // The progress indicator is dismissed before the outcome
                                        // is checked, so every path clears it, including an
                                        // unexpected request code.
                                        dismissProgressDialog();

                                        if (e == null) {
                                            // Only request code 54 is handled; a response with any
                                            // other code leaves the dialog open and shows no
                                            // message.
                                            if (requestCode == 54) {
                                                Result result = JSON.parseObject(resultJson, Result.class);
                                                // Result 1 means success. The name is stored on the
                                                // Camera, and the shared FList entry is updated only
                                                // if that uid is already a contact. bindView then
                                                // repaints the row, which also starts a fresh login.
                                                if (result.getResult() == 1) {
                                                    data.setName(newName);
                                                    if (FList.getInstance().isContact(data.getUid()) != null) {
                                                        FList.getInstance().update(data);
                                                    }

                                                    bindView(data);
                                                    showShortToast(R.string.modify_success);
                                                    dialog.dismiss();

                                                } else {
                                                    showShortToast(R.string.CheckPassWardActivity_password_change_error);
                                                }
                                            }
                                        } else if (e instanceof SocketTimeoutException) {
                                            // A timeout gets its own toast and any other failure
                                            // gets the network-error toast; either way the dialog
                                            // stays open for another try.
                                            showShortToast(R.string.time_out);
                                        } else {
                                            showShortToast(R.string.network_error);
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

                // The prefilled name is selected 100 ms after show(), once the dialog is up, so
                // typing replaces it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.getInputEditText().selectAll();
                    }
                }, 100);
                break;
            // The swipe menu closes first. Only a host (isHost equal to "1") is asked to confirm;
            // anyone else gets a permission toast.
            case R.id.llDelete:
                smlCamera.quickClose();
                if ("1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.delete_contact)
                            .content(data.getName() + "\n\n" + getString(R.string.are_you_sure_delete))
                            .positiveText(R.string.delete)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    HttpRequest.deleteZendevoCamera(data.getUid(), phonemac, new OnHttpResponseListener() {
                                        @Override
                                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                            dismissProgressDialog();
                                            if (e == null) {
                                                // Only request code 56 is handled; a body that fails
                                                // to parse lands in the catch and shows the
                                                // data-exception toast.
                                                if (requestCode == 56) {
                                                    try {
                                                        Result result = JSON.parseObject(resultJson, Result.class);
                                                        if (result.getResult() == 1) {
                                                            // Removing the row touches the list, so it is posted
                                                            // to the UI thread. This row's session is then
                                                            // destroyed because its camera has been deleted.
                                                            context.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    //从列表中移除该项
                                                                    onItemDeleteListener.onItemDelete(position);
                                                                }
                                                            });
                                                            showShortToast(R.string.MsgActivity_del_success);
                                                            ivyCamera.destroy();
                                                        } else {
                                                            showShortToast(R.string.delete_camera_fail);
                                                        }
                                                    } catch (Exception e2) {
                                                        showShortToast(R.string.data_exception);
                                                    }


                                                }
                                            } else if (e instanceof SocketTimeoutException) {
                                                showShortToast(R.string.time_out);
                                            } else {
                                                showShortToast(R.string.network_error);
                                            }
                                        }
                                    });
                                }
                            })
                            .show();
                }else {
                    RemainTools.showToast(context,getString(R.string.Permission_denied_delete),Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    /**
     * Listens for two actions: a camera info change, which rebinds the row when its uid matches,
     * and camera_destroy, which ends the session.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvavik.atlasCHANGE_CAMERA_INFO");
        intentFilter.addAction("camera_destroy");
        context.registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The changed Camera arrives as the serializable contact extra. It replaces data only
            // when its uid matches the one shown, and bindView then logs in again with the new
            // credentials.
            if (intent.getAction().equals("com.elvavik.atlasCHANGE_CAMERA_INFO")) {
                //修改名字和密码后刷新
                Camera camera = (Camera) intent.getSerializableExtra("contact");
                if (camera.getUid().equals(data.getUid())) {
                    data = camera;
                    bindView(data);
                }
            }
            // On camera_destroy the session is destroyed and the receiver removes itself, so this
            // row hears no further broadcasts.
            if (intent.getAction().equals("camera_destroy")) {
                ivyCamera.destroy();
                context.unregisterReceiver(mReceiver);
                Log.e("CameraView", "onDestroy:++++++++++++++++++++++++++++++++++++++++摄像头句柄销毁");
            }

        }
    };

    private void getDoorSensorInfo() {
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                String cmd = "cmd=getDoorSensorInfo";// 获取门磁信息的命令
                CmdHelper.sendCGI(ivyCamera.getHandle(), cmd);
            }
        });
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the view. Message 0 repaints the online text: state 1 shows online in white, 2
     * shows the max-users text, and anything else shows offline.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //刷新在线状态
                    if (!data.equals(null)) {
                        if (data.getOnLineState() == 1) {
                            online_state.setText(R.string.online_state);
                            online_state.setTextColor(context.getResources().getColor(R.color.white));
                        } else if (data.getOnLineState() == 2) {
                            online_state.setText(R.string.max_user);
                            online_state.setTextColor(context.getResources().getColor(R.color.text_color_white));
                        } else {
                            online_state.setText(R.string.offline_state);
                            online_state.setTextColor(context.getResources().getColor(R.color.text_color_white));
                        }
                    }
                    // 离线 不能测试， 密码强度弱，叹号， 布防则显示
                    if (data.getOnLineState() != 1 || !(data.getDefenceState() == 1 || data.getDefenceState() == 0)) {
                        iv_weakpassword.setVisibility(View.GONE);
                        iv_update.setVisibility(View.GONE);
                    } else {
                        if (StringUtil.isWeakPassword(data.getUserPassword())) {
                            // 密码强度弱
                            iv_weakpassword.setVisibility(View.VISIBLE);
                        } else {
                            iv_weakpassword.setVisibility(View.GONE);

                        }

                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // Logs out before destroying the session object, then drops the receiver registered in
        // createView.
        ivyCamera.logout();
        ivyCamera.destroy();
        context.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
