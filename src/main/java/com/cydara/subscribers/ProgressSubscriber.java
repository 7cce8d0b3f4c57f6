/*
 * An RxJava Observer that passes one request's outcome to a SubscriberListener and disposes its
 * subscription on the first value, error or completion. A value also clears the service hub's path
 * record with clearAllPath. An error whose message parses as an integer is passed on as a server
 * code. Other errors call addRunedPath on the hub; socket and connect failures then retry through
 * an OnRetryListener if one is set. Otherwise the listener receives code "30401003". onStart is
 * posted through a ProgressHandler rather than called directly.
 */
package com.cydara.subscribers;

import android.support.annotation.NonNull;
import android.util.Log;

import com.cydara.http.HttpMethods;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;

public class ProgressSubscriber<T> implements Observer<T> {
    private SubscriberListener subscriberListener;
    /**
     * Saved by onSubscribe and used only by closeSubscriber.
     */
    private Disposable disposable;
    private OnRetryListener onRetryListener;
    private final static String TAG = "ProgressSubscriber";
    /**
     * Built in the constructor, so onStart later runs on the thread that created this subscriber.
     */
    private ProgressHandler handler;

    public ProgressSubscriber(@NonNull SubscriberListener subscriberListener) {
        this.subscriberListener = subscriberListener;
        handler = new ProgressHandler(subscriberListener);
    }

    /**
     * 关闭订阅者
     */
    public void closeSubscriber() {
        // The isDisposed check stops a second dispose, and System.gc is requested only when a
        // dispose actually happens.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Log.e("wxy", "is gc");
            System.gc();
        }
    }

    /**
     * Posts a message rather than calling onStart, so onStart runs later on the handler's thread.
     */
    public void onSubscriberStart() {
        if (handler != null) {
            handler.obtainMessage(ProgressHandler.SUBSCRIBER_ON_START).sendToTarget();
        }
    }

    @Override
    public void onComplete() {  //完成
        closeSubscriber();
    }

    @Override
    public void onError(Throwable e) {  //请求错误
        closeSubscriber();
        //是否为后台的Code码
        try {
            // Used only as a test: a message like "998" counts as a server code and is passed on
            // as-is. A null or non-numeric message throws NumberFormatException into the catch
            // below. An exception thrown by the listener's onError here is caught the same way.
            Integer.valueOf(e.getMessage());
            if (subscriberListener != null) {
                subscriberListener.onError(e.getMessage(), e);
            }
        } catch (Exception e1) {
            if (e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
                //判断错误 然后再次发送请求
                HttpMethods.getInstance().getServiceHub().addRunedPath();
                if (onRetryListener != null) {
                    try {
                        onRetryListener.onRetry();
                    } catch (Exception throwable) {
                        // An exception from onRetry is only logged; the listener is not told.
                        Log.e(TAG, "Throwable:__onRetry" + e.toString());
                    }
                } else if (subscriberListener != null) {
                    // Without a retry listener a network failure is reported with the same
                    // fallback code as other failures.
                    subscriberListener.onError("30401003", e);
                }
            } else {
                Log.e(TAG, "Throwable:" + e.toString());
                // Non-network errors also call addRunedPath, but no retry is tried.
                HttpMethods.getInstance().getServiceHub().addRunedPath();
                if (subscriberListener != null) {
                    subscriberListener.onError("30401003", e);
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(T type) { //收到结果
        // Disposing on the first value means later values and the completion are normally not
        // delivered.
        closeSubscriber();
        HttpMethods.getInstance().getServiceHub().clearAllPath();
        if (subscriberListener != null) {
            subscriberListener.onNext(type);
        }
    }

    /**
     * onRetry may throw the two checked exceptions below, which onError catches around the call.
     */
    public interface OnRetryListener {
        void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }
}
