package com.dordato.ipclibrary.sdk;

/**
 * The result of one IvyCamera call, on the main thread: onSuccess when the device answered 0,
 * onError with the device's code, onLoginError with the login code when the login failed first.
 */
public interface ISdkCallback<T> {

    void onSuccess(T t);

    /**
     * The device's code; a failed login goes to onLoginError instead.
     */
    void onError(int errorCode);

    void onLoginError(int loginResult);
}
