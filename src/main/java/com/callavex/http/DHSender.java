/*
 * Wraps a set of Retrofit service interfaces behind one shared object, so app code can call server
 * endpoints as plain methods and get results through listeners. Each request method first calls
 * cutoverService to point the shared Retrofit at one of three base URLs. It then takes an
 * Observable from a service proxy and passes it to toSubscribe, which runs the call on an IO
 * thread and delivers results on the Android main thread through a DHProgressSubscriber. Every
 * request goes through one OkHttp interceptor that appends common query parameters and a session
 * id, read from shared preferences with the stored Context. Password arguments are MD5-hashed here
 * before they reach the service.
 */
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

/**
 * Holds the OkHttp and Retrofit configuration, the Retrofit instance for the current base URL and
 * the three service proxies built from it. getInstance returns one shared object, but the
 * constructor is public, so callers can also create separate instances with their own state.
 */
public class DHSender {
    /**
     * Proxy for the general account, group, message and file endpoints. cutoverService replaces it
     * on every base URL switch, so a copy held outside this class would keep using the old base
     * URL.
     */
    private DHService service;
    /**
     * Proxy for the doorbell endpoints, rebuilt together with service so all three proxies always
     * share one base URL.
     */
    private DHDoorbellService doorbellService;
    /**
     * Proxy for the lock endpoints, replaced at the same moments as the other two proxies.
     */
    private DHBlelockService blelockService;
    /**
     * Retrofit instance built for the base URL held in nowHttpUrl, except right after
     * construction, when nowHttpUrl is still empty.
     */
    private Retrofit retrofit;
    /**
     * The builder is kept so cutoverService can change only the base URL, while the Gson
     * converter, the RxJava2 call adapter and the OkHttp client stay as they are.
     */
    private Retrofit.Builder retrofitBuilder;
    /**
     * The OkHttp builder is kept after construction so OpenHttpLog can add an interceptor to it
     * and build a new client from it.
     */
    private OkHttpClient.Builder httpBuilder;
    /**
     * Hasher used by every method that sends a password; the plain text is replaced before the
     * service call.
     */
    private MD5 md5;
    /**
     * Read by addPublicParameter on every request, for preference lookups and the language
     * parameter, so initContext has to run before the first request is sent.
     */
    private Context context;
    /**
     * Connect timeout in seconds; a host that cannot be reached fails after 10 seconds.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    /**
     * Read timeout in seconds, longer than the connect timeout so large downloads and slow
     * responses have time to finish.
     */
    private static final int DEFAULT_READ_TIMEOUT = 60;
    private static final int DEFAULT_WRITE_TIMEOUT = 60;
    /**
     * Base URL for most endpoints, including all doorbell and lock calls; setOrdinaryApiUrl or
     * setSeverUrl replace it.
     */
    private String ordinaryApiUrl = "http://api.vendor.example";
    /**
     * Base URL for uploads and downloads: user head and audio uploads, picture uploads and every
     * file download method.
     */
    private String resUploadUrl = "http://res.vendor.example";
    /**
     * Base URL used only by bindingPushToken and unbindALiPush.
     */
    private String pushUrl = "http://push.vendor.example";
    /**
     * Base URL the current retrofit was last switched to. It starts empty, so the first
     * cutoverService call always rebuilds, even when it asks for the same URL the constructor
     * used.
     */
    private String nowHttpUrl = "";
    /**
     * 拦截器
     */
    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The rewritten request, not the original, is passed on down the chain. Any
            // interceptor added later, such as the logging one from OpenHttpLog, therefore sees
            // the added query parameters and header.
            return chain.proceed(addPublicParameter(chain.request()));
        }
    };

    /**
     * The reference is kept for as long as this object lives, and every request reads it again, so
     * a later call replaces the Context for all later requests.
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * Only the field changes here. The new URL takes effect the next time a request method passes
     * this field to cutoverService, which sees that it differs from nowHttpUrl and rebuilds.
     */
    public void setOrdinaryApiUrl(String ordinaryApiUrl) {
        this.ordinaryApiUrl = ordinaryApiUrl;
    }

    /**
     * Takes effect at the next upload or download, when cutoverService compares it against
     * nowHttpUrl and finds a new value.
     */
    public void setResUploadUrl(String resUploadUrl) {
        this.resUploadUrl = resUploadUrl;
    }

    /**
     * Takes effect at the next push binding call. Until then, requests in flight keep the base URL
     * they were built with.
     */
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Replaces all three base URLs at once. As with the single setters, nothing is rebuilt until
     * the next request switches to one of them.
     */
    public void setSeverUrl(String ordinaryApiUrl, String resUploadUrl, String pushUrl) {
        this.ordinaryApiUrl = ordinaryApiUrl;
        this.resUploadUrl = resUploadUrl;
        this.pushUrl = pushUrl;
    }

    /**
     * Turns on full request and response logging. The client already built does not see changes to
     * httpBuilder, so the Retrofit instance and the proxies are rebuilt afterwards.
     */
    public void OpenHttpLog() {
        HttpLoggingInterceptor httpLogInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the request line, headers and bodies of both request and response,
        // including hashed passwords and session ids in query strings.
        httpLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Added after the parameter interceptor, so OkHttp runs it second and it logs the URL with
        // the common parameters already appended.
        httpBuilder.addInterceptor(httpLogInterceptor);
        createRetrofitAndService();
        // createRetrofitAndService always uses ordinaryApiUrl, so nowHttpUrl is set to match. A
        // following call on the same base URL then skips the rebuild.
        nowHttpUrl = ordinaryApiUrl;
    }

    /**
     * Builds the single client configuration shared by every request; all proxies use a client
     * built from it.
     */
    private void createHttpBuilder() {
        httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(this.httpInterceptor)
                .retryOnConnectionFailure(false);
    }

    /**
     * Builds a fresh Retrofit on ordinaryApiUrl with a newly built OkHttp client and recreates all
     * three proxies from it. It is used at construction and by OpenHttpLog.
     */
    private void createRetrofitAndService() {
        retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpBuilder.build())
                .baseUrl(ordinaryApiUrl);

        // The Retrofit builder keeps its settings, so later base URL switches only change baseUrl
        // and build again.
        retrofit = retrofitBuilder.build();
        service = retrofit.create(DHService.class);
        doorbellService = retrofit.create(DHDoorbellService.class);
        blelockService = retrofit.create(DHBlelockService.class);
    }

    /**
     * Order matters: httpBuilder has to exist before createRetrofitAndService, which builds the
     * client from it.
     */
    public DHSender() {
        md5 = new MD5();
        createHttpBuilder();
        createRetrofitAndService();
    }

    /**
     * The JVM initializes this holder class, and so creates INSTANCE, once, when getInstance is
     * first called, not when DHSender itself is loaded.
     */
    private static class DHSenderHolder {
        private static final DHSender INSTANCE = new DHSender();
    }

    /**
     * Every caller gets the same object, so base URLs, logging and the Context set through it are
     * shared app-wide.
     */
    public static DHSender getInstance() {
        return DHSenderHolder.INSTANCE;
    }

    /**
     * Appends app version, IP address, platform, package name and language to the query of each
     * request, then a session id. Example: a GET for path/a?x=1 leaves as
     * path/a?x=1&fappversion=…&fipaddr=…&fplatform=1&fpkname=…&fapplan=…&sessionid=…. Keys are
     * appended, not set, so a key the service already put in the query is sent twice.
     */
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
        // The sessionid key is always present. It carries the stored session id only when the
        // auto-login flag is set, and is sent with an empty value otherwise.
        if (isToLogin) {
            //添加sessionId
            httpUrlBuilder.addEncodedQueryParameter("sessionid", DHSharedPrefreUtils.getInstance().getStringData(context, "HTTP_SESSIONID"));
        } else {
            //添加sessionId
            httpUrlBuilder.addEncodedQueryParameter("sessionid", "");
        }

        // Copies method and body unchanged and swaps in the extended URL. Connection: close asks
        // that the connection not be kept open for reuse after the response.
        return request
                .newBuilder()
                .method(request.method(), request.body())
                .addHeader("Connection", "close")
                .url(httpUrlBuilder.build())
                .build();
    }

    /**
     * Runs every request the same way: the network call happens on an IO thread, and onNext,
     * onError and onComplete reach the subscriber on the Android main thread.
     */
    private <T> void toSubscribe(Observable<T> o, DHProgressSubscriber<T> s) {
        // doOnSubscribe sits above subscribeOn, so the subscription reaches it on the IO scheduler
        // and onSubscriberStart runs on an IO thread, not on the caller's thread.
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

    /**
     * Points retrofit and all three proxies at httpUrl. A request method calls it before taking a
     * proxy, because the proxy fields are swapped here.
     */
    private void cutoverService(String httpUrl) {
        // Consecutive calls on the same base URL reuse the current proxies. Example: login then
        // logout rebuild at most once, but uploadUserHead between them forces two rebuilds.
        if (nowHttpUrl.equals(httpUrl)) {
            return;
        }
        nowHttpUrl = httpUrl;
        // Reuses the stored builder, so the client, converter and call adapter stay the same and
        // only the base URL changes.
        retrofitBuilder.baseUrl(httpUrl);
        retrofit = retrofitBuilder.build();
        service = retrofit.create(DHService.class);
        doorbellService = retrofit.create(DHDoorbellService.class);
        blelockService = retrofit.create(DHBlelockService.class);
    }

    /**
     * Signs in with a user name, a password hashed here, and a token. The JSON response reaches
     * the listener on the main thread.
     */
    public void login(String usname, String pword, String token, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        // The plain password is replaced by its MD5 digest before the service call, so the server
        // only ever receives the hash.
        pword = md5.getMD5ofStr(pword);
        // The raw Observable type lets the service's return type go unchecked; the listener's
        // JsonObject type decides how results are used.
        Observable observable = service.login(usname, pword, token);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Requests an SMS code for a country code and number; reg is passed through unchanged and the
     * outcome arrives as a DHBaseResult.
     */
    public void getPhoneSmsCode(String countryCode, String tel, String reg, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable<DHBaseResult> observable = service.getPhoneSmsCode(countryCode, tel, reg);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Sends the code received by SMS back for checking. Nothing here hashes or changes the code.
     */
    public void checkPhoneSmsCode(String countryCode, String tel, String code, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.checkPhoneSmsCode(countryCode, tel, code);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Registers by phone. The password is hashed here, and the code from getPhoneSmsCode is sent
     * as given.
     */
    public void phoneRigster(String countryCode, String tel, String pWord, String code, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.phoneRigster(countryCode, tel, pWord, code);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Resets the password by phone with an SMS code; only pWord is hashed, and the other arguments
     * go through as given.
     */
    public void pwdReset(String countryCode, String tel, String pWord, String code, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.pwdReset(countryCode, tel, pWord, code);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Both the old and the new password are hashed separately before the call, so the server
     * compares digests.
     */
    public void pwdModify(String oldPsw, String nPsw, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        String oldPs = md5.getMD5ofStr(oldPsw);
        String newPs = md5.getMD5ofStr(nPsw);
        Observable recordobservable = service.pwdModify(oldPs, newPs);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Passes ipAddr as its own argument, in addition to the fipaddr query parameter the
     * interceptor reads from preferences.
     */
    public void logout(String ipAddr, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.logout(ipAddr);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Sends nickname and URL as given; no upload happens here, so url has to point at something
     * already stored.
     */
    public void updateUserInfo(String nick, String url, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.updateUserInfo(nick, url);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Deprecated; queryUserInfos below calls a separate service method with the same arguments and
     * listener type.
     */
    @Deprecated
    public void queryUserInfo(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = service.queryUserInfo();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Uploads a local image as multipart form data to resUploadUrl. If the file is missing, it
     * logs and returns without calling the listener at all, so no callback signals the failure.
     */
    public void uploadUserHead(String tag, String filePath, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("DHSender", "file not exists");
            return;
        }

        // The switch happens only after the existence check, so a missing file leaves the current
        // base URL and proxies unchanged.
        cutoverService(resUploadUrl);

        // The whole file is streamed as application/octet-stream, whatever its real format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The part name and file name are fixed, so the server always receives file.jpg regardless
        // of the local file's name or type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("aImage", "file.jpg", requestFile);
        Observable recordobservable = service.uploadUserHead(tag, body);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Deprecated paged variant; the overload without arguments below calls the service's
     * no-argument getMyDeviceList.
     */
    @Deprecated
    public void getMyDeviceList(String pageNo, String pageSize, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getMyDeviceList(pageNo, pageSize);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Creates a group from a device id and a name; the JSON reply goes to the listener.
     */
    public void createGroup(String deviceId, String name, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.createGroup(deviceId, name);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Renames an existing group and reports only a DHBaseResult.
     */
    public void updateGroupInfo(String groupId, String name, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.updateGroupInfo(groupId, name);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * isDevice is passed through as a string, so the caller decides its value and format.
     */
    public void addGroupMember(String groupId, String userId, String isDevice, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.addGroupMember(groupId, userId, isDevice);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    public void deleteGroupMember(String groupId, String userId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.deleteGroupMember(groupId, userId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * pageNo and pageSize are strings handed over unchanged, with no range check in this method.
     */
    public void getMyGroupList(String pageNo, String pageSize, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getMyGroupList(pageNo, pageSize);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Fetches one group's details by id on ordinaryApiUrl.
     */
    public void getGroupInfo(String fGroupId, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getGroupInfo(fGroupId);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Joins a group by id and reports a DHBaseResult.
     */
    public void joinGroup(String groupId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.joinGroup(groupId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Sends the feedback text and a phone number unchanged to ordinaryApiUrl.
     */
    public void saveUserFeedback(String tel, String msg, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.saveUserFeedback(tel, msg);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Passes the literal "1" as the first argument, the same value the interceptor sends as
     * fplatform, together with the caller's version string.
     */
    public void getAppUpgradeAddress(String appVersion, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getAppUpgradeAddress("1", appVersion);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Same flow as uploadUserHead: a missing file is only logged and the listener is never called.
     * Otherwise the file goes to resUploadUrl.
     */
    public void uploadAudioFile(String tag, String filePath, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("DHSender", "file not exists");
            return;
        }

        cutoverService(resUploadUrl);

        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Fixed part name and file name, so every upload from here arrives as androidAudio.amr.
        MultipartBody.Part body = MultipartBody.Part.createFormData("aVoice", "androidAudio.amr", requestFile);
        Observable recordobservable = service.uploadVoiceFile(tag, body);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Downloads from resUploadUrl. The listener receives the raw ResponseBody, and reading and
     * closing it is up to the listener.
     */
    public void downloadAudioFile(String url, DHSubscriberListener<ResponseBody> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);

        Observable recordobservable = service.downloadVoiceFile(url);
        DHProgressSubscriber<ResponseBody> progressSubscriber = new DHProgressSubscriber<ResponseBody>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Same handling as downloadAudioFile, but through the service's app update method; the body is
     * delivered unread.
     */
    public void downAppUpdateFile(String url, DHSubscriberListener<ResponseBody> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);

        Observable recordobservable = service.downAppUpdateFile(url);
        DHProgressSubscriber<ResponseBody> progressSubscriber = new DHProgressSubscriber<ResponseBody>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * The only push call that sends tokens. It switches to pushUrl, so the next ordinaryApiUrl
     * request has to rebuild the proxies again.
     */
    public void bindingPushToken(String userId, String isDebug, String brand, String getuiDeviceId, String meizuDeviceId, String aliDeviceId, String googleDeviceId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(pushUrl);

        // All device id arguments are forwarded in order; the caller passes whichever ones apply.
        Observable observable = service.bindingPushToken(userId, isDebug, brand, getuiDeviceId, meizuDeviceId, aliDeviceId, googleDeviceId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Also runs on pushUrl and sends only the user id.
     */
    public void unbindALiPush(String userId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(pushUrl);

        Observable observable = service.unbindALiPush(userId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Lists system messages from ordinaryApiUrl; takes no arguments beyond the common query
     * parameters.
     */
    public void getSystemMessagesList(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = service.getSystemMessagesList();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Fetches one system message by id.
     */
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

    /**
     * Unlike uploadUserHead, the caller builds the multipart part, so the part name, file name and
     * any progress tracking in its body are the caller's choice. No existence check is made here.
     */
    public void uploadPictureByProgress(String tag, MultipartBody.Part fileParent, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(resUploadUrl);
        Observable recordobservable = service.uploadUserHead(tag, fileParent);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * No paging arguments here, unlike the deprecated overload above.
     */
    public void getMyDeviceList(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getMyDeviceList();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Looks up a user by account string and returns the JSON reply.
     */
    public void findUserByAccount(String account, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.findUserByAccount(account);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Requests a list from the server with no arguments beyond the common parameters.
     */
    public void getSmsSupportCode(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getSmsSupportCode();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Asks for an email code. afunc is passed through unchanged, much like reg in getPhoneSmsCode.
     */
    public void getEmailCode(String email, String afunc, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.getEmailCode(email, afunc);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Checks a code received by email; neither argument is hashed.
     */
    public void checkEmailCode(String email, String emailCode, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.checkEmailCode(email, emailCode);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Email counterpart of phoneRigster: the password is hashed, and the email code is sent as
     * given.
     */
    public void registerByEmail(String email, String pWord, String emailCode, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.registerByEmail(email, pWord, emailCode);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Email counterpart of pwdReset; only pWord is hashed.
     */
    public void pwdResetByEmail(String email, String pWord, String emailCode, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pWord = md5.getMD5ofStr(pWord);
        Observable recordobservable = service.pwdResetByEmail(email, pWord, emailCode);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Signs in through another account type with a type and a code; there is no password and so no
     * hashing.
     */
    public void thirdLogin(String type, String code, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.thirdLogin(type, code);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Binds another account type to an existing account. pwd is hashed even when empty, unlike
     * phoneNumBind and emailBind.
     */
    public void thirdBindUser(String thirdType, String token, String type, String account, String pwd, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        pwd = md5.getMD5ofStr(pwd);
        Observable recordobservable = service.thirdBindUser(thirdType, token, type, account, pwd);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * An empty or null pwd is sent as null rather than hashed, so binding can work without setting
     * a password. Example: pwd "" gives a null password argument.
     */
    public void phoneNumBind(String countryCode, String tel, String code, String pwd, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        String password = TextUtils.isEmpty(pwd) ? null : md5.getMD5ofStr(pwd);
        Observable recordobservable = service.phoneNumBind(countryCode, tel, code, password);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Same rule as phoneNumBind: a password is hashed only when it is non-empty.
     */
    public void emailBind(String email, String code, String pwd, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        String password = TextUtils.isEmpty(pwd) ? null : md5.getMD5ofStr(pwd);
        Observable recordobservable = service.emailBind(email, code, password);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * fType is an int passed straight through; the service method called is sendWxSubscreMessage.
     */
    public void sendWxSubMessage(String openId, int fType, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.sendWxSubscreMessage(openId, fType);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Non-deprecated user info query; like queryUserInfo, the reply arrives as a JsonObject.
     */
    public void queryUserInfos(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.queryUserInfos();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Sends a single code and reports a DHBaseResult.
     */
    public void bindWeChatLogin(String code, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.bindWeChatLogin(code);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Leaves a group by id.
     */
    public void leaveGroup(String groupId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.leaveGroup(groupId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Dissolves a group by id; like leaveGroup, the result is only a DHBaseResult.
     */
    public void dissolveGroup(String groupId, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.dissolveGroup(groupId);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Forwards all five strings unchanged, including createNew and name; the JSON reply goes to
     * the listener.
     */
    public void deviceMoveGroup(String groupId, String newGroupId, String userId, String createNew, String name, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = service.deviceMoveGroup(groupId, newGroupId, userId, createNew, name);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Doorbell calls use doorbellService, but still on ordinaryApiUrl, since cutoverService
     * rebuilds all three proxies on the same base URL.
     */
    public void unbindDevice(String fonedevuuid, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.unbindDevice(fonedevuuid);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Paging values are strings, given as pageSize before pageNo, the same order the service
     * method takes.
     */
    public void getDeviceSongList(String lang, String model, String pageSize, String pageNo, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getDeviceSongList(lang, model, pageSize, pageNo);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Reads one device's data by its id string.
     */
    public void getDeviceInfo(String fonedevuuid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getDeviceInfo(fonedevuuid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * All settings are strings passed through unchanged; no range is checked here.
     */
    public void updateDeviceInfo(String deviceId, String bellName, String volumeOut, String volumeIn, String musicNo, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.updateDeviceInfo(deviceId, bellName, volumeOut, volumeIn, musicNo);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * No device argument is passed here; the request carries only the common query parameters.
     */
    public void getDoorbellLeaveMessageWaitTime(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getDoorbellLeaveMessageWaitTime();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * The next three calls take the same fbarcode argument and each return JSON.
     */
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

    /**
     * jsonData is forwarded as a prebuilt string together with the separate fields; nothing here
     * checks or merges them.
     */
    public void setVideobellAttr(String jsonData, String fbarcode, String rectime, String alarm, String silencemode, String leavemsgwait, String socket, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.setVideobellAttr(jsonData, fbarcode, rectime, alarm, silencemode, leavemsgwait, socket);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Stime and Etime are passed through as strings with no format check.
     */
    public void getDoorbellRemoteRecordList(String jsonData, String fbarcode, String Stime, String Etime, String pagecount, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = doorbellService.getRemoteRecordList(jsonData, fbarcode, Stime, Etime, pagecount);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Lock calls use blelockService on ordinaryApiUrl; aToken, the MAC address and jsonData are
     * sent as given.
     */
    public void lockShare(String aToken, String macaddr, String fhouruid, String jsonData, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.lockShare(aToken, macaddr, fhouruid, jsonData);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * shareState and offerType are boxed Integers, so the caller can pass null.
     */
    public void getlockShareList(String macaddr, Integer shareState, Integer offerType, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getlockShareList(macaddr, shareState, offerType);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Ends one share and reports a DHBaseResult.
     */
    public void stopLockShare(String aToken, String macaddr, String fhouruid, String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.stopLockShare(aToken, macaddr, fhouruid, jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Takes no aToken, unlike stopLockShare, and returns JSON.
     */
    public void StopLockAllShare(String macaddr, String fhouruid, String jsonData, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.StopLockAllShare(macaddr, fhouruid, jsonData);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * First step of binding; confirmLockBind below is the separate confirmation call.
     */
    public void bindLock(String aToken, Integer blowmode, String macaddr, Integer versionid, String jsonData, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.bindLock(aToken, blowmode, macaddr, versionid, jsonData);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Confirms a bind with the same aToken and MAC address.
     */
    public void confirmLockBind(String aToken, String macaddr, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.confirmLockBind(aToken, macaddr);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Unbinds by fhouruid; the result is only a DHBaseResult.
     */
    public void unbindLock(String aToken, String fhouruid, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.unbindLock(aToken, fhouruid);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * optype and optypename are sent together unchanged.
     */
    public void rsetLockAttr(String macaddr, String fhouruid, Integer optype, String optypename, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.rsetLockAttr(macaddr, fhouruid, optype, optypename);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Reads attributes by fhouruid.
     */
    public void getLockAttr(String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockAttr(fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Same argument as getLockAttr, but a different service method.
     */
    public void getLockManageID(String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockManageID(fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * fsetid is a boxed Integer and is forwarded as given.
     */
    public void getLockDynaCip(String fhouruid, Integer fsetid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockDynaCip(fhouruid, fsetid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Separate confirmation call that follows getLockDynaCip.
     */
    public void confirmLockDynaCip(String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.confirmLockDynaCip(fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * flen is a primitive int, so it cannot be null, unlike the Integer arguments of the other
     * lock calls.
     */
    public void createNumcip(String fmacaddr, int flen, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.createNumcip(fmacaddr, flen);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Filters by fcreatetype and flen, both boxed Integers forwarded as given.
     */
    public void getLockNumcipList(String fhouruid, Integer fcreatetype, Integer flen, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockNumcipList(fhouruid, fcreatetype, flen);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Deletes by MAC address and fhouruid and returns JSON.
     */
    public void deleteLockNumcip(String fmacaddr, String fhouruid, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.deleteLockNumcip(fmacaddr, fhouruid);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Records arrive prebuilt in jsonData; nothing here batches or splits them.
     */
    public void uploadLockRecord(String fhouruid, String jsonData, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.uploadLockRecord(fhouruid, jsonData);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * size and deviation are forwarded to the service unchanged, with no range check here.
     */
    public void getLockRecordList(String fmacaddr, String acluid, String fhouruid, Integer size, Integer deviation, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.getLockRecordList(fmacaddr, acluid, fhouruid, size, deviation);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Looks up an owner by MAC address.
     */
    public void findOwner(String fmacaddr, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.findOwner(fmacaddr);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Requests a code by MAC address only.
     */
    public void authcode(String fmacaddr, DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable recordobservable = blelockService.authcode(fmacaddr);
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(recordobservable, progressSubscriber);
    }

    /**
     * Binds with an aToken and a code and reports a DHBaseResult.
     */
    public void bindByQrcode(String aToken, String code, DHSubscriberListener<DHBaseResult> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);

        Observable observable = blelockService.bindByQrcode(aToken, code);
        DHProgressSubscriber<DHBaseResult> progressSubscriber = new DHProgressSubscriber<DHBaseResult>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }

    /**
     * Switches back to ordinaryApiUrl like every other non-file call, so it also rebuilds the
     * proxies if a file or push call ran last.
     */
    public void getServerTime(DHSubscriberListener<JsonObject> subscriberOnNextListener, boolean showProgressDialog) {
        cutoverService(ordinaryApiUrl);
        Observable observable = service.getServerTime();
        DHProgressSubscriber<JsonObject> progressSubscriber = new DHProgressSubscriber<JsonObject>(subscriberOnNextListener, showProgressDialog);
        toSubscribe(observable, progressSubscriber);
    }
}
