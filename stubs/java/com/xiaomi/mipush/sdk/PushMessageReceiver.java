// Stand-in for Xiaomi push's receiver base (com.xiaomi.mipush.sdk): the members the app overrides. The SDK
// delivers each message as a broadcast (action RECEIVE_MESSAGE, to the app's receiver that the manifest
// declares) and this base hands it on: a notification message is first shown as a notification on the
// channel named by its "sound_uri" extra (the app's channels are its sounds), whose tap comes back as
// "clicked".
package com.xiaomi.mipush.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_COMMAND = "command";

    /** Hands a message of the given type to the app's push receiver. */
    public static void deliver(Context context, String type, Serializable message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (TYPE_COMMAND.equals(type)) {
            MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("message");
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        if (TYPE_PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        } else if (TYPE_NOTIFICATION.equals(type)) {
            notify(context, message);
            onNotificationMessageArrived(context, message);
        }
    }

    private void notify(Context context, MiPushMessage message) {
        String channel = message.getExtra().get("sound_uri") != null ? message.getExtra().get("sound_uri") : "mipush";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(channel) == null) {
            NotificationChannel created = new NotificationChannel(channel, "Push", NotificationManager.IMPORTANCE_HIGH);
            if (!"mipush".equals(channel)) {
                created.setSound(Uri.parse(channel), null);
            }
            manager.createNotificationChannel(created);
        }
        Intent clicked = new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("type", TYPE_CLICKED).putExtra("message", message);
        PendingIntent tap = PendingIntent.getBroadcast(context, message.hashCode(), clicked,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(message.hashCode(), new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getExtra().get("description"))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * This stub never calls this method, since every command result goes only to onCommandResult,
     * whereas the Xiaomi push SDK also hands the register command's result to
     * onReceiveRegisterResult.
     */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
