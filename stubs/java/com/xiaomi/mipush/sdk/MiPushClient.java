// Stand-in for Xiaomi push's client (com.xiaomi.mipush.sdk): only the members the app calls. There is no
// push server: each command succeeds at once and its result reaches the app's receiver the way the
// SDK delivers it (a RECEIVE_MESSAGE broadcast, see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * Ignores alias and category and always reports success, unlike the SDK, which sends the alias
     * to its push server.
     */
    public static void setAlias(Context context, String alias, String category) {
        PushMessageReceiver.deliver(context, PushMessageReceiver.TYPE_COMMAND, new MiPushCommandMessage("set-alias", 0L, null));
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        PushMessageReceiver.deliver(context, PushMessageReceiver.TYPE_COMMAND, new MiPushCommandMessage("accept-time", 0L, null));
    }
}
