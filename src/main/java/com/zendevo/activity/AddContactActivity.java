/*
 * Lets the user add an IP camera by ID, either setting up a fresh camera or logging in to one that
 * already has credentials. On start, a probe camera object logs in with the name "admin" and an
 * empty password. If that probe reports login error 15, the handler switches the form into setup
 * mode: a second password row appears and the title changes. When the user taps confirm, the path
 * is chosen by the title text. In setup mode the app writes the new credentials to the camera and
 * then registers it over HTTP. In the other modes it logs in with the typed credentials and then
 * registers. The two IvyCamera fields are logged out and destroyed in onDestroy.
 */
package com.zendevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevo.rev.Result;
import com.zendevo.util.HttpRequest;
import com.zendevo.util.StringUtil;
import com.zendevo.widget.PwdTextView;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.DevInfo;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.CmdHelper;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.sdk.SDKResponse;
import com.dordato.ipclibrary.video.IPBVideoListener;
import com.dordato.ipclibrary.video.IVideoListener;
import com.dordato.ipclibrary.video.VideoSurfaceView;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.view.LoadingDialog;

import java.net.SocketTimeoutException;
import java.util.Observable;
import java.util.Observer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

public class AddContactActivity extends BaseActivity implements View.OnClickListener, Observer, IVideoListener, IPBVideoListener {

    private TextView title_cameraContact;
    private Button btn_ensure;
    private LoadingDialog dialog;
    private LinearLayout layout_manually_add;
    private EditText input_device_id, input_device_name, input_device_password;
    private EditText input_device_nickname;
    private String flag;
    private String uid;
    /**
     * Used only for the first login probe in initCamera. Its login result decides whether the form
     * switches to setup mode.
     */
    private IvyCamera probeCamera = new IvyCamera();
    /**
     * The camera used by the confirm button. Setup mode replaces it with a new instance, while
     * addCamera destroys it and reuses the same object.
     */
    private IvyCamera camera = new IvyCamera();
    /**
     * Gateway MAC sent with the registration request. It is read from shared values when the
     * "listflag" extra is "gw" and set to empty when it is "phone". For any other value it stays
     * null.
     */
    String gwmac;
    /**
     * Phone MAC, read once when the activity is constructed and sent with every registration
     * request.
     */
    String phonemac = Zksmart.zksmart.getPhoneMac();
    /**
     * The input_* strings are filled from the form in the confirm click handler. Both registration
     * calls read these fields, so they only hold current values after a click.
     */
    String input_name;
    String input_id;
    String input_nickname;
    String input_pwd;
    String input_pwd_twice;
    String listflag;
    private PwdTextView ptv_contact_pwd;
    private PwdTextView ptv_contact_pwd_twice;
    private RelativeLayout rl_contact_pwd;
    private RelativeLayout rl_pwd_twice;
    private final String TAG = "AddContactActivity";
    /**
     * Hides the progress dialog and shows the password timeout toast. onDestroy removes any
     * pending post of it from the handler.
     */
    Runnable runTimeout = new Runnable() {

        @Override
        public void run() {
            dismissProgressDialog();
            showShortToast(R.string.CheckPassWardActivity_password_timeouts);
        }
    };
    private VideoSurfaceView videoview;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Shows the success toast and opens MainActivity, passing on the "listflag" extra
                // this activity was started with.
                case 1:
                    Toast.makeText(AddContactActivity.this, R.string.add_success, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(AddContactActivity.this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listflag", (getIntent().getExtras()).getString("listflag"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 2:
                    Toast.makeText(AddContactActivity.this, R.string.this_camera_has_been_added, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // Switches the form to setup mode. The confirm handler checks this exact title
                    // text to pick the setup path, so the title is both a label and the mode
                    // selector.
                    title_cameraContact.setText(getString(R.string.add_camera_info));
                    rl_pwd_twice.setVisibility(View.VISIBLE);
                    rl_contact_pwd.setBackgroundResource(R.drawable.tiao_bg_center);
                    input_device_name.setHint(getString(R.string.set_camera_account));
                    input_device_nickname.setHint(getString(R.string.set_camera_nickname));
                    input_device_password.setHint(getString(R.string.set_camera_password));

                default:
                    break;
            }
        }

    };

    /**
     * Order matters: initView starts the login probe, which needs the views and the uid it reads
     * from the intent. initEvent then wires the confirm button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        initView();
        initData();
        initEvent();

    }

    /**
     * Starts the loading dialog, binds the form views, and takes uid and gateway MAC from the
     * intent extras. It then launches the probe through initCamera. The extras must contain "flag"
     * and "listflag"; a missing key throws when equals is called on null.
     */
    @Override
    public void initView() {
        dialog = new LoadingDialog(this);
        // The loading dialog stays up until the initial login probe answers.
        dialog.startLoading();
        input_device_id = findView(R.id.input_device_id);
        input_device_name = findView(R.id.input_contact_name);
        input_device_password = findView(R.id.input_contact_pwd);
        input_device_nickname = findView(R.id.input_contact_nickname);
        layout_manually_add = (LinearLayout) findViewById(R.id.layout_manually_add);
        title_cameraContact = (TextView) findViewById(R.id.title_cameraContact);
        btn_ensure = (Button) findViewById(R.id.bt_ensure);
        videoview = (VideoSurfaceView) findViewById(R.id.videoview);
        ptv_contact_pwd = (PwdTextView) findViewById(R.id.ptv_contact_pwd);
        ptv_contact_pwd_twice = (PwdTextView) findViewById(R.id.ptv_contact_pwd_twice);
        rl_pwd_twice = (RelativeLayout) findViewById(R.id.rl_pwd_twice);
        rl_contact_pwd = (RelativeLayout) findViewById(R.id.rl_contact_pwd);
        // Flag "1" only fills the device ID. Flag "2" also sets the WLAN title, which makes the
        // confirm button use addCamera. For any other flag, uid stays null.
        if (getIntent().getExtras().getString("flag").equals("1")) {
            if (getIntent().getExtras() != null) {
                uid = (getIntent().getExtras()).getString("uid");
                Log.i(TAG, "onCreate: ccccccccccccccccccccccc_____________________________" + uid);
                input_device_id.setText(uid);
            }
        } else if (getIntent().getExtras().getString("flag").equals("2")) {
            if (getIntent().getExtras() != null) {
                uid = (getIntent().getExtras()).getString("uid");
                Log.i(TAG, "onCreate: ccccccccccccccccccccccc_____________________________" + uid);
                input_device_id.setText(uid);
                title_cameraContact.setText(getString(R.string.add_device_wlan));
            }
        }
        if (getIntent().getExtras().getString("listflag").equals("gw")) {
            gwmac = Zksmart.zksmart.getShareVlues("gwMac");
        } else if (getIntent().getExtras().getString("listflag").equals("phone")) {
            gwmac = "";
        }
        initCamera();
        Log.e(TAG, "initView: " + phonemac + "gwmac:" + gwmac);
    }


    /**
     * Tries the probe camera with the name "admin" and an empty password. The login runs on the
     * shared executor, and the device-info request is made right away. Its callbacks stop the
     * loading dialog, and login error 15 also switches the form to setup mode.
     */
    public void initCamera() {
        probeCamera.uid = uid;
        probeCamera.usrName = "admin";
        probeCamera.password = "";
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int code = probeCamera.login();
                Log.e(TAG, "login: " + code);
            }
        });
        // Registers this activity as an observer of the probe. The update method below receives
        // what it publishes.
        probeCamera.addObserver(this);

        probeCamera.getDevInfo(new ISdkCallback<DevInfo>() {
            @Override
            public void onSuccess(DevInfo devInfo) {
                Log.e(TAG, "getDevInfo onSuccess. uid= " + devInfo.uid + " ,mac= " + devInfo.mac);
                Toast.makeText(AddContactActivity.this, "getDevInfo success. ipc name=" + devInfo.devName, Toast.LENGTH_SHORT).show();
                dialog.stopLoading();
            }

            @Override
            public void onError(int errCode) {
                Log.e(TAG, "getDevInfo onError:" + errCode);
                dialog.stopLoading();
            }

            @Override
            public void onLoginError(int errCode) {
                Log.e(TAG, "getDevInfo onLoginError:" + errCode);
                // Login error 15 is the code that addCamera's switch maps to the
                // restore_factory_status message. Here it sends message 3 so the view change runs
                // through the handler. Every branch then stops the loading dialog.
                if (errCode == 15) {
                    handler.sendEmptyMessage(3);
                } else if (errCode == 3) {
                    dialog.stopLoading();
                }
                dialog.stopLoading();
            }
        });
    }


    /**
     * The confirm button reads all five inputs and then branches on the title text. Setup mode
     * validates the inputs and configures the camera. The WLAN and online-device titles go to
     * addCamera. Any other title makes the tap do nothing.
     */
    @Override
    public void initEvent() {
        findView(R.id.bt_ensure, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                input_id = input_device_id.getText().toString().trim();
                input_name = input_device_name.getText().toString().trim();
                input_pwd = ptv_contact_pwd.getText().toString().trim();
                input_nickname = input_device_nickname.getText().toString().trim();
                input_pwd_twice = ptv_contact_pwd_twice.getText().toString().trim();
                Log.e(TAG, "onClick: 主机Mac地址为++++++++++++++++++++++++/" + input_id + "/" + input_name + "/" + input_nickname);
                if (title_cameraContact.getText().toString().equals(getString(R.string.add_camera_info))) {
                    // Checks run in order and only the first failure is shown. The order is: empty
                    // repeat password, mismatch with the first password, account rejected by
                    // checkAccount, password rejected by checkPassword. A true result from either
                    // StringUtil check counts as a failure here.
                    if (StringUtil.isEmpty(input_pwd_twice)) {
                        showShortToast(R.string.passwordagain_null);
                    } else if (!input_pwd_twice.equals(input_pwd)) {
                        showShortToast(R.string.pwd_inconsistence);
                    } else if (StringUtil.checkAccount(input_device_name.getText().toString().trim())) {
                        showShortToast(R.string.camera_account_check);
                    } else if (StringUtil.checkPassword(input_pwd_twice)) {
                        showShortToast(R.string.camera_password_check);
                    } else {
                        dialog.startLoading();
                        // A new IvyCamera is created on each valid tap. It logs in with the typed
                        // ID but the default "admin" and empty password, the same credentials the
                        // probe used.
                        camera = new IvyCamera();
                        camera.uid = input_id;
                        camera.usrName = "admin";
                        camera.password = "";

                        Global.es.execute(new Runnable() {
                            @Override
                            public void run() {
                                int code = camera.login();
                                Log.e(TAG, "login: " + code);
                                // Runs after login returns on the executor thread.
                                // getDoorSensorInfo queues another task that uses this camera's
                                // handle.
                                getDoorSensorInfo();
                            }
                        });
                        // The device-info callbacks decide what happens next. Success or a plain
                        // error only stops the loading dialog. The registration path is reached
                        // only through onLoginError with code 15.
                        camera.getDevInfo(new ISdkCallback<DevInfo>() {
                            @Override
                            public void onSuccess(DevInfo devInfo) {
                                Log.e(TAG, "getDevInfo onSuccess. uid= " + devInfo.uid + " ,mac= " + devInfo.mac);
                                Toast.makeText(AddContactActivity.this, "getDevInfo success. ipc name=" + devInfo.devName, Toast.LENGTH_SHORT).show();
                                dialog.stopLoading();
                            }

                            @Override
                            public void onError(int errCode) {
                                Log.e(TAG, "getDevInfo onError:" + errCode);
                                dialog.stopLoading();
                            }

                            @Override
                            public void onLoginError(int errCode) {
                                Log.e(TAG, "getDevInfo onLoginError:" + errCode);
                                // Only on login error 15 are the entered account and password
                                // written to the camera, and the server registration runs only
                                // after that write succeeds; any other error ends the loading.
                                if (errCode != 15) {
                                    dialog.stopLoading();
                                    showShortToast(getString(R.string.add_camera_info_fail));
                                } else {
                                    // Writes the typed account and password to the camera.
                                    // Registration is attempted only in this call's onSuccess, so
                                    // a failed write never reaches the server.
                                    camera.modifyUsrNameAndPwd(input_name, input_pwd, new ISdkCallback() {


                                        @Override
                                        public void onSuccess(Object o) {
                                            // This registers the ID in the field, the camera just
                                            // written to, with the name, password and nickname
                                            // written to it.
                                            HttpRequest.addZendevoCamera(gwmac, input_id, input_name, input_pwd, input_nickname, phonemac, new OnHttpResponseListener() {
                                                public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                                                    if (e == null) {
                                                        // Only request code 52 is handled. Any other code
                                                        // leaves the loading dialog showing.
                                                        if (requestCode == 52) {
                                                            try {
                                                                Result result = JSON.parseObject(resultJson, Result.class);
                                                                // A result of 1 means the server accepted the
                                                                // camera. Any other value is reported as already
                                                                // added.
                                                                if (result.getResult() == 1) {
                                                                    dialog.stopLoading();
                                                                    showShortToast(R.string.add_success);
                                                                    Intent intent = new Intent(AddContactActivity.this, MainActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("listflag", (getIntent().getExtras()).getString("listflag"));
                                                                    intent.putExtras(bundle);
                                                                    startActivity(intent);
                                                                    // Sends the exit broadcast and finishes this
                                                                    // activity after starting MainActivity, so the new
                                                                    // screen is already queued before this one closes.
                                                                    Intent exit = new Intent("com.elvavik.atlasACTION_EXIT");
                                                                    sendBroadcast(exit);
                                                                    AddContactActivity.this.finish();
                                                                } else {
                                                                    dialog.stopLoading();
                                                                    showShortToast(R.string.this_camera_has_been_added);
                                                                }
                                                            } catch (Exception e1) {
                                                                dialog.stopLoading();
                                                                showShortToast(R.string.data_exception);
                                                            }
                                                        }
                                                    } else {
                                                        // A timeout gets its own message; every other
                                                        // exception shows the network error.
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
                                        }

                                        @Override
                                        public void onError(int errCode) {
                                            dialog.stopLoading();
                                            showShortToast(getString(R.string.add_camera_info_fail));
                                            Log.e(TAG, "onError: 添加设备信息失败" + errCode);
                                        }

                                        @Override
                                        public void onLoginError(int errCode) {
                                            dialog.stopLoading();
                                            showShortToast(getString(R.string.add_camera_info_fail));
                                            Log.e(TAG, "onLoginError: 添加设备信息登录失败" + errCode);
                                        }

                                    });
                                }
                            }
                        });
                    }
                } else if (title_cameraContact.getText().toString().equals(getString(R.string.add_device_wlan))) {
                    addCamera();
                } else if (title_cameraContact.getText().toString().equals(getString(R.string.add_online_device))) {
                    addCamera();

                }
            }
        });
    }

    /**
     * 获取门磁信息
     */
    private void getDoorSensorInfo() {
        // Queues a CGI request for door sensor info on the shared executor, using the handle of
        // the current camera field. The response is only logged.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                // The command string is sent as-is through CmdHelper. The returned result code and
                // JSON are written to the log and not used otherwise.
                SDKResponse respInfo = CmdHelper.sendCGI(camera.getHandle(), "cmd=getDoorSensorInfo");
                Log.e(TAG, respInfo.result + ", " + respInfo.json);

            }
        });
    }

    /**
     * Login-then-register path for cameras that already have credentials. The form values are
     * copied onto the camera field, and login runs on the executor. Only a login result of 0 leads
     * to the HTTP registration.
     */
    private void addCamera() {
        dialog.startLoading();
        // Releases any earlier session of the reused camera object before its uid, name and
        // password are replaced.
        camera.destroy();
        // The camera credentials are read straight from the views. The registration call uses the
        // input_* fields, which the click handler fills just before calling this method.
        camera.uid = input_device_id.getText().toString().trim();
        camera.usrName = input_device_name.getText().toString().trim();
        camera.password = ptv_contact_pwd.getText().toString().trim();
        Log.e(TAG, "onClick: 获取摄像头信息为++++++++++++++++++++++++" + input_id + "/" +
                input_name + "/" + input_nickname+camera.uid+"/"+camera.usrName );
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int code = camera.login();
                Log.e(TAG, "login2: " + code);
                // Code 0 is success. Every non-zero code stops the loading dialog and is mapped to
                // a message in the switch below.
                if (code == 0) {
                    dialog.startLoading();
                    HttpRequest.addZendevoCamera(gwmac, input_id, input_name, input_pwd, input_nickname, phonemac, new OnHttpResponseListener() {

                        @Override
                        public void onHttpResponse(int requestCode, String resultJson, Exception e) {

                            if (e == null) {
                                if (requestCode == 52) {
                                    try {
                                        Result result = JSON.parseObject(resultJson, Result.class);
                                        // On success it opens MainActivity with the original
                                        // "listflag" and broadcasts a refresh with type "auto". It
                                        // then sets result code 4, finishes, and sends the exit
                                        // broadcast.
                                        if (result.getResult() == 1) {
                                            dialog.stopLoading();
                                            showShortToast(R.string.add_success);
                                            Log.e(TAG, "response: +++++++++++++++++++++++++++++++++++++++添加摄像头成功");
                                            Intent intent = new Intent(AddContactActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("listflag", (getIntent().getExtras()).getString("listflag"));
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            Intent refresh = new Intent("com.elvavik.atlasrefresh.contants");
                                            refresh.putExtra("type", "auto");
                                            sendBroadcast(refresh);
                                            // A caller that used startActivityForResult receives
                                            // result code 4.
                                            AddContactActivity.this.setResult(4);
                                            AddContactActivity.this.finish();
                                            Intent exit = new Intent("com.elvavik.atlasACTION_EXIT");
                                            sendBroadcast(exit);

                                        } else {
                                            dialog.stopLoading();
                                            Log.e(TAG, "response: +++++++++++++++++++++++++++++++++++++++此摄像头已被添加");
                                            showShortToast(R.string.this_camera_has_been_added);
                                        }
                                    } catch (Exception e1) {
                                        dialog.stopLoading();
                                        showShortToast(R.string.data_exception);
                                    }
                                }
                            } else {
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
                } else {
                    dialog.stopLoading();

                    // Maps login codes 1 to 16 to specific messages, for example 3 to wrong
                    // account or password and 14 to device offline. Codes outside that range stop
                    // the dialog with no toast.
                    switch (code) {
                        case 1:
                            showShortToast(R.string.login_failed);
                            break;
                        case 2:
                            showShortToast(R.string.handle_error);
                            break;
                        case 3:
                            showShortToast(R.string.account_password_wrong);
                            break;
                        case 4:
                            showShortToast(R.string.parameter_error);
                            break;
                        case 5:
                            showShortToast(R.string.API_error);
                            break;
                        case 6:
                            showShortToast(R.string.access_denied);
                            break;
                        case 7:
                            showShortToast(R.string.device_locked);
                            break;
                        case 8:
                            showShortToast(R.string.max_user);
                            break;
                        case 9:
                            showShortToast(R.string.intercome_occupied);
                            break;
                        case 10:
                            showShortToast(R.string.user_cancel_occuoied);
                            break;
                        case 11:
                            showShortToast(R.string.login_timeout);
                            break;
                        case 12:
                            showShortToast(R.string.unsupport_operation);
                            break;
                        case 13:
                            showShortToast(R.string.unknown_cause);
                            break;
                        case 14:
                            showShortToast(R.string.device_offline);
                            break;
                        case 15:
                            showShortToast(R.string.restore_factory_status);
                            break;
                        case 16:
                            showShortToast(R.string.no_permission);

                    }
                    return;
                }
            }
        });
        // The observer is registered after the login task is queued. Login may therefore already
        // be running when this line executes.
        camera.addObserver(this);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * String.matches needs the whole string to match the pattern: word characters, a dot, then
     * exactly Java, cpp or class. For example "a.cpp" gives true, while "abc" and "a.java" give
     * false.
     */
    private boolean checkpassword(String password) {
        if (password.matches("\\w*[.](Java|cpp|class)")) {
            return true;
        } else {
            return false;

        }
    }


    @Override
    public void initData() {

    }


    /**
     * Logs out and destroys both camera objects, each guarded by a null check. It then removes any
     * pending runTimeout post so the timeout toast cannot fire after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.logout();
            camera.destroy();
        }
        if (probeCamera != null) {
            probeCamera.logout();
            probeCamera.destroy();
        }
        finish();
        handler.removeCallbacks(runTimeout);
    }


    /**
     * Returns this activity as the Activity the base class asks for.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Called by the cameras this activity observes. It casts non-null data to Message but does not
     * act on it.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            Message msg = (Message) data;
        }
    }

    /**
     * The video and playback listener callbacks below all have empty bodies.
     */
    @Override
    public void openVideoSucc() {
    }

    @Override
    public void openVideoFail(int failCode) {

    }

    @Override
    public void closeVideoSucc() {
    }

    @Override
    public void closeVideoFail(int failCode) {
    }

    @Override
    public void firstFrameDone(byte[] arg0) {
    }

    @Override
    public void snapFinished(byte[] arg0) {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void openPBVideoSucc() {
    }

    @Override
    public void openPBVideoFail(int failCode) {
    }

    @Override
    public void closePBVideoSucc() {
    }

    @Override
    public void closePBVideoFail(int failCode) {
    }

    @Override
    public void pausePBVideoSucc() {
    }

    @Override
    public void pausePBVideoFail(int failCode) {
    }

    @Override
    public void resumePBVideoSucc() {
    }

    @Override
    public void resumePBVideoFail(int failCode) {
    }

    @Override
    public void seekPBVideoSucc() {
    }

    @Override
    public void seekPBVideoFail(int failCode) {
    }
}
