package com.callavex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callavex.http.service.DHBlelockService;
import com.callavex.http.service.DHDoorbellService;
import com.callavex.http.service.DHService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DHSender {
    private DHService service;
    private DHDoorbellService doorbellService;
    private DHBlelockService blelockService;
    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder httpBuilder;
    private MD5 md5;
    private Context context;
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    private static final int DEFAULT_READ_TIMEOUT = 60;
    private static final int DEFAULT_WRITE_TIMEOUT = 60;
    private String ordinaryApiUrl = "http://api.vendor.example";
    private String resUploadUrl = "http://res.vendor.example";
    private String pushUrl = "http://push.vendor.example";
    private String nowHttpUrl = "";
    /**
     * 拦截器
     */
    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(addPublicParameter(chain.request()));
        }
    };

    public void initContext(Context context) {
        this.context = context;
    }

    public void setOrdinaryApiUrl(String ordinaryApiUrl) {
        this.ordinaryApiUrl = ordinaryApiUrl;
    }

    public void setResUploadUrl(String resUploadUrl) {
        this.resUploadUrl = resUploadUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setSeverUrl(String ordinaryApiUrl, String resUploadUrl, String pushUrl) {
        this.ordinaryApiUrl = ordinaryApiUrl;
        this.resUploadUrl = resUploadUrl;
        this.pushUrl = pushUrl;
    }

    public void OpenHttpLog() {
        HttpLoggingInterceptor httpLogInterceptor = new HttpLoggingInterceptor();
        httpLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpBuilder.addInterceptor(httpLogInterceptor);
        createRetrofitAndService();
        nowHttpUrl = ordinaryApiUrl;
    }

    private void createHttpBuilder() {
        httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(this.httpInterceptor)
                .retryOnConnectionFailure(false);
    }

    private void createRetrofitAndService() {
        retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpBuilder.build())
                .baseUrl(ordinaryApiUrl);

        retrofit = retrofitBuilder.build();
        service = retrofit.create(DHService.class);
        doorbellService = retrofit.create(DHDoorbellService.class);
        blelockService = retrofit.create(DHBlelockService.class);
    }

    public DHSender() {
        md5 = new MD5();
        createHttpBuilder();
        createRetrofitAndService();
    }

    private static class DHSenderHolder {
        private static final DHSender INSTANCE = new DHSender();
    }

    public static DHSender getInstance() {
        return DHSenderHolder.INSTANCE;
    }

    private Request addPublicParameter(Request request) {
        HttpUrl.Builder httpUrlBuilder = request
                .url()
                .newBuilder()
                .addEncodedQueryParameter("fappversion",
                        DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_FAPPVERSION"))
                .addEncodedQueryParameter("fipaddr",
                        DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_FIPADDR"))
                .addEncodedQueryParameter("fplatform", "1")
                .addEncodedQueryParameter("fpkname", "com.elvavik.vcare")
                .addEncodedQueryParameter("fapplan", HttpUtils.getCountryLanguage(context));

        // 判断自动登录是否打开
        boolean isToLogin = DHSharedPrefreUtils.getInstance().getBooleanData(context, "HTTP_IS_TO_LOGIN");
        if (isToLogin) {
            //添加sessionId
            httpUrlBuilder.addEncodedQueryParameter("sessionid", DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_SESSIONID"));
        } else {
            //添加sessionId
            httpUrlBuilder.addEncodedQueryParameter("sessionid", "");
        }

        return request
                .newBuilder()
                .method(request.method(), request.body())
                .addHeader("Connection", "close")
                .url(httpUrlBuilder.build())
                .build();
    }

    private <T> void toSubscribe(Observable<T> o, DHProgressSubscriber<T> s) {
        o.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                s.onSubscriberStart();
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    private void cutoverService(String httpUrl) {
        if (nowHttpUrl.equals(httpUrl)) {
            return;
        }
        nowHttpUrl = httpUrl;
        retrofitBuilder.baseUrl(httpUrl);
        retrofit = retrofitBuilder.build();
        service = retrofit.create(DHService.class);
        doorbellService = retrofit.create(DHDoorbellService.class);
        blelockService = retrofit.create(DHBlelockService.class);
    }

    public void login(String usname, String pword, String smscode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pword = md5.getMD5ofStr(pword);
        Observable observable = service.login(usname, pword, smscode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void getPhoneSmsCode(String Phone, String smsafunc, String type, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable<DHBaseResult> observable = service.getPhoneSmsCode(Phone, smsafunc, type);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void checkPhoneSmsCode(String Phone, String smscode, String fStoreUUID, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.checkPhoneSmsCode(Phone, smscode, fStoreUUID);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void phoneRigster(String Phone, String receiptUUID, String pWord, String smscode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.phoneRigster(Phone, receiptUUID, pWord, smscode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void pwdReset(String uName, String receiptCode, String pWord, String smscode, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.pwdReset(uName, receiptCode, pWord, smscode);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void pwdModify(String oldPsw, String nPsw, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        String oldPs = md5.getMD5ofStr(oldPsw);
        String newPs = md5.getMD5ofStr(nPsw);
        Observable recordobservable = service.pwdModify(oldPs, newPs);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void logout(String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.logout(jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void updateUserInfo(String jsonData, String userId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.updateUserInfo(jsonData, userId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    @Deprecated
    public void queryUserInfo(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = service.queryUserInfo();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void uploadUserHead(String token, String filePath, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("DHSender", "file not exists");
            return;
        }

        cutoverService(resUploadUrl);

        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("aImage", "file.jpg", requestFile);
        Observable recordobservable = service.uploadUserHead(token, body);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    @Deprecated
    public void getMyDeviceList(String aToken, String fUserId, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getMyDeviceList(aToken, fUserId);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void createGroup(String aToken, String fGroupName, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.createGroup(aToken, fGroupName);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void updateGroupInfo(String aToken, String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.updateGroupInfo(aToken, jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void addGroupMember(String aToken, String fGroupId, String fUserId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.addGroupMember(aToken, fGroupId, fUserId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void deleteGroupMember(String aToken, String fMucid, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.deleteGroupMember(aToken, fMucid);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getMyGroupList(String aToken, String fUserId, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getMyGroupList(aToken, fUserId);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getGroupInfo(String fGroupId, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getGroupInfo(fGroupId);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void joinGroup(String einfo, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.joinGroup(einfo);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void saveUserFeedback(String jsonData, String atoken, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.saveUserFeedback(jsonData, atoken);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getAppUpgradeAddress(String appVersion, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getAppUpgradeAddress("1", appVersion);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void uploadAudioFile(String aToken, String filePath, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("DHSender", "file not exists");
            return;
        }

        cutoverService(resUploadUrl);

        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("aVoice", "androidAudio.amr", requestFile);
        Observable recordobservable = service.uploadVoiceFile(aToken, body);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void downloadAudioFile(String aToken, DHSubscriberListener<ResponseBody> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);

        Observable recordobservable = service.downloadVoiceFile(aToken);
        DHProgressSubscriber<ResponseBody> progressSubscriber = new DHProgressSubscriber<ResponseBody>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void downAppUpdateFile(String fname, DHSubscriberListener<ResponseBody> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);

        Observable recordobservable = service.downAppUpdateFile(fname);
        DHProgressSubscriber<ResponseBody> progressSubscriber = new DHProgressSubscriber<ResponseBody>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void bindingPushToken(String aToken, String userId, String token, String deviceType, String deviceId, String fAppId, String fAppKey, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(pushUrl);

        Observable observable = service.bindingPushToken(aToken, userId, token, deviceType, deviceId, fAppId, fAppKey);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void unbindALiPush(String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(pushUrl);

        Observable observable = service.unbindALiPush(jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void getSystemMessagesList(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = service.getSystemMessagesList();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void getSysteMsessageInfo(String messageId, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = service.getSysteMsessageInfo(messageId);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    //下载文件
    public void downFile(String url, DHSubscriberListener<ResponseBody> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);

        Observable recordobservable = service.downFile(url);
        DHProgressSubscriber<ResponseBody> progressSubscriber = new DHProgressSubscriber<ResponseBody>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void uploadPictureByProgress(String aToken, MultipartBody.Part fileParent, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);
        Observable recordobservable = service.uploadUserHead(aToken, fileParent);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getMyDeviceList(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getMyDeviceList();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void findUserByAccount(String account, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.findUserByAccount(account);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getSmsSupportCode(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getSmsSupportCode();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getEmailCode(String email, String afunc, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getEmailCode(email, afunc);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void checkEmailCode(String email, String emailCode, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.checkEmailCode(email, emailCode);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void registerByEmail(String email, String pWord, String emailCode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.registerByEmail(email, pWord, emailCode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void pwdResetByEmail(String email, String pWord, String emailCode, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.pwdResetByEmail(email, pWord, emailCode);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void thirdLogin(String openId, String platform, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.thirdLogin(openId, platform);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void thirdBindUser(String openId, String platform, String nick, String head, String confirm, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        confirm = md5.getMD5ofStr(confirm);
        Observable recordobservable = service.thirdBindUser(openId, platform, nick, head, confirm);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void phoneNumBind(String aToken, String phone, String smscode, String confirm, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        String password = TextUtils.isEmpty(confirm) ? null : md5.getMD5ofStr(confirm);
        Observable recordobservable = service.phoneNumBind(aToken, phone, smscode, password);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void emailBind(String aToken, String email, String confirm, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        String password = TextUtils.isEmpty(confirm) ? null : md5.getMD5ofStr(confirm);
        Observable recordobservable = service.emailBind(aToken, email, password);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void sendWxSubMessage(String openId, int fType, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.sendWxSubscreMessage(openId, fType);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void queryUserInfos(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.queryUserInfos();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void bindWeChatLogin(String unionId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.bindWeChatLogin(unionId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void leaveGroup(String groupId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.leaveGroup(groupId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void dissolveGroup(String groupId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.dissolveGroup(groupId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void deviceMoveGroup(String jsonData, String fmucid, String touserid, String fonefactoryname, String fonedevuuid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.deviceMoveGroup(jsonData, fmucid, touserid, fonefactoryname, fonedevuuid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void unbindDevice(String fonedevuuid, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.unbindDevice(fonedevuuid);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDeviceSongList(String jsonData, String fonedevid, String pagesize, String pageindex, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getDeviceSongList(jsonData, fonedevid, pagesize, pageindex);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDeviceInfo(String fonedevuuid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getDeviceInfo(fonedevuuid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void updateDeviceInfo(String aToken, String fonedevuuid, String fonealias, String fonenote, String fextendinfo, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.updateDeviceInfo(aToken, fonedevuuid, fonealias, fonenote, fextendinfo);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDoorbellLeaveMessageWaitTime(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getDoorbellLeaveMessageWaitTime();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDoorbellAlarmInfo(String fbarcode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getAlarmInfo(fbarcode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDoorbellTimeZone(String fbarcode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getTimeZone(fbarcode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDoorbellVideoFormat(String fbarcode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getVideoFormat(fbarcode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void setVideobellAttr(String jsonData, String fbarcode, String rectime, String alarm, String silencemode, String leavemsgwait, String socket, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.setVideobellAttr(jsonData, fbarcode, rectime, alarm, silencemode, leavemsgwait, socket);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getDoorbellRemoteRecordList(String jsonData, String fbarcode, String Stime, String Etime, String pagecount, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getRemoteRecordList(jsonData, fbarcode, Stime, Etime, pagecount);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void lockShare(String aToken, String macaddr, String fhouruid, String jsonData, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.lockShare(aToken, macaddr, fhouruid, jsonData);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getlockShareList(String macaddr, Integer shareState, Integer offerType, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getlockShareList(macaddr, shareState, offerType);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void stopLockShare(String aToken, String macaddr, String fhouruid, String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.stopLockShare(aToken, macaddr, fhouruid, jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void StopLockAllShare(String macaddr, String fhouruid, String jsonData, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.StopLockAllShare(macaddr, fhouruid, jsonData);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void bindLock(String aToken, Integer blowmode, String macaddr, Integer versionid, String jsonData, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.bindLock(aToken, blowmode, macaddr, versionid, jsonData);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void confirmLockBind(String aToken, String macaddr, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.confirmLockBind(aToken, macaddr);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void unbindLock(String aToken, String fhouruid, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.unbindLock(aToken, fhouruid);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void rsetLockAttr(String macaddr, String fhouruid, Integer optype, String optypename, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.rsetLockAttr(macaddr, fhouruid, optype, optypename);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getLockAttr(String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockAttr(fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getLockManageID(String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockManageID(fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getLockDynaCip(String fhouruid, Integer fsetid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockDynaCip(fhouruid, fsetid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void confirmLockDynaCip(String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.confirmLockDynaCip(fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void createNumcip(String fmacaddr, int flen, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.createNumcip(fmacaddr, flen);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getLockNumcipList(String fhouruid, Integer fcreatetype, Integer flen, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockNumcipList(fhouruid, fcreatetype, flen);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void deleteLockNumcip(String fmacaddr, String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.deleteLockNumcip(fmacaddr, fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void uploadLockRecord(String fhouruid, String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.uploadLockRecord(fhouruid, jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void getLockRecordList(String fmacaddr, String acluid, String fhouruid, Integer size, Integer deviation, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockRecordList(fmacaddr, acluid, fhouruid, size, deviation);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void findOwner(String fmacaddr, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.findOwner(fmacaddr);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void authcode(String fmacaddr, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.authcode(fmacaddr);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void bindByQrcode(String aToken, String code, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = blelockService.bindByQrcode(aToken, code);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    public void getServerTime(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);
        Observable observable = service.getServerTime();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }
}
