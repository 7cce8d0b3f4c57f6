/*
 * Handles MiPush callbacks. When a notification arrives, it broadcasts "new_message" and decodes
 * the Base64 JSON in the content's data field into a Hint. When DBManager reports the id as new,
 * it stores the Hint, plus a Warning for warning messages that name a device. It then passes the
 * alarm to a foreground LockActivity by broadcast, or starts LockActivity when the keyguard is up.
 * Clicking opens MsgActivity, and command results are saved through Zksmart under
 * MiPushResultCode.
 */
package com.elvavik.atlas.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.elvavik.atlas.LockActivity;
import com.elvavik.atlas.MsgActivity;
import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.db.DBManager;
import com.elvavik.atlas.entity.Hint;
import com.elvavik.atlas.entity.Warning;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends PushMessageReceiver {
    /**
     * Set from extend.trigger and kept across calls; if parsing fails before it is read, the alarm
     * extras carry the previous call's value or null.
     */
    private String trigger;
    private String id;
    private DBManager dbManager;
    private Hint hint;
    private Warning warning;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Intent i = new Intent("new_message");
        i.putExtra("title", message.getTitle());
        context.sendBroadcast(i);
        hint = new Hint();
        dbManager = new DBManager(context);
        warning = new Warning();
        try {
            // The content is a JSON object whose data string is Base64; decoding it gives a second
            // JSON object holding id, gwid, type, title, content and extend.
            JSONObject json = new JSONObject(message.getContent());
            String data = json.getString("data");
            byte[] decoded = Base64.decode(data.getBytes(), Base64.DEFAULT);
            String decodedJson = new String(decoded);
            JSONObject jsonData = new JSONObject(decodedJson);
            JSONObject extend = jsonData.getJSONObject("extend");
            id = String.valueOf(jsonData.getInt("id"));
            hint.setGwid(jsonData.getString("gwid"));
            hint.setId(jsonData.getInt("id"));
            hint.setType(jsonData.getString("type"));
            hint.setTitle(jsonData.getString("title"));
            hint.setContent(jsonData.getString("content"));
            // getString on a nested object returns its JSON text, so the whole extend object is
            // stored as one string.
            hint.setExtend(jsonData.getString("extend"));
            // publishtime holds only the time of day, for example 14:05:09, with no date part.
            hint.setPublishtime(getTime());
            trigger = extend.getString("trigger");
            // The trigger value from extend is what gets stored as the gateway name.
            hint.setGwname(trigger);
            // The hint and warning are stored only when isNewMsg(id) returns true.
            if (dbManager.isNewMsg(id)) {
                dbManager.insertHint(hint);
                if (hint.getType().equals("warning")) {//如果推送消息为警报信息
                    // getString throws JSONException for a missing key, so a warning that lacks
                    // deviceid, deviceno or typeno ends in the catch after the hint is already
                    // stored.
                    if (!"".equals(extend.getString("deviceid")) && extend.getString("deviceid") != null) {
                        warning.setDeviceid(extend.getString("deviceid"));
                        warning.setGwid(hint.getGwid());
                        warning.setDeviceno(extend.getString("deviceno"));
                        warning.setTypeno(extend.getString("typeno"));
                        dbManager.insertWarning(warning);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs after parsing because the extras use trigger. If LockActivity is on top, it gets
        // the alarm by broadcast; otherwise LockActivity is launched only while the keyguard is
        // active, and on an unlocked screen nothing more happens. getTime is called again, so this
        // time can differ from publishtime.
        if (isForeground(context, LockActivity.class.getName())) {
            Intent alarmIntent = new Intent("alarmIntent");
            alarmIntent.putExtra("title", message.getTitle());
            alarmIntent.putExtra("trigger", trigger);
            alarmIntent.putExtra("time", getTime());
            alarmIntent.putExtra("sound_uri", message.getExtra().get("sound_uri"));
            context.sendBroadcast(alarmIntent);
        } else if (km.inKeyguardRestrictedInputMode()) {
            Intent intent1 = new Intent(context, LockActivity.class);
            intent1.putExtra("title", message.getTitle());
            intent1.putExtra("trigger", trigger);
            intent1.putExtra("time", getTime());
            intent1.putExtra("sound_uri", message.getExtra().get("sound_uri"));
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }

    // 判断Activity是否在栈顶，在栈顶就前端互动，反之，后台互动
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task; a null or empty list gives
        // false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        Date dt = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(dt);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Opens MsgActivity in a new task, whatever the clicked message contained.
        Intent intent = new Intent();
        intent.setClass(context, MsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        if ("set-alias".equals(message.getCommand())) {
            // For set-alias, result code 0 stores "success"; any other code stores the reason text
            // instead.
            if (message.getResultCode() == 0L) {
                Zksmart.zksmart.editShare("MiPushResultCode", "success");
            } else {
                Zksmart.zksmart.editShare("MiPushResultCode", message.getReason());
            }
        } else if (!message.getCommand().equals("register") && !message.getCommand().equals("accept-time")) {
            // Every other command except register and accept-time overwrites MiPushResultCode with
            // its reason, whether or not it succeeded.
            Zksmart.zksmart.editShare("MiPushResultCode", message.getReason());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
    }

}
