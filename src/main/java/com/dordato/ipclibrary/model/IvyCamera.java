/*
 * Represents one networked camera: it lazily creates a native IxteVexSdkJni handle from uid, user
 * name and password, logs in on demand, and exposes device operations (audio, talk, playback
 * lists, Wi-Fi, clock, detection settings, pan/tilt presets, recording) as methods whose work runs
 * in a Runnable handed to Global.es.execute and whose outcome reaches an ISdkCallback through the
 * main-thread Handler. Every public operation calls login() first, so callers need no separate
 * connect step, and destroy() drops the handle so the next call builds a new one. Most operations
 * send a numeric command code plus a JSON string through CmdHelper.sendCmd and copy the JSON reply
 * into model objects. Device events are polled by an inner thread that runs only while observers
 * are registered and are forwarded to them as Message objects.
 */
package com.dordato.ipclibrary.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.ixtevex.sdk.Event;
import com.ixtevex.sdk.GetPlaybackListArgsType2;
import com.ixtevex.sdk.IxteVexInteger;
import com.ixtevex.sdk.IxteVexSdkJni;
import com.ixtevex.sdk.PlaybackRecordListArgsType2;
import com.ixtevex.sdk.Result;
import com.dordato.ipclibrary.common.Global;
import com.dordato.ipclibrary.common.Logs;
import com.dordato.ipclibrary.sdk.CmdHelper;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.dordato.ipclibrary.sdk.SDKResponse;
import com.dordato.ipclibrary.util.CommonUtil;
import com.dordato.ipclibrary.util.DataUtil;
import com.dordato.ipclibrary.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与IPC设备交互的类 （设备抽象类）
 */
public class IvyCamera extends Observable implements Serializable {
    private static final String TAG = "IvyCamera";
    /**
     * uid, usrName and password are read by create() only when no handle exists yet, so changing
     * them while a handle is live has no effect on the connection until destroy() resets the
     * handle to 0. modifyUsrNameAndPwd also sends the values held here as the old credentials.
     */
    public String uid;              //IPC号
    public String usrName;          //登录用户名
    public String password;         //登录密码
    /**
     * Exists only while at least one Observer is registered: addObserver creates and starts it,
     * deleteObserver stops it and clears the reference, both under the object's monitor.
     */
    private EventMessageThread eventMessageThread;
    /**
     * Holds the last raw payload of event 42033 or 42034, written by the event thread. It stays
     * null until such an event arrives, and until then doStreamTypeEventChg returns without doing
     * anything.
     */
    private String strStreamParam = null;

    /**
     * Bound to the main Looper in both constructors, so postSuccess, postError and postLoginError
     * always deliver callbacks on the main thread, whatever thread ran the Runnable that produced
     * the result.
     */
    private Handler mainHandler;
    /**
     * 0 means no handle has been created; create() treats any value above 0 as a usable handle and
     * reuses it. destroy() sets it back to 0. A value of 0 or below returned by createEx is stored
     * as it is, and the next create() call tries again because the check requires a positive
     * value.
     */
    private int handle = 0;         //已连接上的IPC句柄
    /**
     * Passed by openAudio to the native openAudio call; it defaults to 0, and setStreamType must
     * be called before openAudio for another value to take effect.
     */
    private int streamType = 0;

    /**
     * Leaves uid and the credentials null; they must be assigned through the public fields before
     * the first login, because create() passes them straight to the native call.
     */
    public IvyCamera() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public IvyCamera(String uid, String usrName, String password) {
        this.uid = uid;
        this.usrName = usrName;
        this.password = password;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 创建句柄(同步)
     *
     * @return 该IPC的句柄
     */
    private int create() {
        // Fast path taken without the lock once a positive handle exists, which is the common case
        // because every operation calls login() and therefore create().
        if (handle > 0)
            return handle;
        // Checked again inside the lock so that two threads arriving together produce only one
        // createEx call: the second one to enter sees the handle stored by the first and returns
        // it.
        synchronized (this) {
            if (handle > 0)
                return handle;
            handle = IxteVexSdkJni.createEx(null, null, usrName, password, uid, 0, 1000);
            // The password is replaced by asterisks in the log; only the handle, uid and user name
            // are printed.
            Logs.d(TAG, "\n=================== IPC create info ==================="
                    + "\n===== handler        = " + handle
                    + "\n===== uid            = " + uid
                    + "\n===== usrName        = " + usrName
                    + "\n===== password       = ******"
                    + "\n=======================================================\n");
            return handle;
        }
    }

    public int getHandle() {
        return handle;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * 登录到IPC(同步)
     *
     * @return 登录结果
     */
    public int login() {
        // create() returns the existing handle when one is positive, so this assignment only
        // changes the field on the first call or after destroy().
        handle = create();
        Logs.d(TAG, "login start.handle=" + handle);
        // The native handle state decides whether a real login is needed: states 2 and 11 return 0
        // at once, state 6 returns Result.USR_OR_PWD_ERR without calling the native login, and any
        // other state falls through to IxteVexSdkJni.login whose code is returned. Every caller in
        // this class treats 0 as success.
        int handleState = IxteVexSdkJni.checkHandle(handle);
        Logs.d(TAG, "login check.handleState=" + handleState);
        if (handleState == 2 || handleState == 11) {
            return 0;
        }
        if (handleState == 6) {
            return Result.USR_OR_PWD_ERR;
        }
        // Runs only when the handle state was none of the values checked above; the call returns
        // only when the native login finishes, so the first operation on a fresh object carries
        // the cost of create plus login.
        int result = IxteVexSdkJni.login(handle, 60000);
        Logs.d(TAG, "login end.handle=" + handle + ",result=" + result);
        return result;
    }

    /**
     * 登出到IPC
     */
    public void logout() {
        // The handle field is left unchanged, so a later login() on the same object checks the
        // state of this same handle and may log in on it again.
        Logs.d(TAG, "logout start.handle=" + handle);
        IxteVexSdkJni.logout(handle);
        Logs.d(TAG, "logout end.handle=" + handle);
    }

    /**
     * 销毁该句柄
     */
    public void destroy() {
        // Order matters: log out, release the native handle, then reset the field to 0 so the next
        // create() builds a new handle with the credentials current at that time.
        logout();
        Logs.d(TAG, "destroy start.handle=" + handle);
        IxteVexSdkJni.destroy(handle);
        Logs.d(TAG, "destroy end.handle=" + handle);
        handle = 0;
    }

    /**
     * Returns the raw native state code for the current handle, the same value login() tests
     * against 2, 11 and 6.
     */
    public int checkHandle() {
        return IxteVexSdkJni.checkHandle(handle);
    }

    /**
     * 打开设备音频（异步）
     */
    public void openAudio(final ISdkCallback callback) {
        // Shared shape of the public operations: inside the Runnable, log in, stop with
        // onLoginError if that fails, run the device call, then post onSuccess with a value or
        // onError with the nonzero code. Here the value is null and the call uses the streamType
        // field.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                Logs.d(TAG, "openAudio start.handle=" + handle);
                result = IxteVexSdkJni.openAudio(handle, streamType, 30 * 1000, 0);
                Logs.d(TAG, "openAudio end.handle=" + handle + ",result=" + result);
                if (result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 关闭设备音频（异步）
     */
    public void closeAudio(final ISdkCallback callback) {
        // Same login-then-call shape as openAudio; the native closeAudio takes no stream type, so
        // streamType does not matter here.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                Logs.d(TAG, "closeAudio start.handle=" + handle);
                result = IxteVexSdkJni.closeAudio(handle, 30 * 1000, 0);
                Logs.d(TAG, "closeAudio end.handle=" + handle + ",result=" + result);
                if (result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 启动设备语音对讲,(手机端说话)（异步）
     */
    public void openTalk(final ISdkCallback callback) {
        // Starts the phone-to-device voice channel with the same login, call and callback shape as
        // openAudio; success carries a null value.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                Logs.d(TAG, "openTalk start.handle=" + handle);
                result = IxteVexSdkJni.openTalk(handle, 30 * 1000, 0);
                Logs.d(TAG, "openTalk end.handle=" + handle + ",result=" + result);
                if (result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 关闭设备语音对讲（异步）
     */
    public void closeTalk(final ISdkCallback callback) {
        // Closes the voice channel opened by openTalk, following the same login, call and callback
        // shape.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                Logs.d(TAG, "closeTalk start.handle=" + handle);
                result = IxteVexSdkJni.closeTalk(handle, 30 * 1000, 0);
                Logs.d(TAG, "closeTalk end.handle=" + handle + ",result=" + result);
                if (result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 获取IPC端指定时间段的sd录像列表
     *
     * @param startTimeS 开始时间（单位：秒）
     * @param endTimeS   结束时间
     */
    public void getPBList(final int startTimeS, final int endTimeS, final int recordType, final ISdkCallback<ArrayList<String>> callback) {
        // Collects recording names between two times by paging through the native playback list
        // until the device says every record was returned. Each page adds the default time zone's
        // raw offset in seconds to both bounds; for example a start of 1,000,000 in a zone with a
        // raw offset of 28,800,000 ms is sent as 1,028,800. The raw offset leaves out daylight
        // saving.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                ArrayList<String> arrayList = new ArrayList<>();
                // Index of the first record to request on the next page; it grows by the count
                // each reply reports, not by a fixed page size.
                int startNo = 0;

                // The loop ends when startNo reaches totalCnt. Example: totalCnt 25 with replies
                // of curCnt 10, 10 and 5 gives startNo 10, 20 and 25, and the third reply breaks
                // out.
                while (true) {
                    GetPlaybackListArgsType2 getPlaybackListArgsType2 = new GetPlaybackListArgsType2();
                    getPlaybackListArgsType2.startNo = startNo;
                    getPlaybackListArgsType2.startTime = startTimeS + TimeZone.getDefault().getRawOffset() / 1000;
                    getPlaybackListArgsType2.endTime = endTimeS + TimeZone.getDefault().getRawOffset() / 1000;
                    getPlaybackListArgsType2.recordType = recordType;
                    // recordPath is always sent as "0"; only the page index, the two shifted times
                    // and recordType vary.
                    getPlaybackListArgsType2.recordPath = "0";

                    PlaybackRecordListArgsType2 playbackRecordListArgsType2 = new PlaybackRecordListArgsType2();
                    Logs.d(TAG, "getPlaybackRecordList start.handle=" + handle);
                    result = IxteVexSdkJni.getPlaybackRecordList(handle, getPlaybackListArgsType2, playbackRecordListArgsType2, 30 * 1000, 0);
                    Logs.d(TAG, "getPlaybackRecordList end.handle=" + handle + ",result=" + result);
                    if (result == 0) {
                        int totalCount = playbackRecordListArgsType2.totalCnt;
                        startNo += playbackRecordListArgsType2.curCnt;
                        // A page with a null recordInfo adds no names, but startNo has already
                        // advanced by curCnt, so paging still moves on.
                        if (null != playbackRecordListArgsType2.recordInfo)
                            arrayList.addAll(Arrays.asList(playbackRecordListArgsType2.recordInfo));
                        if (startNo >= totalCount)
                            break;
                    } else {
                        // A failure on any page posts only the error code; names gathered from
                        // earlier pages are dropped.
                        postError(callback, result);
                        return;
                    }
                }
                // The list may be empty, for instance when the first reply reports a totalCnt of 0
                // or lower.
                postSuccess(callback, arrayList);
            }
        });
    }

    /**
     * Runs on the event thread for events 42035 and 42036. It reads streamType from the event
     * JSON, picks that index from the "param" array of the cached strStreamParam, and asks the
     * device which stream mode matches that bit rate and resolution. Each JSON parse error is
     * printed and ends this handling.
     */
    private void doStreamTypeEventChg(String data) {
        Logs.d("LiveVideoActivity", "event message(STREAMTYPE_EVENT_CHG):" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull("streamType")) {
                    int streamType = json.getInt("streamType");
                    Logs.d("LiveVideoActivity", "event message(STREAMTYPE_EVENT_CHG):" + strStreamParam);
                    // Both inputs must be present: the cached parameters come from an earlier
                    // 42033 or 42034 event handled on the same thread, and a negative index has no
                    // entry to read.
                    if (TextUtils.isEmpty(strStreamParam) || streamType < 0) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(strStreamParam);
                        if (!jsonObject.isNull("param")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("param");
                            // Both arrays are sized to the number of entries in "param"; an entry
                            // lacking bitRate or resolution leaves a 0 at that position.
                            int[] mBitRates = new int[jsonArray.length()];
                            int[] mResolutions = new int[jsonArray.length()];
                            JSONObject jo = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jo = jsonArray.getJSONObject(i);
                                if (!jo.isNull("bitRate")) {
                                    mBitRates[i] = jo.getInt("bitRate");
                                }
                                if (!jo.isNull("resolution")) {
                                    mResolutions[i] = jo.getInt("resolution");
                                }
                            }
                            // Example: param
                            // [{"bitRate":2048,"resolution":0},{"bitRate":512,"resolution":1}]
                            // with streamType 1 calls getVideoStreamMode(512, 1).
                            getVideoStreamMode(mBitRates[streamType], mResolutions[streamType]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取设备数据流模式(画质模式)
     *
     * @param bitRate    码率
     * @param resolution 分辨率
     */
    private void getVideoStreamMode(final int bitRate, final int resolution) {
        // Has no callback: a login failure or a nonzero command result ends the Runnable silently.
        // On success with a streamMode key, observers get a Message with what 42046 and the stream
        // mode as an Integer in obj. notifyObservers is called from inside this Runnable rather
        // than through mainHandler, so observers run on whichever thread executes it.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) return;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bitRate", bitRate);
                    jsonObject.put("resolution", resolution);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A zero result may still come with a null json, which is why json is checked
                // before any key is read.
                SDKResponse response = CmdHelper.sendCmd(handle, 24025, jsonObject.toString());
                if (response.result == 0) {
                    if (response.json != null) {
                        try {
                            if (!response.json.isNull("streamMode")) {
                                int streamMode = response.json.getInt("streamMode");
                                Message message = new Message();
                                message.what = 42046;
                                message.obj = streamMode;
                                // Observable only notifies when its changed flag is set, so
                                // setChanged must come right before notifyObservers.
                                setChanged();
                                notifyObservers(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取设备信息
     */
    public void getDevInfo(final ISdkCallback<DevInfo> callback) {
        // Sends command 22025 with empty arguments and fills a DevInfo from whichever keys are
        // present. With result 0 and no JSON, onSuccess receives null; if a key has the wrong
        // type, the JSONException leaves a partly filled DevInfo, which is still posted.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 22025, "");
                if (sdkResponse.result == 0) {
                    DevInfo devInfo = null;
                    if (sdkResponse.json != null) {
                        try {
                            devInfo = new DevInfo();
                            if (!sdkResponse.json.isNull("devType"))
                                devInfo.devType = sdkResponse.json.getInt("devType");
                            if (!sdkResponse.json.isNull("platType"))
                                devInfo.platType = sdkResponse.json.getInt("platType");
                            if (!sdkResponse.json.isNull("sensorType"))
                                devInfo.sensorType = sdkResponse.json.getInt("sensorType");
                            if (!sdkResponse.json.isNull("wifiType"))
                                devInfo.wifiType = sdkResponse.json.getInt("wifiType");
                            if (!sdkResponse.json.isNull("language"))
                                devInfo.language = sdkResponse.json.getInt("language");
                            if (!sdkResponse.json.isNull("productName"))
                                devInfo.productName = sdkResponse.json.getString("productName");
                            if (!sdkResponse.json.isNull("devName")) {
                                // devName arrives Base64-encoded; the decoded bytes are turned
                                // into a String with the platform default charset. Wi-Fi ssid
                                // values below are decoded the same way.
                                devInfo.devName = new String(Base64.decode(sdkResponse.json.getString("devName"), Base64.DEFAULT));
                            }
                            if (!sdkResponse.json.isNull("firmwareVersion"))
                                devInfo.firmwareVersion = sdkResponse.json.getString("firmwareVersion");
                            if (!sdkResponse.json.isNull("hardwareVersion"))
                                devInfo.hardwareVersion = sdkResponse.json.getString("hardwareVersion");
                            if (!sdkResponse.json.isNull("serialNo"))
                                devInfo.serialNo = sdkResponse.json.getString("serialNo");
                            if (!sdkResponse.json.isNull("uid"))
                                devInfo.uid = sdkResponse.json.getString("uid");
                            if (!sdkResponse.json.isNull("mac"))
                                devInfo.mac = sdkResponse.json.getString("mac");
                            if (!sdkResponse.json.isNull("oemCode"))
                                devInfo.oemCode = sdkResponse.json.getInt("oemCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, devInfo);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取设备能力集
     */
    public void getDevAbility(final ISdkCallback<DevAbility> callback) {
        // Sends command 22029 and reads nine integer words val0 to val8, using 0 for any that are
        // missing, then turns them into a DevAbility through analyzeAbility. analyzeAbility also
        // makes a native getModel call on the current handle, so this Runnable includes that call.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int result = login();
                if (result != 0) {
                    postLoginError(callback, result);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 22029, "");
                if (sdkResponse.result == 0) {
                    DevAbility devAbility = null;
                    if (sdkResponse.json != null) {
                        try {
                            int val0 = sdkResponse.json.isNull("val0") ? 0 : sdkResponse.json.getInt("val0");
                            int val1 = sdkResponse.json.isNull("val1") ? 0 : sdkResponse.json.getInt("val1");
                            int val2 = sdkResponse.json.isNull("val2") ? 0 : sdkResponse.json.getInt("val2");
                            int val3 = sdkResponse.json.isNull("val3") ? 0 : sdkResponse.json.getInt("val3");
                            int val4 = sdkResponse.json.isNull("val4") ? 0 : sdkResponse.json.getInt("val4");
                            int val5 = sdkResponse.json.isNull("val5") ? 0 : sdkResponse.json.getInt("val5");
                            int val6 = sdkResponse.json.isNull("val6") ? 0 : sdkResponse.json.getInt("val6");
                            int val7 = sdkResponse.json.isNull("val7") ? 0 : sdkResponse.json.getInt("val7");
                            int val8 = sdkResponse.json.isNull("val8") ? 0 : sdkResponse.json.getInt("val8");
                            // Example: a reply with none of the nine keys gives all zeros, so
                            // every flag is false except enableChipEncrypt and enableNightIRCut,
                            // which test for 0, and the three reserve fields are 0.
                            devAbility = analyzeAbility(val0, val1, val2, val3, val4, val5, val6, val7, val8);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, devAbility);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 修改登录用户名和密码
     */
    public void modifyUsrNameAndPwd(final String usrName, final String pwd, final ISdkCallback callback) {
        // Changes the login credentials on the device, then stores them locally and reconnects
        // with them. The parameters usrName and pwd are the new values; IvyCamera.this.usrName and
        // IvyCamera.this.password are the ones currently in use.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                // Accepts both Result.OK and Result.OK_ON_RESET_STATE as a usable login, unlike
                // the other operations, which compare the login result with 0.
                if (loginResult != Result.OK && loginResult != Result.OK_ON_RESET_STATE) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // The parameter hides the field, so the qualified IvyCamera.this form is
                    // needed to send the old user name and password next to the new ones.
                    jsonObject.put("usr", IvyCamera.this.usrName);
                    jsonObject.put("newUsr", usrName);
                    jsonObject.put("pwd", IvyCamera.this.password);
                    jsonObject.put("newPwd", pwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 22023, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    // onSuccess is posted before the fields change and before the reconnect, so
                    // the main thread may run the callback while destroy() and login() are still
                    // in progress. The new credentials are stored before destroy() so that the
                    // login() after it creates the handle with them; the result of that login is
                    // not reported to anyone.
                    postSuccess(callback, null);
                    IvyCamera.this.usrName = usrName;
                    IvyCamera.this.password = pwd;
                    destroy();
                    login();//修改登录用户名/密码后重新登录一次
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取设备WiFi列表
     */
    public void getWiFiList(final ISdkCallback<ArrayList<DevWiFiDetail>> callback) {
        // Pages through the device's list of visible access points, asking for 10 at a time, and
        // returns them all at the end. Each page's APInfo entries become DevWiFiDetail objects
        // with a Base64-decoded ssid.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                ArrayList<DevWiFiDetail> list = new ArrayList<>();
                // totalCnt stays 0 when a reply lacks it, so the do-while runs exactly once in
                // that case.
                int totalCnt = 0;
                int curCnt = 0;
                do {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // startNo is the running total of access points received so far, taken
                        // from curCnt.
                        jsonObject.put("cnt", 10);
                        jsonObject.put("startNo", curCnt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 30029, jsonObject.toString());
                    if (sdkResponse.result == 0) {
                        if (sdkResponse.json != null) {
                            try {
                                if (!sdkResponse.json.isNull("totalCnt"))
                                    totalCnt = sdkResponse.json.getInt("totalCnt");
                                if (!sdkResponse.json.isNull("curCnt"))
                                    curCnt += sdkResponse.json.getInt("curCnt");
                                // getJSONArray throws when APInfo is absent; the exception is
                                // printed and that page adds no entries, while the counters
                                // already read still steer the loop.
                                JSONArray jsonArray = sdkResponse.json.getJSONArray("APInfo");
                                JSONObject jsonObj = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    DevWiFiDetail devWiFiDetail = new DevWiFiDetail();
                                    jsonObj = jsonArray.getJSONObject(i);
                                    if (!jsonObj.isNull("ssid")) {
                                        devWiFiDetail.ssid = new String(Base64.decode(jsonObj.getString("ssid"), Base64.DEFAULT));
                                    }
                                    if (!jsonObj.isNull("mac")) {
                                        devWiFiDetail.mac = jsonObj.getString("mac");
                                    }
                                    if (!jsonObj.isNull("encryption")) {
                                        int encryption = jsonObj.getInt("encryption");
                                        // The list reply gives an explicit flag: encryption is
                                        // true only when the value is 1.
                                        devWiFiDetail.encryption = 1 == encryption;
                                    }
                                    if (!jsonObj.isNull("quality")) {
                                        devWiFiDetail.quality = jsonObj.getInt("quality");
                                    }
                                    if (!jsonObj.isNull("encryptType")) {
                                        devWiFiDetail.encryType = jsonObj.getInt("encryptType");
                                    }
                                    list.add(devWiFiDetail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // An error on any page posts only the code; entries already collected are
                        // discarded.
                        postError(callback, sdkResponse.result);
                        return;
                    }
                } while (curCnt < totalCnt);
                postSuccess(callback, list);
            }
        });
    }

    /**
     * 获取设备WiFi设置
     */
    public void getWiFiSetting(final ISdkCallback<DevWiFiDetail> callback) {
        // Reads the Wi-Fi network the device is set to use, with command 30025.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 30025, "");
                if (sdkResponse.result == 0) {
                    DevWiFiDetail devWiFiDetail = null;
                    if (sdkResponse.json != null) {
                        try {
                            devWiFiDetail = new DevWiFiDetail();
                            // "ret" is read without an isNull check, so a reply lacking it throws
                            // and the empty DevWiFiDetail is posted; a nonzero ret also leaves
                            // every field at its default.
                            int ret = sdkResponse.json.getInt("ret");
                            if (ret == 0) {
                                if (!sdkResponse.json.isNull("ssid")) {
                                    devWiFiDetail.ssid = new String(Base64.decode(sdkResponse.json.getString("ssid"), Base64.DEFAULT));
                                }
                                if (!sdkResponse.json.isNull("encType")) {
                                    devWiFiDetail.encryType = sdkResponse.json.getInt("encType");
                                    // Here encryption is derived: any nonzero encType counts as
                                    // encrypted, whereas getWiFiList uses the reply's own
                                    // encryption flag.
                                    devWiFiDetail.encryption = devWiFiDetail.encryType != 0;
                                }
                                if (!sdkResponse.json.isNull("quality")) {
                                    devWiFiDetail.quality = sdkResponse.json.getInt("quality");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, devWiFiDetail);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置设备WiFi设置
     */
    public void setWiFiSetting(final DevWiFiDetail wiFiDetail, final String password, final ISdkCallback<DevWiFiDetail> callback) {
        // wiFiDetail.ssid must be non-null; it is sent as Base64 without line wraps from the
        // platform default charset bytes, while the password goes as plain text. mode 0 and
        // authMode 2 are sent for every network and encType is copied from the detail. On success
        // the callback receives the same wiFiDetail object that was passed in.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ssid", Base64.encodeToString(wiFiDetail.ssid.getBytes(), Base64.NO_WRAP));
                    jsonObject.put("password", password);
                    jsonObject.put("mode", 0);
                    jsonObject.put("encType", wiFiDetail.encryType);
                    jsonObject.put("authMode", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 30023, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, wiFiDetail);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取设备系统时间
     */
    public void getSystemTime(final ISdkCallback<DevSystemTime> callback) {
        // Public form of the device clock read: logs in, then fills a new DevSystemTime through
        // the private getSystemTime and posts it or the error code.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                DevSystemTime devSystemTime = new DevSystemTime();
                int result = getSystemTime(devSystemTime);
                if (result == 0) {
                    postSuccess(callback, devSystemTime);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 设置设备系统时间
     *
     * @param devSystemTime
     * @param callback
     */
    public void setSystemTime(final DevSystemTime devSystemTime, final ISdkCallback<DevSystemTime> callback) {
        // Sends the caller's DevSystemTime unchanged through the private setSystemTime; the
        // callback gets the same object back on success.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                int result = setSystemTime(devSystemTime);
                if (result == 0) {
                    postSuccess(callback, devSystemTime);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * IPC校时到手机当前时间
     *
     * @param callback
     */
    public void syncSystemTime(final ISdkCallback<DevSystemTime> callback, final Context context) {
        // Sets the device clock to the phone's time. The current device settings are read first so
        // that fields not overwritten here, such as dateFormat and ntpServer, are sent back as the
        // device reported them. A failed read posts its error and no write happens.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                DevSystemTime devSystemTime = new DevSystemTime();
                int result = getSystemTime(devSystemTime);
                if (result == 0) {
                    devSystemTime.timeSource = 0;
                    // timeFormat becomes 1 when the phone uses a 24-hour clock and 0 otherwise.
                    devSystemTime.timeFormat = DateFormat.is24HourFormat(context) ? 1 : 0;
                    // The string from DateUtil.getUTCTime must split on "-" into at least six
                    // integer fields in the order year, month, day, hour, minute, second; parseInt
                    // throws NumberFormatException on any other shape, and that exception is not
                    // caught in this Runnable.
                    String[] times = DateUtil.getUTCTime().split("-");
                    devSystemTime.year = Integer.parseInt(times[0]);
                    devSystemTime.mon = Integer.parseInt(times[1]);
                    devSystemTime.day = Integer.parseInt(times[2]);
                    devSystemTime.hour = Integer.parseInt(times[3]);
                    devSystemTime.minute = Integer.parseInt(times[4]);
                    devSystemTime.sec = Integer.parseInt(times[5]);
                    // The device gets the offset in seconds with its sign flipped. Example: raw
                    // offset 28,800,000 ms and no daylight saving now gives timeZone -28800 and
                    // dst 0. With a raw offset of 3,600,000 ms, daylight saving in effect and
                    // savings of 3,600,000 ms, dstsavings is 3600, dst becomes 60 minutes and
                    // timeZone -(3600 + 3600) = -7200. isDst is 0 in both branches.
                    TimeZone tz = TimeZone.getDefault();
                    // Daylight saving is tested for the current instant only, so the offset sent
                    // is the one in force at the moment of the sync.
                    boolean useDaylightTime = tz.inDaylightTime(new Date(System.currentTimeMillis()));
                    int timeZone = tz.getRawOffset() / 1000;
                    if (useDaylightTime) {
                        int dstsavings = tz.getDSTSavings() / 1000;
                        devSystemTime.dst = dstsavings / 60;
                        devSystemTime.isDst = 0;
                        devSystemTime.timeZone = -(timeZone + dstsavings);
                    } else {
                        devSystemTime.dst = 0;
                        devSystemTime.isDst = 0;
                        devSystemTime.timeZone = -timeZone;
                    }
                    int setResult = setSystemTime(devSystemTime);
                    if (setResult == 0) {
                        postSuccess(callback, devSystemTime);
                    } else {
                        postError(callback, setResult);
                    }
                } else {
                    postError(callback, result);
                }

            }
        });
    }


    /**
     * 获取设备系统时间
     */
    private int getSystemTime(DevSystemTime devSystemTime) {
        // Fills the given object from command 26021, writing only keys that are present so the
        // caller's defaults stay for the rest. Reply keys map onto differently named fields:
        // "month" to mon, "min" to minute and "Dst" to dst. The command result is returned even
        // when parsing throws partway.
        SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26021, "");
        if (sdkResponse.result == 0) {
            if (sdkResponse.json != null) {
                try {
                    if (!sdkResponse.json.isNull("dateFormat"))
                        devSystemTime.dateFormat = sdkResponse.json.getInt("dateFormat");
                    if (!sdkResponse.json.isNull("timeFormat"))
                        devSystemTime.timeFormat = sdkResponse.json.getInt("timeFormat");
                    if (!sdkResponse.json.isNull("Dst"))
                        devSystemTime.dst = sdkResponse.json.getInt("Dst");
                    if (!sdkResponse.json.isNull("isDst"))
                        devSystemTime.isDst = sdkResponse.json.getInt("isDst");
                    if (!sdkResponse.json.isNull("ntpServer"))
                        devSystemTime.ntpServer = sdkResponse.json.getString("ntpServer");
                    if (!sdkResponse.json.isNull("year"))
                        devSystemTime.year = sdkResponse.json.getInt("year");
                    if (!sdkResponse.json.isNull("month"))
                        devSystemTime.mon = sdkResponse.json.getInt("month");
                    if (!sdkResponse.json.isNull("day"))
                        devSystemTime.day = sdkResponse.json.getInt("day");
                    if (!sdkResponse.json.isNull("hour"))
                        devSystemTime.hour = sdkResponse.json.getInt("hour");
                    if (!sdkResponse.json.isNull("min"))
                        devSystemTime.minute = sdkResponse.json.getInt("min");
                    if (!sdkResponse.json.isNull("sec"))
                        devSystemTime.sec = sdkResponse.json.getInt("sec");
                    if (!sdkResponse.json.isNull("timeZone"))
                        devSystemTime.timeZone = sdkResponse.json.getInt("timeZone");
                    if (!sdkResponse.json.isNull("timeSource"))
                        devSystemTime.timeSource = sdkResponse.json.getInt("timeSource");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sdkResponse.result;
    }

    /**
     * 设置设备系统时间
     *
     * @param devSystemTime
     * @return
     */
    private int setSystemTime(DevSystemTime devSystemTime) {
        // Writes every field of the object, whether or not it was set, and returns only the
        // command result. A null ntpServer makes JSONObject.put remove that key, so the JSON then
        // has no ntpServer entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isDst", devSystemTime.isDst);
            jsonObject.put("Dst", devSystemTime.dst);
            jsonObject.put("ntpServer", devSystemTime.ntpServer);
            jsonObject.put("year", devSystemTime.year);
            jsonObject.put("month", devSystemTime.mon);
            jsonObject.put("day", devSystemTime.day);
            jsonObject.put("hour", devSystemTime.hour);
            jsonObject.put("min", devSystemTime.minute);
            jsonObject.put("sec", devSystemTime.sec);
            jsonObject.put("timeZone", devSystemTime.timeZone);//时区修正为-时区
            jsonObject.put("timeSource", devSystemTime.timeSource);
            jsonObject.put("dateFormat", devSystemTime.dateFormat);
            jsonObject.put("timeFormat", devSystemTime.timeFormat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26019, jsonObject.toString());
        return sdkResponse.result;
    }

    /**
     * 分析设备能力集
     */
    private DevAbility analyzeAbility(int val0, int val1, int val2, int val3, int val4, int val5, int val6,
                                      int val7, int val8) {
        // Each flag is true when DataUtil.getBData(word, index) returns 1: val0 covers indices 0
        // to 16, val1 0 to 9, val2 0 to 7, val3 0 to 5, val4 0 to 9 and val6 0 to 1. val5, val7
        // and val8 are stored whole.
        DevAbility devAbility = new DevAbility();
        devAbility.enableSD = DataUtil.getBData(val0, 0) == 1;
        devAbility.enableOutdoor = DataUtil.getBData(val0, 1) == 1;
        devAbility.enablePT = DataUtil.getBData(val0, 2) == 1;
        devAbility.enableZoom = DataUtil.getBData(val0, 3) == 1;
        devAbility.enableRS485 = DataUtil.getBData(val0, 4) == 1;
        devAbility.enableIOAlarm = DataUtil.getBData(val0, 5) == 1;
        devAbility.enableOnvif = DataUtil.getBData(val0, 6) == 1;
        devAbility.enableP2P = DataUtil.getBData(val0, 7) == 1;
        devAbility.enableWPS = DataUtil.getBData(val0, 8) == 1;
        devAbility.enableAudio = DataUtil.getBData(val0, 9) == 1;
        devAbility.enableTalk = DataUtil.getBData(val0, 10) == 1;
        devAbility.enableDuplexVoice = DataUtil.getBData(val0, 11) == 1;
        devAbility.enableNetworkAdapter = DataUtil.getBData(val0, 12) == 1;
        devAbility.enableStreamMode = DataUtil.getBData(val0, 13) == 1;
        devAbility.enableMotionArea = DataUtil.getBData(val0, 14) == 1;
        devAbility.enableOneKeyCall = DataUtil.getBData(val0, 15) == 1;
        devAbility.enableNightVisionSchedule = DataUtil.getBData(val0, 16) == 1;

        devAbility.enableDropboxStorage = DataUtil.getBData(val1, 0) == 1;
        devAbility.enableBaiduPush = DataUtil.getBData(val1, 1) == 1;
        devAbility.enableZendevoPush = DataUtil.getBData(val1, 2) == 1;
        devAbility.enableZendevoStorage = DataUtil.getBData(val1, 3) == 1;
        devAbility.enableZendevoRichPush = DataUtil.getBData(val1, 4) == 1;
        devAbility.enableAlexa = DataUtil.getBData(val1, 5) == 1;
        devAbility.enable24HStorage = DataUtil.getBData(val1, 6) == 1;
        devAbility.enableRecordTimeSet = DataUtil.getBData(val1, 7) == 1;
        devAbility.enablePresetCruise = DataUtil.getBData(val1, 8) == 1;
        devAbility.enableSmartHome = DataUtil.getBData(val1, 9) == 1;

        devAbility.enableOutSideDetect = DataUtil.getBData(val2, 0) == 1;
        devAbility.enableAudioDetect = DataUtil.getBData(val2, 1) == 1;
        devAbility.enableTemperatureDetect = DataUtil.getBData(val2, 2) == 1;
        devAbility.enableHumidityDetect = DataUtil.getBData(val2, 3) == 1;
        devAbility.enablePIRDetect = DataUtil.getBData(val2, 4) == 1;
        devAbility.enableIVDetect = DataUtil.getBData(val2, 5) == 1;
        devAbility.enableHumanDetect_aiwinn = DataUtil.getBData(val2, 6) == 1;
        devAbility.enableHumanDetect_sanko = DataUtil.getBData(val2, 7) == 1;

        devAbility.enableBabyMusic = DataUtil.getBData(val3, 0) == 1;
        // Inverted test: enableChipEncrypt is true when getBData returns 0 for index 1 of val3.
        devAbility.enableChipEncrypt = DataUtil.getBData(val3, 1) == 0;
        devAbility.enableSoftAP = DataUtil.getBData(val3, 2) == 1;
        devAbility.enableEZLink = DataUtil.getBData(val3, 3) == 1;
        devAbility.enablePPPoE = DataUtil.getBData(val3, 4) == 1;
        // Also inverted: enableNightIRCut is true when index 5 of val3 reads 0.
        devAbility.enableNightIRCut = DataUtil.getBData(val3, 5) == 0;

        devAbility.enableDistortion = DataUtil.getBData(val4, 0) == 1;
        devAbility.enableRecord = DataUtil.getBData(val4, 1) == 1;
        devAbility.enableReboot = DataUtil.getBData(val4, 2) == 1;
        devAbility.enableDefend = DataUtil.getBData(val4, 3) == 1;
        devAbility.enableLEDLight = DataUtil.getBData(val4, 4) == 1;
        devAbility.enableNightLight = DataUtil.getBData(val4, 5) == 1;
        devAbility.enableVolume = DataUtil.getBData(val4, 6) == 1;
        devAbility.enableHDR = DataUtil.getBData(val4, 7) == 1;
        devAbility.enableWDR = DataUtil.getBData(val4, 8) == 1;
        devAbility.enableVoiceTip = DataUtil.getBData(val4, 9) == 1;

        devAbility.reserveFlag1 = val5;
        devAbility.enable2MotorsAutoFocus = DataUtil.getBData(val6, 0) == 1;
        devAbility.enablePTCruise = DataUtil.getBData(val6, 1) == 1;

        devAbility.reserveFlag3 = val7;
        devAbility.reserveFlag4 = val8;

        // The model is fetched with a separate native call on the current handle. Its return code
        // is only logged; devAbility.model takes whatever the IxteVexInteger holds afterwards,
        // which starts at 0.
        IxteVexInteger model = new IxteVexInteger(0);
        int result = IxteVexSdkJni.getModel(handle, model, 30 * 1000);
        Logs.d("", "getModel re:" + result + ",,model:" + model);
        devAbility.model = model.intValue();
        return devAbility;
    }

    /**
     * 根据设备能力集获取清晰度选项
     *
     * @param abilityPlatform
     * @return
     */
    public EDefinitionItem getDefinitionItems(DevAbility abilityPlatform, int serviceType) {
        // Tests run in a fixed order and the first match wins: enableStreamMode gives LOWEST, then
        // the 313E platform check gives MSTAR_313E, then the 315DM check with serviceType gives
        // MSTAR_400W, and everything else, including a null ability, gives NORMAL.
        if (null != abilityPlatform) {
            if (abilityPlatform.enableStreamMode) {
                return EDefinitionItem.LOWEST;
            } else if (CommonUtil.is313EPlatform(abilityPlatform)) {
                return EDefinitionItem.MSTAR_313E;
            } else if (CommonUtil.is315DMPlatform(abilityPlatform, serviceType)) {
                return EDefinitionItem.MSTAR_400W;
            } else {
                return EDefinitionItem.NORMAL;
            }
        } else {
            return EDefinitionItem.NORMAL;
        }
    }

    /**
     * A null callback skips the post, so callers may pass null when they do not need the result;
     * otherwise the value is captured now and delivered later through onSuccess on the main
     * thread.
     */
    private <T> void postSuccess(final ISdkCallback<T> callback, final T t) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t);
                }
            });
        }
    }

    /**
     * Delivers a nonzero command or native result to onError on the main thread; a null callback
     * is skipped.
     */
    private void postError(final ISdkCallback callback, final int errorCode) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode);
                }
            });
        }
    }

    /**
     * Kept apart from postError so callers can tell a failed login, reported through onLoginError,
     * from a failed device command; a null callback is skipped.
     */
    private void postLoginError(final ISdkCallback callback, final int errorCode) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginError(errorCode);
                }
            });
        }
    }

    /**
     * Synchronized together with deleteObserver so the observer count check and the thread start
     * or stop happen as one step. The event thread is started when the count is 1 after adding.
     */
    @Override
    public synchronized void addObserver(Observer o) {
        Log.e(TAG, "addObserver");
        super.addObserver(o);
        if (countObservers() == 1) {
            eventMessageThread = new EventMessageThread();
            eventMessageThread.start();
        }
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        Log.e(TAG, "deleteObserver");
        super.deleteObserver(o);
        if (countObservers() == 0 && eventMessageThread != null) {
            eventMessageThread.stopRunnable();
            eventMessageThread = null;
        }
    }

    /**
     * Polls the native event queue for the current handle and forwards each event to observers as
     * a Message whose what is the event id and whose obj is the event's data string.
     */
    class EventMessageThread extends Thread {
        private Event eventData;
        /**
         * volatile so that the false written by stopRunnable on another thread is seen by the
         * polling loop.
         */
        private volatile boolean runEnable;

        public EventMessageThread() {
            // A single Event object is reused for every poll; the loop copies its id and data into
            // a new Message before the next poll overwrites them.
            eventData = new Event();
            runEnable = true;
        }

        @Override
        public void run() {
            super.run();
            while (runEnable) {
                // The handle field is read again on every pass, so after destroy() and a new login
                // the loop polls the newest handle.
                int result = IxteVexSdkJni.getEvent(handle, eventData);
                if (result == 0) {
                    String dataMsg = eventData.data;
                    Logs.d("EventMessageThread", "event msg id:" + eventData.id + " msg:" + dataMsg);
                    Message message = new Message();
                    message.what = eventData.id;
                    message.obj = dataMsg;
                    // Events 42033 and 42034 update the cached stream parameters and events 42035
                    // and 42036 start the stream-mode lookup; afterwards every event, these
                    // included, is still forwarded to observers.
                    switch (message.what) {
                        case 42033:
                        case 42034:
                            strStreamParam = (String) message.obj;
                            break;
                        case 42035:
                        case 42036:
                            doStreamTypeEventChg((String) message.obj);
                            break;
                    }
                    // Observers are notified on this polling thread, not on the main thread.
                    setChanged();
                    notifyObservers(message);
                } else {
                    // A nonzero result means nothing was returned, so the loop waits 20 ms before
                    // polling again instead of calling the native function nonstop.
                    SystemClock.sleep(20);
                }
            }
        }

        /**
         * Only clears the flag; the loop exits after the getEvent call in progress returns, and
         * the thread is not joined.
         */
        void stopRunnable() {
            runEnable = false;
        }
    }

    /**
     * 设备软件升级
     *
     * @param downloadUrl
     * @param callback
     */
    public void setOnlineUpgrade(final String downloadUrl, final ISdkCallback callback) {
        // downloadUrl must be non-null; it is sent Base64-encoded without line wraps from the
        // platform default charset bytes, together with a fixed bitCh of 0, using command 26035.
        // On success the callback gets null.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bitCh", 0);
                    jsonObject.put("url", Base64.encodeToString(downloadUrl.getBytes(), Base64.NO_WRAP));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logs.d(TAG, "setOnlineUpgrade start.");
                SDKResponse response = CmdHelper.sendCmd(handle, 26035, jsonObject.toString());
                if (response.result == 0) {
                    Logs.d(TAG, "setOnlineUpgrade success, result=" + response.json);
                    postSuccess(callback, null);
                } else {
                    postError(callback, response.result);
                }
            }
        });
    }

    /**
     * 设置推送配置
     *
     * @param userTag
     * @param server
     * @param port
     * @param isSupportForShadow
     * @param callback
     */
    public void setPushConfig(final String userTag, final String server, final int port,
                              final boolean isSupportForShadow, final ISdkCallback callback) {
        // Enables push on the device with command 34019: isEnable 1 and pushServer 255 are fixed,
        // while the tag, server and port come from the caller.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isEnable", 1);
                    jsonObject.put("pushServer", 255);
                    jsonObject.put("fosTag", userTag);
                    jsonObject.put("server", server);
                    jsonObject.put("port", port);
                    // The three rich-media fields are always sent together, all 1 when
                    // isSupportForShadow is true and all 0 otherwise.
                    if (isSupportForShadow) {
                        jsonObject.put("richMediaEnable", 1);
                        jsonObject.put("richMediaType", 1);
                        jsonObject.put("supportRichMedia", 1);
                    } else {
                        jsonObject.put("richMediaEnable", 0);
                        jsonObject.put("richMediaType", 0);
                        jsonObject.put("supportRichMedia", 0);
                    }
                    Logs.d(TAG, "setPushConfig start.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse response = CmdHelper.sendCmd(handle, 34019, jsonObject.toString());
                if (response.result == 0) {
                    Logs.d(TAG, "setPushConfig success, result=" + response.json);
                    postSuccess(callback, null);
                } else {
                    postError(callback, response.result);
                }
            }
        });
    }

    /**
     * 设置云录像
     *
     * @param userTag
     * @param streamId
     * @param server
     * @param port
     * @param deviceId
     * @param callback
     */
    public void setCloudRecord(final String userTag, final String streamId, final String server,
                               final int port, final String deviceId, final ISdkCallback callback) {
        // Sends cloud recording settings with command 34019. Apart from the stream id, device id
        // and access tag, most values are fixed, and szPortal is the server and port joined by a
        // colon.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isEnable", 1);
                    jsonObject.put("iProperty", 5);
                    jsonObject.put("isEnableAudio", 1);
                    jsonObject.put("szStreamId", streamId);
                    jsonObject.put("isMainStream", 1);
                    jsonObject.put("szPublishToken", "1");
                    jsonObject.put("szGuid", "1");
                    jsonObject.put("szDevId", deviceId);
                    jsonObject.put("szAccessToken", userTag);
                    jsonObject.put("szPortal", server + ":" + port);
                    Logs.d(TAG, "setCloudRecord start.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logs.d(TAG, "setCloudRecord start.");
                SDKResponse response = CmdHelper.sendCmd(handle, 34019, jsonObject.toString());
                if (response.result == 0) {
                    Logs.d(TAG, "setCloudRecord success, result=" + response.json);
                    postSuccess(callback, null);
                } else {
                    postError(callback, response.result);
                }
            }
        });
    }

    /**
     * 获取人形侦测配置
     */
    public void getPedestrianDetectConfig(final ISdkCallback<PedestrianDetectConfig> callback) {
        // Reads the pedestrian detection settings with command 32043; with result 0 and no JSON,
        // onSuccess receives null, otherwise a config holding whichever keys were present.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                Logs.d(TAG, "getPedestrianDetectConfig start.");
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 32043, "");
                Logs.d(TAG, "getPedestrianDetectConfig end.");
                if (sdkResponse.result == 0) {
                    PedestrianDetectConfig pdc = null;
                    if (sdkResponse.json != null) {
                        pdc = new PedestrianDetectConfig();
                        try {
                            if (!sdkResponse.json.isNull("isEnable"))
                                pdc.isEnable = sdkResponse.json.getInt("isEnable");
                            if (!sdkResponse.json.isNull("linkage"))
                                pdc.linkage = sdkResponse.json.getInt("linkage");
                            if (!sdkResponse.json.isNull("snapInterval"))
                                pdc.snapInterval = sdkResponse.json.getInt("snapInterval");
                            if (!sdkResponse.json.isNull("triggerInterval"))
                                pdc.triggerInterval = sdkResponse.json.getInt("triggerInterval");
                            if (!sdkResponse.json.isNull("sensitivity"))
                                pdc.sensitivity = sdkResponse.json.getInt("sensitivity");
                            if (!sdkResponse.json.isNull("isTrackEnable"))
                                pdc.isTrackEnable = sdkResponse.json.getInt("isTrackEnable");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, pdc);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置人形侦测参数
     */
    public void setPedestrianDetectConfig(final PedestrianDetectConfig detectConfig, final ISdkCallback<PedestrianDetectConfig> callback) {
        // Sends all six fields of the given config with command 32041 and, on success, returns
        // that same object through the callback.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isEnable", detectConfig.isEnable);
                    jsonObject.put("linkage", detectConfig.linkage);
                    jsonObject.put("snapInterval", detectConfig.snapInterval);
                    jsonObject.put("triggerInterval", detectConfig.triggerInterval);
                    jsonObject.put("sensitivity", detectConfig.sensitivity);
                    jsonObject.put("isTrackEnable", detectConfig.isTrackEnable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logs.d(TAG, "setPedestrianDetectConfig start.");
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 32041, jsonObject.toString());
                Logs.d(TAG, "setPedestrianDetectConfig end.");
                if (sdkResponse.result == 0) {
                    postSuccess(callback, detectConfig);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取人形侦测license
     */
    private void getPedestrianLicenseDeviceInfo(final ISdkCallback callback) {
        // Reads the license string with command 28043; the callback receives an empty string when
        // the reply has no JSON or no license key.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                Logs.d(TAG, "getHumanShapeLicense start.");
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 28043, "");
                Logs.d(TAG, "getHumanShapeLicense end.");
                if (sdkResponse.result == 0) {
                    String licence = "";
                    if (sdkResponse.json != null) {
                        try {
                            if (!sdkResponse.json.isNull("license"))
                                licence = sdkResponse.json.getString("license");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, licence);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置人形侦测 license
     */
    private void setPedestrianLicense(final ISdkCallback callback) {
        // Sends command 28041 with empty arguments and reports only success or the error code.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                Logs.d(TAG, "setHumanShapeLicense start.");
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 28041, "");
                Logs.d(TAG, "setHumanShapeLicense end.");
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 开始录像
     */
    public void startRecord(final String filePath, final ISdkCallback callback) {
        // Starts a recording to filePath through the native startRecord call; stopRecord passes
        // the same second argument, 1.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                Logs.d(TAG, "startRecord start.handle=" + handle);
                int result = IxteVexSdkJni.startRecord(handle, 1, filePath, 0, 0);
                Logs.d(TAG, "startRecord end.handle=" + handle + ",result=" + result);
                if (result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 停止录像
     */
    public void stopRecord(final ISdkCallback callback) {
        // Stops the recording started by startRecord, using the same second argument 1 in the
        // native call.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                Logs.d(TAG, "stopRecord start.handle=" + handle);
                int result = IxteVexSdkJni.stopRecord(handle, 1);
                Logs.d(TAG, "stopRecord end.handle=" + handle + ",result=" + result);
                if (result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, result);
                }
            }
        });
    }

    /**
     * 设置翻转
     *
     * @param open
     */
    public void setFlip(final int open, final ISdkCallback<Integer> callback) {
        // The JSON is built by string concatenation, so open 1 produces {"flip":1}. setMirror
        // sends through the same command 24035 with only the mirror key; on success the callback
        // gets the value that was sent.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                String arg = "{" + "\"flip\":" + open + "}";
                SDKResponse response = CmdHelper.sendCmd(handle, 24035, arg);
                if (response.result == 0) {
                    postSuccess(callback, open);
                } else {
                    postError(callback, response.result);
                }
            }
        });
    }

    /**
     * 设置镜像
     *
     * @param open
     */
    public void setMirror(final int open, final ISdkCallback<Integer> callback) {
        // Same as setFlip but with the mirror key, so open 0 produces {"mirror":0}.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                String arg = "{" + "\"mirror\":" + open + "}";
                SDKResponse response = CmdHelper.sendCmd(handle, 24035, arg);
                if (response.result == 0) {
                    postSuccess(callback, open);
                } else {
                    postError(callback, response.result);
                }
            }
        });
    }

    /**
     * 获取镜像和翻转
     *
     * @param callback
     */
    public void getMirrorAndFlip(final ISdkCallback<Integer[]> callback) {
        // With result 0 and a JSON reply, values[0] is mirror and values[1] is flip; a missing key
        // leaves that element null, and no JSON at all gives a null array.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24037, "");
                if (sdkResponse.result == 0) {
                    Integer[] values = null;
                    if (sdkResponse.json != null) {
                        values = new Integer[2];
                        try {
                            if (!sdkResponse.json.isNull("mirror"))
                                values[0] = sdkResponse.json.getInt("mirror");
                            if (!sdkResponse.json.isNull("flip"))
                                values[1] = sdkResponse.json.getInt("flip");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, values);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取红外灯状态
     *
     * @param callback
     */
    public void getInfraredLed(final ISdkCallback<Integer[]> callback) {
        // values[0] is mode and values[1] is onoff, the same order setInfraredLed posts back;
        // missing keys leave null elements and a reply without JSON gives a null array.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24055, "");
                if (sdkResponse.result == 0) {
                    Integer[] values = null;
                    if (sdkResponse.json != null) {
                        values = new Integer[2];
                        try {
                            if (!sdkResponse.json.isNull("mode"))
                                values[0] = sdkResponse.json.getInt("mode");
                            if (!sdkResponse.json.isNull("onoff"))
                                values[1] = sdkResponse.json.getInt("onoff");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, values);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取SD卡状态
     */
    public void getSDInfo(final ISdkCallback<DevSDInfo> callback) {
        // isExist is true only when the reply holds 1; totalSpace and freeSpace are read as long
        // values and stay at their defaults when absent.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26037, "");
                if (sdkResponse.result == 0) {
                    DevSDInfo devSDInfo = null;
                    if (sdkResponse.json != null) {
                        try {
                            devSDInfo = new DevSDInfo();
                            if (!sdkResponse.json.isNull("isExist"))
                                devSDInfo.isExist = (sdkResponse.json.getInt("isExist") == 1);
                            if (!sdkResponse.json.isNull("totalSpace"))
                                devSDInfo.totalSpace = sdkResponse.json.getLong("totalSpace");
                            if (!sdkResponse.json.isNull("freeSpace"))
                                devSDInfo.freeSpace = sdkResponse.json.getLong("freeSpace");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, devSDInfo);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 格式化SD卡
     */
    public void formatSD(final ISdkCallback callback) {
        // Sends command 26039 with empty arguments and reports only success or the error code.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26039, "");
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 水平、垂直云台控制
     */
    public void ptzControl(final int ptz, final ISdkCallback<Integer> callback) {
        // Sends the caller's cmd value unchecked as {"cmd":ptz} with command 26029; the preset
        // methods below use the same command with fixed cmd values. On success the callback gets
        // ptz back.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                String arg = "{" + "\"cmd\":" + ptz + "}";
                SDKResponse response = CmdHelper.sendCmd(handle, 26029, arg);
                if (response.result == 0) {
                    postSuccess(callback, ptz);
                } else {
                    postError(callback, response.result);
                }
            }
        });
    }

    /**
     * 获取预置点列表
     */
    public void getPTZPresetList(final ISdkCallback<ResetPointList> callback) {
        // Uses command 26029 with cmd 24 and turns the "point" array into names. The
        // ResetPointList is created whenever JSON is present, so without a point key it is posted
        // with pointName null and pointCnt left at its default.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 24);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26029, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    ResetPointList rpl = null;
                    if (sdkResponse.json != null) {
                        try {
                            rpl = new ResetPointList();
                            if (!sdkResponse.json.isNull("point")) {
                                JSONArray pointList = sdkResponse.json.getJSONArray("point");
                                rpl.pointName = new String[pointList.length()];
                                rpl.pointCnt = pointList.length();
                                for (int i = 0; i < pointList.length(); i++) {
                                    rpl.pointName[i] = pointList.getString(i);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, rpl);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 开始预置点巡航
     */
    public void startPTZCruise(final String presetPoint, final ISdkCallback callback) {
        // Sends cmd 27 with the preset name through command 26029; success carries null.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 27);
                    jsonObject.put("name", presetPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26029, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 结束预置点巡航
     */
    public void stopPTZCruise(final ISdkCallback callback) {
        // Sends cmd 28 with no name through command 26029; success carries null.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 28);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26029, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 转到预置点
     */
    public void goToPTZPresetPoint(final String presetPoint, final ISdkCallback callback) {
        // Sends cmd 22 with the preset name through command 26029; success carries null.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 22);
                    jsonObject.put("name", presetPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26029, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 添加预置点
     */
    public void addPTZPreset(final String presetPoint, final ISdkCallback callback) {
        // Sends cmd 21 with the preset name through command 26029; success carries null.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 21);
                    jsonObject.put("name", presetPoint);
                    ResetPointList rpl = new ResetPointList();
                    jsonObject.put("point", rpl.pointName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26029, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 删除预置点
     */
    public void deletePTZPreset(final String presetPoint, final ISdkCallback<ResetPointList> callback) {
        // Sends cmd 23 with the preset name through command 26029 and parses the reply's point
        // array in the same way as getPTZPresetList.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", 23);
                    jsonObject.put("name", presetPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 26029, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    ResetPointList rpl = null;
                    if (sdkResponse.json != null) {
                        try {
                            rpl = new ResetPointList();
                            if (!sdkResponse.json.isNull("point")) {
                                JSONArray pointList = sdkResponse.json.getJSONArray("point");
                                rpl.pointName = new String[pointList.length()];
                                rpl.pointCnt = pointList.length();
                                for (int i = 0; i < pointList.length(); i++) {
                                    rpl.pointName[i] = pointList.getString(i);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, rpl);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置红外灯
     */
    public void setInfraredLed(final int mode, final int onOff, final ISdkCallback<Integer[]> callback) {
        // Sends mode and onoff with command 24053 and, on success, posts a new Integer array in
        // the order [mode, onOff], matching getInfraredLed.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mode", mode);
                    jsonObject.put("onoff", onOff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24053, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, new Integer[]{mode, onOff});
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置画质
     *
     * @param streamMode
     */
    public void changeDefinition(final int streamMode, final ISdkCallback callback) {
        // Sends only the streamMode key with command 24023; success carries null.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("streamMode", streamMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24023, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置音量
     *
     * @param volume
     */
    public void setAudioVolume(final int volume, final ISdkCallback callback) {
        // Sends only the volume key with command 24047; no range check is made here.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("volume", volume);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24047, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, null);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取音量
     */
    public void getAudioVolume(final ISdkCallback callback) {
        // Reads the volume with command 24049 and delivers it as an Integer through an untyped
        // callback.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24049, "");
                if (sdkResponse.result == 0) {
                    int volume = 0;
                    // volume stays 0 when the key or the JSON is absent.
                    if (sdkResponse.json != null && !sdkResponse.json.isNull("volume")) {
                        try {
                            volume = sdkResponse.json.getInt("volume");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, volume);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取移动侦测配置
     */
    public void getMotionDetectConfig(final ISdkCallback<DevMotionDetect> callback) {
        // Reads motion detection settings with command 24033. The schedule becomes a long array,
        // and the area list becomes either structured rectangles or plain longs depending on what
        // the device sends.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24033, "");
                if (sdkResponse.result == 0) {
                    DevMotionDetect dmd = null;
                    if (sdkResponse.json != null) {
                        dmd = new DevMotionDetect();
                        try {
                            if (!sdkResponse.json.isNull("enable"))
                                dmd.enable = sdkResponse.json.getInt("enable");
                            if (!sdkResponse.json.isNull("linkage"))
                                dmd.linkage = sdkResponse.json.getInt("linkage");
                            if (!sdkResponse.json.isNull("snapInterval"))
                                dmd.snapInterval = sdkResponse.json.getInt("snapInterval");
                            if (!sdkResponse.json.isNull("triggerInterval"))
                                dmd.triggerInterval = sdkResponse.json.getInt("triggerInterval");
                            if (!sdkResponse.json.isNull("moveAlarmEnable"))
                                dmd.moveAlarmEnable = sdkResponse.json.getInt("moveAlarmEnable");
                            if (!sdkResponse.json.isNull("pirAlarmEnable"))
                                dmd.pirAlarmEnable = sdkResponse.json.getInt("pirAlarmEnable");
                            if (!sdkResponse.json.isNull("sensitivity"))
                                dmd.sensitivity = sdkResponse.json.getInt("sensitivity");
                            if (!sdkResponse.json.isNull("schedule")) {
                                JSONArray jsonArray = sdkResponse.json.getJSONArray("schedule");
                                dmd.schedule = new long[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    dmd.schedule[i] = jsonArray.getLong(i);
                                }
                            }
                            if (!sdkResponse.json.isNull("area")) {
                                JSONArray jsonArray = sdkResponse.json.getJSONArray("area");
                                // The kind of area data is chosen by the class of the first
                                // element: a JSONObject fills areaAmba and clears areaHisi,
                                // anything else fills areaHisi and clears areaAmba. An empty area
                                // array makes get(0) throw, so the settings parsed before it are
                                // posted without area data.
                                Class tClass = jsonArray.get(0).getClass();

                                if (tClass.equals(JSONObject.class)) {
                                    dmd.areaAmba = new DevMotionDetect.AreaInfo[jsonArray.length()];
                                    dmd.areaHisi = null;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        dmd.areaAmba[i] = new DevMotionDetect.AreaInfo();
                                        // Each rectangle must carry all six keys; getInt throws on
                                        // a missing one, which ends parsing and posts what was
                                        // filled so far.
                                        dmd.areaAmba[i].enable = obj.getInt("enable");
                                        dmd.areaAmba[i].x = obj.getInt("x");
                                        dmd.areaAmba[i].y = obj.getInt("y");
                                        dmd.areaAmba[i].width = obj.getInt("width");
                                        dmd.areaAmba[i].height = obj.getInt("height");
                                        dmd.areaAmba[i].sensitivity = obj.getInt("sensitivity");
                                    }
                                } else {
                                    dmd.areaHisi = new long[jsonArray.length()];
                                    dmd.areaAmba = null;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        dmd.areaHisi[i] = jsonArray.getLong(i);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, dmd);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置移动侦测配置
     */
    public void setMotionDetectConfig(final DevMotionDetect devMotionDetect, final ISdkCallback<DevMotionDetect> callback) {
        // devMotionDetect.schedule must be non-null because its length is read. areaAmba is sent
        // when present, otherwise areaHisi; with both null an empty area array is sent. On success
        // the same object is returned.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("enable", devMotionDetect.enable);
                    jsonObject.put("linkage", devMotionDetect.linkage);
                    jsonObject.put("snapInterval", devMotionDetect.snapInterval);
                    jsonObject.put("triggerInterval", devMotionDetect.triggerInterval);
                    jsonObject.put("moveAlarmEnable", devMotionDetect.moveAlarmEnable);
                    jsonObject.put("pirAlarmEnable", devMotionDetect.pirAlarmEnable);
                    jsonObject.put("sensitivity", devMotionDetect.sensitivity);
                    JSONArray scheduleArray = new JSONArray();
                    for (int i = 0; i < devMotionDetect.schedule.length; i++) {
                        scheduleArray.put(devMotionDetect.schedule[i]);
                    }
                    jsonObject.put("schedule", scheduleArray);
                    JSONArray areaArray = new JSONArray();
                    if (null != devMotionDetect.areaAmba) {
                        for (int i = 0; i < devMotionDetect.areaAmba.length; i++) {
                            JSONObject areaObject = new JSONObject();
                            areaObject.put("enable", devMotionDetect.areaAmba[i].enable);
                            areaObject.put("x", devMotionDetect.areaAmba[i].x);
                            areaObject.put("y", devMotionDetect.areaAmba[i].y);
                            areaObject.put("width", devMotionDetect.areaAmba[i].width);
                            areaObject.put("height", devMotionDetect.areaAmba[i].height);
                            areaObject.put("sensitivity", devMotionDetect.areaAmba[i].sensitivity);
                            areaArray.put(areaObject);
                        }
                    } else if (null != devMotionDetect.areaHisi) {
                        for (int i = 0; i < devMotionDetect.areaHisi.length; i++) {
                            areaArray.put(devMotionDetect.areaHisi[i]);
                        }
                    }
                    jsonObject.put("area", areaArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 24031, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, devMotionDetect);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 获取音频侦测配置
     */
    public void getAudioDetectConfig(final ISdkCallback<DevAudioDetect> callback) {
        // Reads audio detection settings with command 32021; with result 0 and no JSON, onSuccess
        // receives null, otherwise a DevAudioDetect with the present keys and a long schedule
        // array.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 32021, "");
                if (sdkResponse.result == 0) {
                    DevAudioDetect dad = null;
                    if (sdkResponse.json != null) {
                        dad = new DevAudioDetect();
                        try {
                            if (!sdkResponse.json.isNull("enable"))
                                dad.enable = sdkResponse.json.getInt("enable");
                            if (!sdkResponse.json.isNull("linkage"))
                                dad.linkage = sdkResponse.json.getInt("linkage");
                            if (!sdkResponse.json.isNull("snapInterval"))
                                dad.snapInterval = sdkResponse.json.getInt("snapInterval");
                            if (!sdkResponse.json.isNull("triggerInterval"))
                                dad.triggerInterval = sdkResponse.json.getInt("triggerInterval");
                            if (!sdkResponse.json.isNull("sensitivity"))
                                dad.sensitivity = sdkResponse.json.getInt("sensitivity");
                            if (!sdkResponse.json.isNull("schedule")) {
                                JSONArray jsonArray = sdkResponse.json.getJSONArray("schedule");
                                dad.schedule = new long[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    dad.schedule[i] = jsonArray.getLong(i);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    postSuccess(callback, dad);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }

    /**
     * 设置音频侦测配置
     */
    public void setAudioDetectConfig(final DevAudioDetect devAudioDetect, final ISdkCallback<DevAudioDetect> callback) {
        // devAudioDetect.schedule must be non-null since its length is read; the five settings and
        // the schedule go out with command 32019, and the same object is returned on success.
        Global.es.execute(new Runnable() {
            @Override
            public void run() {
                int loginResult = login();
                if (loginResult != 0) {
                    postLoginError(callback, loginResult);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("enable", devAudioDetect.enable);
                    jsonObject.put("linkage", devAudioDetect.linkage);
                    jsonObject.put("snapInterval", devAudioDetect.snapInterval);
                    jsonObject.put("triggerInterval", devAudioDetect.triggerInterval);
                    jsonObject.put("sensitivity", devAudioDetect.sensitivity);
                    JSONArray scheduleArray = new JSONArray();
                    for (int i = 0; i < devAudioDetect.schedule.length; i++) {
                        scheduleArray.put(devAudioDetect.schedule[i]);
                    }
                    jsonObject.put("schedule", scheduleArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponse sdkResponse = CmdHelper.sendCmd(handle, 32019, jsonObject.toString());
                if (sdkResponse.result == 0) {
                    postSuccess(callback, devAudioDetect);
                } else {
                    postError(callback, sdkResponse.result);
                }
            }
        });
    }
}
