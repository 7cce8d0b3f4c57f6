// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
// Form POSTs are handed on to OkHttp; the answer reaches the listener on the main thread.
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.model.Parameter;

public class HttpManager {

    private static HttpManager instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** POSTs the parameters as a form to url on a worker thread; may be called from any thread. */
    public void post(final List<Parameter> parameters, final String url, final int requestCode,
                     final OnHttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    if (parameters != null) {
                        for (Parameter p : parameters) {
                            form.add(p.key, String.valueOf(p.value));
                        }
                    }
                    try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                        body = response.body() == null ? null : response.body().string();
                        if (!response.isSuccessful()) {
                            error = new Exception("HTTP " + response.code());
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
                final String json = body;
                final Exception e = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onHttpResponse(requestCode, json, e);
                        }
                    }
                });
            }
        }, "HttpManager").start();
    }
}
