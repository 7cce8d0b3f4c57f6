/*
 * Relays a start signal to the thread whose Looper this handler was bound to on creation: a
 * message whose what equals SUBSCRIBER_ON_START calls the listener's onStart, and other codes are
 * ignored.
 */
package com.callavex.http;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

public class DHProgressHandler extends Handler {

    public static final int SUBSCRIBER_ON_START = 0x1;

    private DHSubscriberListener subscriberListener;

    public DHProgressHandler(@NonNull DHSubscriberListener listener) {
        this.subscriberListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case SUBSCRIBER_ON_START:
                // @NonNull is not checked at runtime, so a null listener is skipped here.
                if(subscriberListener != null) {
                    subscriberListener.onStart();
                }
                break;
        }
    }
}
