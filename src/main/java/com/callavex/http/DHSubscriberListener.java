package com.callavex.http;

/**
 * Callbacks of a DHSender call: onStart (only when the call shows progress), then onNext with the
 * answer or onError with the failure.
 */
public interface DHSubscriberListener<T> {

    /**
     * May never be called, so required setup does not belong here.
     */
    void onStart();

    void onNext(T t);

    void onError(Throwable e);
}
