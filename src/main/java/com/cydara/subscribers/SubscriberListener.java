package com.cydara.subscribers;

/**
 * 请求结果回调：onStart 在调用线程，onNext/onError 在主线程
 */
public interface SubscriberListener<T> {

    /**
     * Runs on the calling thread, so touch views only when that is the main thread.
     */
    void onStart();

    void onNext(T t);

    /**
     * @param code 服务器错误码，或 "30401002"（无可用服务器）、"30401003"（其他错误）
     */
    void onError(String code, Throwable e);
}
