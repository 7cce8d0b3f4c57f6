/*
 * Adapts an RxJava Observer to a DHSubscriberListener, passing on the first result or error and
 * then disposing the subscription. onSubscribe stores the Disposable that closeSubscriber later
 * disposes. onNext and onError both close before notifying the listener, so one value is expected
 * per request. When progress is wanted, onSubscriberStart posts a message through a
 * DHProgressHandler. That handler is created in the constructor, so onStart runs on the thread
 * that built this subscriber.
 */
package com.callavex.http;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DHProgressSubscriber<T> implements Observer<T> {

    private static final String TAG = "ProgressSubscriber";

    private DHSubscriberListener subscriberListener;
    private Disposable disposable;
    private DHProgressHandler handler;

    /**
     * @param subscriberListener 请求执行时的状态监听回调
     * @param isShowProgress 是否发送onstart progress事件
     */
    public DHProgressSubscriber(@NonNull DHSubscriberListener subscriberListener, boolean isShowProgress) {
        this.subscriberListener = subscriberListener;
        if (isShowProgress) handler = new DHProgressHandler(subscriberListener);
    }

    public void closeSubscriber() {
        // Queued start messages are removed only when a live subscription is disposed, so an
        // onStart not yet delivered is dropped once the request ends.
        if (this.disposable != null && !disposable.isDisposed()) {
            this.disposable.dispose();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }

    }

    /**
     * 主动调用触发
     */
    public void onSubscriberStart() {
        if (handler != null) handler.obtainMessage(DHProgressHandler.SUBSCRIBER_ON_START).sendToTarget();
    }

    /**
     * 监听到完成事件才关闭 观察者
     */
    @Override
    public void onComplete() {
        closeSubscriber();
    }

    /**
     * 监听到错误事件关闭观察者，并触发onError事件
     * @param e 请求出现错误
     */
    @Override
    public void onError(Throwable e) {
        closeSubscriber();
        if (subscriberListener != null) subscriberListener.onError(e);
    }

    /**
     * 观察者实现订阅源时
     * @param disposable
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * 监听到下一个事件将关闭观察者 ，并触发onNext 请求成功的结果
     * @param data 请求结果
     */
    @Override
    public void onNext(T data) {
        closeSubscriber();
        if (subscriberListener != null) subscriberListener.onNext(data);
    }

}
