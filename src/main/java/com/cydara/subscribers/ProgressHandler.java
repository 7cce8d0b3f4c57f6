/*
 * Handler that turns a SUBSCRIBER_ON_START message into a call to the listener's onStart on the
 * thread whose Looper it is bound to. All other message codes are ignored.
 */
package com.cydara.subscribers;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

/**
 * 在Handler所在线程通知订阅开始
 */
public class ProgressHandler extends Handler {
    //订阅开始
    public static final int SUBSCRIBER_ON_START = 1;

    private SubscriberListener subscriberListener;
    /**
     * Uses Handler's no-argument constructor, so it binds to the Looper of the constructing
     * thread, which must have one.
     */
    public ProgressHandler(@NonNull SubscriberListener subscriberListener) {
        this.subscriberListener = subscriberListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SUBSCRIBER_ON_START:
                if (subscriberListener != null) {
                    subscriberListener.onStart();
                }
                break;
            default:
                break;
        }
    }
}
