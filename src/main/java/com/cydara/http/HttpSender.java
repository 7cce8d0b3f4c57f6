/*
 * Builds one shared OkHttp and Retrofit stack, reads a debug or release mode and server host lists
 * from stored preferences, and adds common query parameters to requests. initContext must run
 * first: it stores the Context that every preference lookup uses and builds the client and
 * Retrofit builder. cutoverService then sets a base URL and builds the Retrofit that getRetrofit
 * returns. Requests on this client pass the interceptors in the order added: common parameters and
 * manual redirects, then host rewriting by the url_name header, then body logging. toSubscribe
 * runs an RxJava call on an io thread and delivers results on the Android main thread.
 */
package com.cydara.http;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.entity.HttpMode;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SharedPrefreUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * desc ：网络请求模式（正式与测试模式）
 */

public class HttpSender {
    /**
     * Starts as RELEASE. Both HttpMode setters and closeDebugMode overwrite it, and getHttpMode
     * returns it only when no mode is stored.
     */
    private HttpMode httpMode = HttpMode.RELEASE;
    private OkHttpClient.Builder httpBuilder;
    private Retrofit.Builder retrofitBuilder;
    private Retrofit retrofit;
    private Context context;
    private String hostApi;
    private String addedServerApi;

    /**
     * Seconds, used for the connect, read and write timeouts alike.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Preference keys. A stored mode of "0" means debug in getHttpMode, and a stored host value
     * may join several hosts with '|'.
     */
    public static final String KEY_HTTPMODE = "http_mode";
    public static final String KEY_HTTPDEBUG_HOST = "http_debug_host";
    public static final String KEY_ADDED_SERVER_MODE = "added_server_mode";
    public static final String KEY_ADDED_SERVER_DEBUG_HOST = "added_server_debug_host";

    /**
     * 单例模式
     */
    private static class HttpSenderHolder {
        /**
         * JVM class initialization creates this once, on the first getInstance call.
         */
        private static final HttpSender INSTANCE = new HttpSender();
    }

    public static HttpSender getInstance() {
        return HttpSenderHolder.INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context;
        // A repeat call replaces httpBuilder and retrofitBuilder, so cutoverService must run again
        // to get a Retrofit built on the new client.
        HttpMethods.getInstance().initContext(context);
        initHttp();
    }

    /**
     * 初始化httpClient
     */
    private void initHttp() {
        // The interceptor fields are instance initializers, so they already exist by the time
        // initContext can call this.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Redirects are turned off here so that httpInterceptor can follow 301, 302 and 307 itself
        // and add the common parameters first.
        httpBuilder = new OkHttpClient.Builder().followRedirects(false)//禁制OkHttp的重定向操作，我们自己处理重定向
                .followSslRedirects(false)//https的重定向手动处理
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//连接超时
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//读数据超时
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(httpInterceptor)// 拦截器
                .addInterceptor(urlInterceptor)
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(true);//错误重连
        // The client is built once here, and no baseUrl is set, so Retrofit's build() throws until
        // cutoverService supplies one.
        retrofitBuilder = new Retrofit.Builder().client(httpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public HttpMode getHttpMode() {
        String type = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPMODE);
        String netHtppUrl = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPDEBUG_HOST);
        String addedServerUrl = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_ADDED_SERVER_DEBUG_HOST);
        String addedServerType = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_ADDED_SERVER_MODE);

        // Added-server hosts are applied whenever that mode is "0" and a host is stored, whatever
        // the main mode is. For example "a|b" becomes [a, b], and "a" becomes [a].
        if ("0".equals(addedServerType) && !TextUtils.isEmpty(addedServerUrl)) {
            if (addedServerUrl.contains("|")) {
                // split takes a regex, so the pipe has to be escaped.
                String[] netUrls = addedServerUrl.split("\\|");
                List<String> netList = new ArrayList<>(Arrays.asList(netUrls));
                setAddedServerNames(netList);//设置当前增值服务域名
            } else {
                List<String> netList = new ArrayList<>();
                netList.add(addedServerUrl);
                setAddedServerNames(netList);//设置当前增值服务域名
            }
        }

        // With no stored mode, the in-memory mode is returned unchanged.
        if (TextUtils.isEmpty(type)) {
            return httpMode;
        }
        // The setters also reset hostApi and addedServerApi to "". Any other non-empty value
        // returns RELEASE without touching the httpMode field.
        if (type.equals("0")) {//0为调试模式，其他为发布模式
            setMode(HttpMode.DEBUG, "");
            setAddedServerMode(HttpMode.DEBUG, "");
            if (!TextUtils.isEmpty(netHtppUrl)) {
                if (netHtppUrl.contains("|")) {
                    String[] netUrls = netHtppUrl.split("\\|");
                    List<String> netList = new ArrayList<>(Arrays.asList(netUrls));
                    setDomainNames(netList);//设置当前主体域名
                } else {
                    List<String> netList = new ArrayList<>();
                    netList.add(netHtppUrl);
                    setDomainNames(netList);//设置当前主体域名
                }
            }

            return HttpMode.DEBUG;
        } else {
            return HttpMode.RELEASE;
        }
    }

    /**
     * 设置网络请求模式（正式与测试模式）及主体服务地址
     *
     * @param httpMode
     */
    public HttpSender setMode(HttpMode httpMode, String hostApi) {
        // Changes only the in-memory fields and persists nothing. The String overload below does
        // the opposite.
        this.httpMode = httpMode;
        this.hostApi = hostApi;
        return this;
    }

    public HttpSender setAddedServerMode(HttpMode httpMode, String addedServerApi) {
        // Writes the same httpMode field as setMode, so whichever of the two runs last decides it.
        this.httpMode = httpMode;
        this.addedServerApi = addedServerApi;
        return this;
    }

    /**
     * 保存网络请求模式（正式与测试模式）
     * <p>
     * 调用该方法后，SharedPrefreUtils缓存的信息：KEY_HTTPMODE、KEY_HTTPDEBUG_HOST随之被修改
     *
     * @param mode
     */
    public HttpSender setMode(String mode, @Nullable String domainName) {
        // Only persists the values. They take effect when getHttpMode next reads them, and the
        // logging interceptor sees them at once.
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPMODE, mode);
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_HTTPDEBUG_HOST, domainName);

        return this;
    }

    public HttpSender setAddedServerMode(String mode, String domainName) {
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_ADDED_SERVER_MODE, mode);
        SharedPrefreUtils.getInstance().putHttpMode(context, KEY_ADDED_SERVER_DEBUG_HOST, domainName);

        return this;
    }

    /**
     * 关闭测试模式
     *
     * @return
     */
    public HttpSender closeDebugMode() {
        // The stored mode is left as it is, so a later getHttpMode with a stored "0" sets DEBUG
        // again.
        httpMode = HttpMode.RELEASE;
        return this;
    }

    /**
     * 设置当前主体域名
     *
     * @param domainNames
     */
    public HttpSender setDomainNames(List<String> domainNames) {
        ServicePath.getInstance().setCloud_links_Service(domainNames);
        return this;
    }

    /**
     * 设置当前增值服务域名
     *
     * @param domainNames
     */
    public HttpSender setAddedServerNames(List<String> domainNames) {
        ServicePath.getInstance().setVasSrvice(domainNames);
        return this;
    }

    /**
     * 根据URL,进行切换服务IP，进行测试IP
     *
     * @param serviceUrl
     */
    public void cutoverService(String serviceUrl) {
        // This changes the shared builder and replaces retrofit. Retrofit rejects a base URL whose
        // path does not end in '/'. Services created from the earlier Retrofit keep its base URL.
        retrofitBuilder.baseUrl(serviceUrl);
        retrofit = retrofitBuilder.build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 用于请求的线程调度
     * <p>
     * Step1 doOnSubscribe在subcribe执行doOnSubcribe，这个方法默认会执行在调用线程
     * <p>
     * Step2 subcribeOn(Schedulers.io())指定上面的doOnSubcribe执行在io线程
     * <p>
     * Step3 observeOn(AndroidSchedulers.mainThread())指定 subscriber 执行在主线程
     *
     * @param subscriber 由调用者传过来的观察者对象
     * @param <T>
     */
    public <T> void toSubscribe(Observable<T> observable, final ProgressSubscriber<T> subscriber) {
        // Placed before subscribeOn, so onSubscriberStart runs on the io scheduler. unsubscribeOn
        // also moves disposal of the upstream to io.
        observable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                subscriber.onSubscriberStart();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 网络请求拦截器，带有url_name头的请求不添加公共参数
     */
    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //取出url_name头，以筛选是否有传值，决定是否改变URl
            List<String> servies = request.headers("url_name");
            // Requests tagged with url_name skip both the common parameters and redirect handling.
            // Their header is still present here and is stripped by urlInterceptor next.
            if (servies != null && servies.size() > 0) {
                return chain.proceed(request);
            }
            Request req = addPublicParameter(chain.request());
            okhttp3.Response originalResponse = chain.proceed(req);
            int response_code = originalResponse.code();
            // Null when the header is missing, which the check below treats as no redirect.
            String location = originalResponse.headers().get("Location");
            //手动处理重定向：按Location重新请求
            if ((response_code == HttpURLConnection.HTTP_MOVED_TEMP
                    || response_code == HttpURLConnection.HTTP_MOVED_PERM
                    || response_code == 307)
                    && !TextUtils.isEmpty(location)) {
                // Only one hop is followed, because the retried response is returned without
                // checking. The Location replaces the whole URL, so the common parameters added
                // above are dropped unless Location carries them. Location must be an absolute
                // http or https URL, or url(String) throws IllegalArgumentException.
                req = req.newBuilder().url(location).build();
                return chain.proceed(req);
            }
            return originalResponse;
        }
    };

    private Interceptor urlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl oldUrl = request.url();
            HttpUrl baseUrl = oldUrl;
            //新构造的request
            Request.Builder builder = request.newBuilder();
            //取出url_name头，以筛选是否有传值，决定是否改变URl
            List<String> servies = request.headers("url_name");
            //如果有则，则改变url,默认不是用外部URl则使用原地址
            if (servies != null && servies.size() > 0) {
                //必须先把自定义的头删除，否则在请求中就会出现这段头
                builder.removeHeader("url_name");
                // Only "wx" changes the host. Any other url_name value still has its header
                // removed but keeps the original host.
                if ("wx".equals(servies.get(0))) {
                    baseUrl = HttpUrl.parse(ServicePath.WX_BASEURL);
                }
            } else {
                baseUrl = oldUrl;
            }
            //重建新url
            HttpUrl newHttpUrl = oldUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
            //重建新请求
            return chain.proceed(builder.url(newHttpUrl).build());
        }
    };

    /**
     * Checks the stored mode on every log line, independent of the in-memory httpMode, so changing
     * the preference affects logging at once.
     */
    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String retrofitBack) {
                    // 仅调试模式记录请求（含令牌与会话）
                    if ("0".equals(SharedPrefreUtils.getInstance().getHttpMode(context, KEY_HTTPMODE))) {
                        Log.i("RetrofitLog", "retrofitBack = " + retrofitBack);
                    }
                }
            });
    /**
     * Empty until setHttpSerialNumber runs, so the check in addPublicParameter fails by default.
     */
    private String httpSerialNumber = "";

    /**
     * 添加固定公共请求参数
     *
     * @param originalRequest 原始的
     * @return 添加参数后的
     */
    private Request addPublicParameter(Request originalRequest) {
        // addQueryParameter appends, so a parameter with the same name already on the URL is kept,
        // and the name then appears twice.
        HttpUrl httpUrl = originalRequest.url();
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder()
                .addQueryParameter("AppID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_APPID"))
                .addQueryParameter("AppToken", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_APPTOKEN"))
                .addQueryParameter("Language", HttpUtils.getLanguage(context))
                .addQueryParameter("AppOS", "3")
                .addQueryParameter("AppName", "com.example.app")
                .addQueryParameter("AppVersion", HttpUtils.getBitProcessingVersion(context))
                .addQueryParameter("PackageName", "com.example.app")
                .addQueryParameter("ApiVersion", "1");

        // UserID and SessionID are added only when the stored IS_TO_LOGIN flag is true.
        if (SharedPrefreUtils.getInstance().getBooleanData(context, "IS_TO_LOGIN")) {
            httpBuilder.addQueryParameter("UserID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_USERID"));
            httpBuilder.addQueryParameter("SessionID", SharedPrefreUtils.getInstance().getStringData(context, "HTTP_SESSIONID"));
        }

        // 增值服务的请求需要附加Token
        String addedServerUrl = SharedPrefreUtils.getInstance().getHttpMode(context, KEY_ADDED_SERVER_DEBUG_HOST);
        // This is a substring match on Request.toString(), which includes the URL. A pipe-joined
        // stored value such as "a|b" is matched as one whole string, not host by host.
        if (originalRequest.toString().contains(ServicePath.VAS_BASEPATH) ||
                (!TextUtils.isEmpty(addedServerUrl) && originalRequest.toString().contains(addedServerUrl))) {
            httpBuilder.addQueryParameter("Token", SharedPrefreUtils.getInstance().getStringData(context, "TOKEN"));
            httpBuilder.addQueryParameter("JavaApiVersion", "V1");
        }

        // The full parameterized URL is logged only when the stored digest equals this fixed
        // value.
        if ("15AC56B9D04278CE86D888BE52667ABF".equals(httpSerialNumber)) {
            String params = "\n\n------------------------------------\n\n" +
                    httpBuilder.build() +
                    "\n\n------------------------------------\n\n";
            Log.e("httpsender", params);
        }
        HttpUrl url = httpBuilder.build();
        // Method and body are carried over unchanged, and only the URL is replaced.
        RequestBody requestBody = originalRequest.body();
        Request.Builder builder = originalRequest.newBuilder();
        return builder.method(originalRequest.method(), requestBody)
                .url(url)
                .build();
    }

    public void setHttpSerialNumber(String serialNumber) {
        // Keeps only the digest returned by getMD5ofStr, which addPublicParameter compares against
        // a fixed value.
        this.httpSerialNumber = new MD5().getMD5ofStr(serialNumber);
    }
}
