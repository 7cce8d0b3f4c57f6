/*
 * Plays alert sounds, vibrates and posts status-bar notifications for alarm events. ringTongNotify
 * maps device type, device number and event level to a raw sound resource and plays it on the
 * MediaPlayer field. vibrateNotify runs one vibration burst. statusBarNotify clears the app's
 * notifications and posts one built from a Hint. The methods read mContext, which the no-argument
 * constructor leaves null, so use the Context constructor.
 */
package com.elvavik.atlas.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.elvavik.atlas.MsgActivity;
import com.elvavik.atlas.R;
import com.elvavik.atlas.entity.Hint;

import java.io.IOException;

/**
 * 该类负责处理通知事件，包括响铃，震动，以及状态栏通知
 */
public class NotifyManager {
    private Context mContext = null;
    /**
     * A fresh player replaces it whenever it is not playing; while a sound plays, the same player
     * is kept.
     */
    private MediaPlayer media = null;

    public NotifyManager() {
        media = new MediaPlayer();
    }

    public NotifyManager(Context context) {
        this.mContext = context;
        media = new MediaPlayer();
    }

    /**
     * 设置响铃提示
     *
     * @param deviceNo
     */
    public void ringTongNotify(String deviceNo, String deviceType, int deviceEventlevel) {
        Uri uri = null;
        // Device types 042 and 043 are always silent, whatever the number or level.
        if ("042".equals(deviceType) || "043".equals(deviceType)) {
            return;
        }
        // Level 0 picks a sound by device number, level 1 gives low and level 2 gives global; any
        // other level leaves uri null and nothing plays. Example: device "015" at level 0, with
        // any type but 042 or 043, plays sos.
        if (deviceEventlevel == 0) {
            if ("015".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/sos");
            } else if ("06".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/fire");
            } else if ("018".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/medical");
            } else if ("019".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/flood");
            } else if ("05".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/door");
            } else if ("09".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/door");
            } else if ("03".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/fire");
            } else if ("0D".equals(deviceNo)) {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/door");
            } else if ("042".equals(deviceNo)) {
                return;
            } else if ("043".equals(deviceNo)) {
                return;
            } else {
                uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/global");
            }
        } else if (deviceEventlevel == 1) {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/low");
        } else if (deviceEventlevel == 2) {
            uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/global");
        }
        // While the previous sound is still playing, the same player is reused; setDataSource on a
        // started player throws IllegalStateException, which is caught below, so the new sound
        // does not play.
        if (media == null || !media.isPlaying()) {
            media = new MediaPlayer();
        }
        if (uri != null) {
            try {
                media.setDataSource(mContext, uri);
                media.prepare();
                media.start();
            } catch (IllegalArgumentException e) {
                // Only a bad URI shows a toast; other failures are only logged.
                Toast.makeText(mContext, mContext.getString(R.string.NotifyManager_uri_tips), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置震动提醒
     */
    public void vibrateNotify() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 2000 ms, then vibrates for 2000 ms; repeat index -1 plays it once.
        long[] pattern = {2000, 2000};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 设置状态栏通知
     *
     * @param hint
     */
    public void statusBarNotify(Hint hint) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only earlier ones from this method.
        mNotificationManager.cancelAll();
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE stops the holder of the pending intent from changing it; request code 0
        // with an equal intent makes later calls reuse the same pending intent.
        if ("warning".equals(hint.getType())) {
            Intent intent = new Intent(mContext, MsgActivity.class);
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent(mContext, MsgActivity.class);
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        // 获取Notification
        // on the app's global alarm sound channel (MainActivity makes the channels)
        Notification notification = new NotificationCompat.Builder(mContext,
                "android.resource://" + mContext.getPackageName() + "/raw/global")
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(hint.getTitle())
                .setContentTitle(hint.getTitle())
                .setContentText(hint.getContent())
                .setContentIntent(pendingIntent)
                .build();
        // 产生新的通知,ID为18
        mNotificationManager.notify(18, notification);
    }

}
