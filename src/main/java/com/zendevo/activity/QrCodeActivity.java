/*
 * Pairs a camera, whose uid comes from the intent, with the phone's Wi-Fi network and then
 * registers it with the server. currentWifi shows the connected SSID and picks an auth-mode code
 * from the matching scan result. The next button turns the SSID and password into a QR code on a
 * background QrCodeTask, starts sound-wave pairing, and schedules discoveryTask to search the LAN
 * every second. When the uid appears, the handler swaps the Wi-Fi views for the manual-add form,
 * whose confirm button runs initCamera. initCamera validates the inputs, logs in to the camera,
 * and on login error 15 sets new credentials and registers the camera; its callbacks stop the
 * shared LoadingDialog.
 */
package com.zendevo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.utils.QRUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zendevo.rev.Result;
import com.zendevo.util.HttpRequest;
import com.zendevo.util.StringUtil;
import com.zendevo.util.WifiUtils;
import com.zendevo.widget.PwdTextView;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.model.DevInfo;
import com.dordato.ipclibrary.model.DiscoveryDev;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.sdk.CmdHelper;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.sdk.SDKManager;
import com.dordato.ipclibrary.sdk.SDKResponse;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.view.LoadingDialog;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

/**
 * QR code activity
 * 扫码添加设备
 */

public class QrCodeActivity extends BaseActivity implements Observer,View.OnClickListener {
    /**
     * Log tag used by every Log.e call in this activity.
     */
    public static final String TAG = "QrCodeActivity";

    private Button btn_next,btn_ensure;
    private TextView tv_ssid;
    private EditText et_pwd,input_device_id,input_device_name,input_device_password,input_device_nickname;
    private ImageView ivQrCode,iv_soundwave;
    private PwdTextView ptv_pwd,ptv_contact_pwd,ptv_contact_pwd_twice;
    /**
     * Background task that renders the QR code; kept in a field so onDestroy can cancel it.
     */
    private QrCodeTask myTask;
    private RelativeLayout rl_next,r_qrcode;
    private LinearLayout wifi_info,layout_manually_add;
    private TextView title_cameraContact;
    private LoadingDialog dialog;
    /**
     * Uid of the camera being added, read from the "uid" extra; it is the id sent for sound-wave
     * pairing, the value LAN discovery looks for, and the id registered with the server.
     */
    private String cameraUid;
    /**
     * Read from the "listflag" extra; it decides gwmac here and is passed on to MainActivity after
     * a successful add.
     */
    private String listflag;
    /**
     * Runs discoveryTask on its own thread; created in initView, so it exists before the next
     * button can schedule on it.
     */
    private Timer timer;

    /**
     * Auth-mode codes that currentWifi stores in mAuthMode, chosen from the scan result's
     * capability flags.
     */
    private byte AuthModeAutoSwitch =  2;
    private byte AuthModeOpen = 0; // no authentication
    private byte AuthModeShared = 1; // shared authentication
    private byte AuthModeWPA = 3; // WPA
    private byte AuthModeWPA1PSKWPA2PSK = 9; // WPA1PSKWPA2PSK authentication
    private byte AuthModeWPA1WPA2 = 8; // WPA1WPA2 authentication
    private byte AuthModeWPA2 = 6; // WPA2
    private byte AuthModeWPA2PSK = 7; // WPA2-PSK authentication.
    private byte AuthModeWPANone = 5; // WPA None, in Ad Hoc mode.
    private byte AuthModeWPAPSK = 4; // WPA-PSK authentication.

    /**
     * Capability flags of the scan result whose SSID equals the connected network, set by
     * currentWifi.
     */
    boolean wpaPsk;
    boolean wpa2Psk;
    boolean wpaEap;
    boolean wpa2Eap;
    /**
     * Auth-mode code picked by currentWifi; for example, a network that lists both WPA-PSK and
     * WPA2-PSK gets 9.
     */
    private byte mAuthMode;
    private boolean isWifiOpen = false;
    private int mLocalIp;
    /**
     * Set to 0 when WifiUtils.isWifiOpen reports the matching network as open, otherwise to 1.
     */
    private int type;
    private String wifiPwd;
    private String ssid;
    private String deviceId = "";
    /**
     * Shared camera object: discovery sets its first credentials, initCamera logs in and changes
     * them, and onDestroy logs out and destroys it.
     */
    IvyCamera camera=new IvyCamera();
    /**
     * Read once when the activity object is built and sent with the server registration.
     */
    String phonemac= Zksmart.zksmart.getPhoneMac();
    /**
     * Gateway MAC sent with the registration; onCreate sets it from listflag.
     */
    String gwmac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Extras are optional; without them cameraUid stays null and camera.uid is left unset.
        if(getIntent()!=null){
            if(getIntent().getExtras()!=null){
                cameraUid = getIntent().getExtras().getString("uid");
                listflag=getIntent().getExtras().getString("listflag");
                // For any listflag other than "gw" or "phone", gwmac stays null and is passed on
                // as null to addZendevoCamera.
                if(listflag.equals("gw")){
                    // Reads the stored gwMac value through Zksmart.
                    gwmac=Zksmart.zksmart.getShareVlues("gwMac");
                }else if(listflag.equals("phone")){
                    gwmac="";
                }
                camera.uid=cameraUid;
            }

        }
        // initView must run before initEvent and currentWifi, because both use the views it looks
        // up; currentWifi then writes the SSID into tv_ssid.
        autoSetTitle();
        initView();
        initData();
        initEvent();
        currentWifi();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        timer = new Timer();

        // One loading dialog is shared by initCamera and all of its callbacks.
        dialog = new LoadingDialog(this);
        tv_ssid = findView(R.id.tv_ssid);
        et_pwd = findView(R.id.edit_pwd);
        btn_next = findView(R.id.next);
        ivQrCode = findView(R.id.ivQrCode);
        wifi_info = findView(R.id.wifi_info);
        rl_next = findView(R.id.rl_next);
        title_cameraContact=(TextView) findViewById(R.id.title);
        input_device_id=(EditText) findViewById(R.id.input_device_id);
        input_device_name=(EditText) findViewById(R.id.input_contact_name);
        input_device_password=(EditText) findViewById(R.id.input_contact_pwd);
        btn_ensure=(Button) findViewById(R.id.bt_ensure);
        layout_manually_add=(LinearLayout)findViewById(R.id.layout_manually_add);
        input_device_nickname=findView(R.id.input_contact_nickname);
        ptv_pwd=(PwdTextView)findViewById(R.id.ptv_pwd);
        ptv_contact_pwd=(PwdTextView) findViewById(R.id.ptv_contact_pwd);
        ptv_contact_pwd_twice=(PwdTextView) findViewById(R.id.ptv_contact_pwd_twice);
        r_qrcode=(RelativeLayout) findViewById(R.id.r_qrcode);
        iv_soundwave=(ImageView) findViewById(R.id.iv_soundwave);
        // The sound-wave image must hold an AnimationDrawable or this cast fails. The animation
        // starts on the first pre-draw, once the view is laid out, and the listener returns true
        // so drawing goes on. The listener stays registered, so start is called on every pre-draw.
        final AnimationDrawable anim = (AnimationDrawable)iv_soundwave.getDrawable();
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                anim.start();
                return true;
            }
        };
        iv_soundwave.getViewTreeObserver().addOnPreDrawListener(listener);
        btn_ensure.setOnClickListener(this);
        // The uid field is display-only; the handler fills it with cameraUid.
        input_device_id.setEnabled(false);

    }

    @Override
    public void initEvent() {

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the SSID from the label, so it is whatever currentWifi put there.
                ssid = tv_ssid.getText().toString();
                wifiPwd = ptv_pwd.getText().toString();
                // If the label still shows the prompt text, no network name was found, so nothing
                // starts.
                if(ssid.equals(getString(R.string.please_choose_wireless))){
                    Toast.makeText(context,R.string.please_choose_wireless,Toast.LENGTH_SHORT).show();
                } else{
                    // wifi 二维码 generate
                    String qrInfo = SDKManager.getInstance().createQRInfo(ssid, wifiPwd);
                    Log.e(TAG,"onCreate:hhhhhhhhhhhhhhh________________--");
                    //创建二维码
                    myTask = new QrCodeTask(QrCodeActivity.this);
                    // The payload built by SDKManager from the SSID and password is rendered off
                    // the UI thread, and the result lands in ivQrCode.
                    myTask.execute(qrInfo);

                    //生成声波
                    SDKManager.getInstance().startSoundWaveAdd(cameraUid, ssid, wifiPwd, 1);
                    // First run happens at once, then every 1000 ms, on the timer's thread.
                    timer.schedule(discoveryTask, Calendar.getInstance().getTime(), 1000);
                    r_qrcode.setVisibility(View.VISIBLE);
                    wifi_info.setVisibility(View.GONE);
                    // Hiding the button stops discoveryTask from being scheduled twice. A
                    // TimerTask can be scheduled only once, and a second schedule throws
                    // IllegalStateException.
                    btn_next.setVisibility(View.GONE);
                }

            }
        });
    }
    //每秒在局域网中查找设备
    TimerTask discoveryTask=new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread, so findCameraInWlan must hand any view changes to handler.
            findCameraInWlan();
        }
    };

    /**
     * Copies the uid of each device found on the LAN into alluid and checks whether cameraUid is
     * among them. On a match it cancels discoveryTask so no further runs happen, gives camera the
     * user name and password for its first login, and posts message 1 so the UI switches on the
     * main thread. When there are no devices or no match, the task simply runs again a second
     * later.
     */
    public void findCameraInWlan(){
        DiscoveryDev[] discoveryDevs=SDKManager.getInstance().discoveryDeviceInWLAN();
        String alluid[]=new String[discoveryDevs.length];
        if(discoveryDevs.length>0){
            for (int i=0;i<discoveryDevs.length;i++){
                alluid[i]=discoveryDevs[i].uid;
            }
            Log.e(TAG, "run: alluid______________________________________" +cameraUid+"/"+alluid+"/"+Arrays.asList(alluid).contains(cameraUid) );
            if (Arrays.asList(alluid).contains(cameraUid)){
                discoveryTask.cancel();
                Log.e(TAG, "isConnect: 配网后设备信息"+camera.uid+"/"+camera.usrName);
                camera.usrName="admin";
                camera.password="";
                handler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * Built together with the activity on the main thread, so handleMessage runs there and may
     * touch views. Message 1 shows the manual-add form with the uid filled in, and message 2 shows
     * the choose-network toast.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    title_cameraContact.setText(getString(R.string.add_camera_info));
                    input_device_id.setText(cameraUid);
                    wifi_info.setVisibility(View.GONE);
                    rl_next.setVisibility(View.GONE);
                    r_qrcode.setVisibility(View.GONE);
                    layout_manually_add.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Toast.makeText(context,R.string.please_choose_wireless,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 注意在android 6.0以上需要动态获取权限
     * NeedsPermission.获取Wifi热点的时候需要
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void currentWifi() {
        //WifiManager管理Wifi相关(不包括3G/GPRS)业务
        WifiManager wfm = (WifiManager)Zksmart.zksmart.getSystemService(Context.WIFI_SERVICE);
        //isWifiEnabled可以判断手机是否打开Wifi
        //true已经打开Wifi, false没有打开Wifi
        if (!wfm.isWifiEnabled()){
            //需要先打开手机Wifi功能否则获取不到Wifi热点
            return ;
        }
        //WifiInfo是动态Wifi信息,用于描述连接后的Wifi信息
        WifiInfo wfinfo = wfm.getConnectionInfo();
        // SSID:
        ssid = wfinfo.getSSID();
        //IP
        mLocalIp = wfinfo.getIpAddress();
        List<ScanResult> mWifiList = new ArrayList<ScanResult>();
        if (!wfm.isWifiEnabled()) {
            return ;
        }

        //开始扫描Wifi热点
        wfm.startScan();

        //getScanResults()获取Wifi的扫描结果, 结果中有SSID和BSSID, 不包括3G/GPRS的信息
        List<ScanResult> scanResults = wfm.getScanResults();
        // A null or empty SSID means there is no usable connection info, so the label and auth
        // mode stay as they were.
        if (ssid == null) {
            return;
        }
        if (ssid.equals("")) {
            return;
        }

        // getSSID wraps names that decode as UTF-8 in double quotes; dropping the first and last
        // character turns "\"Home\"" into Home.
        if (ssid.charAt(0) == '"') {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // These two values are treated as having no name, so the label keeps its prompt text and
        // the next button refuses to start.
        if (!ssid.equals("<unknown ssid>") && !ssid.equals("0x") ) {
            tv_ssid.setText(ssid);
        }
        //扫描结果为null,即未搜索到指定wifi热点
        if (scanResults == null) {
            return;
        }

        // Checks every result; each one whose SSID equals the connected one overwrites the flags
        // and mode, so among access points with the same name the last match wins, unless the
        // early return below ends the loop first.
        int size = scanResults.size();
        for (int i = 0; i < size; ++i) {
            ScanResult scanResult = scanResults.get(i);

            if (scanResult.SSID.equals(ssid)) {
                // type records whether the matching network is open.
                isWifiOpen = WifiUtils.isWifiOpen(scanResult);
                if (isWifiOpen) {
                    type = 0;
                } else {
                    type = 1;
                }
                // WPA-PSK
                wpaPsk = scanResult.capabilities.contains("WPA-PSK");
                // WPA2-PSK
                wpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
                // WPA-EAP
                wpaEap = scanResult.capabilities.contains("WPA-EAP");
                // WPA2-EAP
                wpa2Eap = scanResult.capabilities.contains("WPA2-EAP");
                // WEP
                if (scanResult.capabilities.contains("WEP")) {
                    // WEP results carry no WPA flags, so the final else below returns before
                    // anything overwrites this open code.
                    mAuthMode = AuthModeOpen;
                }

                // These are substring tests, and "WPA2-PSK" does not contain "WPA-PSK", so the
                // flags are independent. Example: [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] sets both PSK
                // flags and picks 9.
                if (wpaPsk && wpa2Psk) {
                    mAuthMode = AuthModeWPA1PSKWPA2PSK;
                } else if (wpa2Psk) {
                    mAuthMode = AuthModeWPA2PSK;
                } else if (wpaPsk) {
                    mAuthMode = AuthModeWPAPSK;
                } else if (wpaEap && wpa2Eap) {
                    mAuthMode = AuthModeWPA1WPA2;
                } else if (wpa2Eap) {
                    mAuthMode = AuthModeWPA2;
                } else {
                    if (!wpaEap)
                        return;
                    // Reached only when wpaEap alone is set. With no WPA flags at all, the return
                    // above ends currentWifi, leaves mAuthMode as it was, and skips any later scan
                    // results.
                    mAuthMode = AuthModeWPA;
                }

            }
        }
    }

    /**
     * Static nested task that reaches the activity through a WeakReference, so onPostExecute can
     * check that the activity still exists before touching its views.
     */
    private static class QrCodeTask extends AsyncTask<String,Void,Bitmap>{
        private WeakReference<QrCodeActivity> weakAty;
        private QrCodeActivity activity;

        public QrCodeTask(QrCodeActivity activity){
            this.activity = activity;
            this.weakAty  = new WeakReference<>(activity);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Encodes only strings[0], as a 350 by 350 pixel bitmap.
            return QRUtils.getInstance().createQRCode(strings[0],350,350);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Re-read through the weak reference and checked with isAlive, so the views of a
            // finished activity are not touched.
            activity = weakAty.get();
            if (activity != null && activity.isAlive()){
                activity.dismissProgressDialog();
                if (bitmap != null){
                    activity.ivQrCode.setImageBitmap(bitmap);
                }else{
                    // A null bitmap means generation failed; confirming the dialog closes the
                    // activity.
                    new MaterialDialog.Builder(activity)
                            .content(R.string.generate_qrcode_fail)
                            .positiveText(R.string.confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    activity.finish();
                                }
                            })
                            .show();
                }

            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if(data != null) {
            Message message = (Message) data;
            Log.e(TAG, "update: "+message.what+";data="+message.obj );
        }
    }

    // 手动添加
    @Override
    public void onClick(View v) {
       // Only the confirm button of the manual-add form is wired to this listener.
       if (v.getId()==R.id.bt_ensure){
           initCamera();
       }
    }

    /**
     * Checks the form fields in a fixed order and stops at the first failure with a toast: name,
     * nickname, password, confirmation, match, then the account and password format checks, where
     * a true result from StringUtil means rejected. For example, matching passwords with an empty
     * nickname stop at the nickname check.
     */
    private void initCamera(){
        final String input_name = input_device_name.getText().toString().trim();
        final String input_pwd = ptv_contact_pwd.getText().toString().trim();
        final String input_nickname=input_device_nickname.getText().toString().trim();
        final String pwd_confirm=ptv_contact_pwd_twice.getText().toString().trim();
        if (StringUtil.isEmpty(input_name)){
            showShortToast(getString(R.string.input_camera_account));
            return;
        }
        if (StringUtil.isEmpty(input_nickname)){
            showShortToast(R.string.input_contact_name);
            return ;
        }
        if (StringUtil.isEmpty(input_pwd)){
            showShortToast(R.string.input_password);//密码
            return;
        }
        if (StringUtil.isEmpty(pwd_confirm)){
            showShortToast(R.string.passwordagain_null);
            return ;
        }
        if(!pwd_confirm.equals(input_pwd)){
            showShortToast(R.string.pwd_inconsistence);
            return ;
        }
        if (StringUtil.checkAccount(input_name)){
            showShortToast(R.string.camera_account_check);
            return ;
        }
        if (StringUtil.checkPassword(pwd_confirm)){
            showShortToast(R.string.camera_password_check);
            return ;
        }
        // The loading indicator stays on until one of the callbacks below stops it.
        dialog.startLoading();
        // Login runs on the shared executor so it does not block the UI thread; getDoorSensorInfo
        // then queues a further task on the same executor.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "login: "+camera.login());
                getDoorSensorInfo();
            }
        });
        //管理Observer响应
        camera.addObserver(this);
        // getDevInfo is requested right after the login is queued, not after it ends; its
        // callbacks decide the next step.
        camera.getDevInfo(new ISdkCallback<DevInfo>() {
            @Override
            public void onSuccess(DevInfo devInfo) {
                Log.e(TAG, "getDevInfo onSuccess. uid= "+devInfo.uid+" ,mac= "+devInfo.mac);
                Toast.makeText(QrCodeActivity.this,"getDevInfo success. ipc name="+devInfo.devName,Toast.LENGTH_SHORT).show();
                dialog.stopLoading();
            }

            @Override
            public void onError(int errorCode) {
                Log.e(TAG, "getDevInfo onError:"+errorCode);
                dialog.stopLoading();
            }

            @Override
            public void onLoginError(int errorCode) {
                Log.e(TAG, "getDevInfo onLoginError:"+errorCode);
                // Only error code 15 leads to changing the credentials; any other login error code
                // ends the loading with a failure toast.
                if(errorCode!=15){
                    dialog.stopLoading();
                    showShortToast(getString(R.string.add_camera_info_fail));
                }else{
                    // Sets the form's name and password on the camera. On success, the local
                    // camera object takes the same values and logs in again, so later calls use
                    // them.
                    camera.modifyUsrNameAndPwd(input_name, input_pwd, new ISdkCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            camera.uid=cameraUid;
                            camera.usrName=input_name;
                            camera.password=input_pwd;
                            camera.login();
                            // Registers the camera with the server, using gwmac from onCreate, the
                            // phone MAC and the form values; the response decides the outcome.
                            HttpRequest.addZendevoCamera(gwmac, cameraUid, input_name, input_pwd, input_nickname, phonemac, new OnHttpResponseListener() {
                                @Override
                                public void onHttpResponse(int requestCode, String resultJson, Exception exception) {
                                    if (exception == null) {
                                        switch (requestCode) {
                                            // Only request code 52 is handled here.
                                            case 52:
                                                try {
                                                    Result result = JSON.parseObject(resultJson, Result.class);
                                                    // A result of 1 means the camera was added; any
                                                    // other value is shown as already added.
                                                    if (result.getResult() == 1) {
                                                        dialog.stopLoading();
                                                        showShortToast(R.string.add_success);
                                                        Log.e(TAG, "response: +++++++++++++++++++++++++++++++++++++++添加摄像头成功");
                                                        //添加摄像头成功之后跳回首页
                                                        Intent i = new Intent(QrCodeActivity.this, MainActivity.class);
                                                        Bundle bundle1 = new Bundle();
                                                        // Carries the listflag extra received in onCreate on
                                                        // to MainActivity.
                                                        bundle1.putString("listflag", getIntent().getExtras().getString("listflag"));
                                                        i.putExtras(bundle1);
                                                        startActivity(i);
                                                        // A receiver must register this exact action text.
                                                        Intent intent_succ_regist = new Intent("com.elvavik.atlasACTION_EXIT");
                                                        sendBroadcast(intent_succ_regist);
                                                        // Closes this screen so Back does not return to the
                                                        // finished pairing flow.
                                                        finish();
                                                    } else {
                                                        dialog.stopLoading();
                                                        Log.e(TAG, "response: +++++++++++++++++++++++++++++++++++++++此摄像头已被添加");
                                                        showShortToast(R.string.this_camera_has_been_added);
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception while parsing or reading the result
                                                    // ends the loading with a data-exception toast.
                                                    dialog.stopLoading();
                                                    showShortToast(R.string.data_exception);
                                                }
                                                break;
                                        }
                                    } else {
                                        // Timeouts get their own message; every other exception
                                        // reports a network error.
                                        if (exception instanceof SocketTimeoutException) {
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
                        public void onError(int i) {
                            dialog.stopLoading();
                            showShortToast(getString(R.string.add_camera_info_fail));
                            Log.e(TAG, "onError: 添加设备信息失败" +i);

                        }

                        @Override
                        public void onLoginError(int i) {
                            dialog.stopLoading();
                            showShortToast(getString(R.string.add_camera_info_fail));
                            Log.e(TAG, "onLoginError: 添加设备信息登录失败" +i);
                        }
                    });
                }
            }
        });
    }
    /**
     * Called from the login task after camera.login returns. It sends the getDoorSensorInfo CGI
     * command over the camera's handle on the shared executor and only logs the result code and
     * JSON.
     */
    private void getDoorSensorInfo(){
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                    SDKResponse rsp = CmdHelper.sendCGI(camera.getHandle(), "cmd=getDoorSensorInfo");
                    Log.e(TAG, rsp.result + ", " + rsp.json);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the QR task with interruption allowed, so a pending result is not delivered to a
        // destroyed activity.
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }
        // Stops LAN discovery; cancelling has no effect if the task already cancelled itself on a
        // match or was never scheduled.
        discoveryTask.cancel();
       // Ends the camera session before the camera object is destroyed.
       camera.logout();
       camera.destroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }


}
