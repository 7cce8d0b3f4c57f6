/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification part is shown as a
 * local notification whose sound comes from getSoundUrl, then announced with a "new_message"
 * broadcast. A data-only message is saved as a Warning when it names a device id. A refreshed
 * token is saved under "Token" and, when a SID exists, sent to the server through ConnetionTools.
 */
package com.elvavik.atlas.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvavik.atlas.MsgActivity;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.Warning;
import com.elvavik.atlas.http.ConnetionTools;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private Map<String, String> data;
    private DBManager dbManager;
    private Warning warning;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // The notification branch stores nothing in the database; only the data-only branch below
        // writes a Warning.
        if (remoteMessage.getNotification() != null && remoteMessage.getData() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            data = remoteMessage.getData();
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
                    getSoundUrl(data.get("deviceno"), data.get("specialsound")));
            Intent intent = new Intent("new_message");
            intent.putExtra("title", remoteMessage.getNotification().getTitle());
            sendBroadcast(intent);
        } else if (remoteMessage.getData() != null) {
            data = remoteMessage.getData();
            dbManager = new DBManager(MyFirebaseMessagingService.this);
            warning = new Warning();
            // A missing or empty deviceid skips storing; gwid is copied even when it is null.
            if (data.get("deviceid") != null && ! "".equals(data.get("deviceid"))) {
                warning.setDeviceid(data.get("deviceid"));
                warning.setGwid(data.get("gwid"));
                // An absent deviceno or typeno is stored as the literal text "null", not as a null
                // value.
                if (data.get("deviceno") == null) {
                    warning.setDeviceno("null");
                } else {
                    warning.setDeviceno(data.get("deviceno"));
                }
                if (data.get("typeno") == null) {
                    warning.setTypeno("null");
                } else {
                    warning.setTypeno(data.get("typeno"));
                }
                dbManager.insertWarning(warning);
            }
        }
    }

    /**
     * Called when the registration token is refreshed; the new token is sent to the server
     * when a session id is present and stored locally.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        // Without a SID, only the local copy below is written.
        if (Zksmart.zksmart.getShareVlues("SID") != null) {
            ConnetionTools.instean(this).setGoogleToken(this, Zksmart.zksmart.getShareVlues("SID"), token);
        }
        Zksmart.zksmart.editShare("Token", token);
    }

    /**
     * specialsound "0" chooses by device number, "1" gives low and "4" gives door; anything else,
     * null included, gives global. Example: ("06","0") gives /raw/fire, while ("06","2") gives
     * /raw/global. A device number not in the list under "0" also falls back to global.
     */
    private String getSoundUrl(String deviceNo, String specialsound) {
        if ("0".equals(specialsound)) {
            if ("015".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/sos";
            } else if ("06".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/fire";
            } else if ("018".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/medical";
            } else if ("019".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/flood";
            } else if ("05".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/door";
            } else if ("09".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/door";
            } else if ("03".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/fire";
            } else if ("0D".equals(deviceNo)) {
                return "android.resource://" + getPackageName() + "/raw/door";
            } else {
                return "android.resource://" + getPackageName() + "/raw/global";
            }
        } else if ("1".equals(specialsound)) {
            return "android.resource://" + getPackageName() + "/raw/low";
        } else if ("4".equals(specialsound)) {
            return "android.resource://" + getPackageName() + "/raw/door";
        } else {
            return "android.resource://" + getPackageName() + "/raw/global";
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, String soundUrl) {
        Intent intent = new Intent(this, MsgActivity.class);
        // CLEAR_TOP closes the activities above an existing MsgActivity in its task instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = Uri.parse(soundUrl);
        // The sound URI doubles as the channel id, so each sound has its own channel. On Android 8
        // and later the channel's sound plays, and setSound affects only older versions.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, soundUrl)
                        .setSmallIcon(R.drawable.myicon)
                        .setColor(getResources().getColor(R.color.orangebg))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the id is fixed at 0, each new message replaces the previous notification rather
        // than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
