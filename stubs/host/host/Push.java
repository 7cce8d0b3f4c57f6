// Host side, not part of the app: the push services (Xiaomi push, Firebase Cloud Messaging) that carry the
// backend's alarms to the phone. Each message is handed to the app's own receiver or service the way the
// platform delivers it: a RECEIVE_MESSAGE broadcast to the receiver that the manifest declares for it, a
// MESSAGING_EVENT intent started on the service that the manifest declares for that action.
package host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Push {

    private Push() {
    }

    /**
     * Xiaomi push brings a hint of the backend (Backend.alarm) as a notification message: its content is
     * {"data": Base64 of the hint with its extend as an object}, its extra the alarm's sound (res/raw/sound).
     */
    public static void mi(Context context, Map<String, Object> hint, String sound) {
        Map<String, Object> data = new LinkedHashMap<>(hint);
        data.put("extend", new Gson().fromJson((String) hint.get("extend"), new TypeToken<Map<String, String>>() { }.getType()));
        Map<String, String> content = new HashMap<>();
        content.put("data", Base64.getEncoder().encodeToString(new Gson().toJson(data).getBytes(StandardCharsets.UTF_8)));
        Map<String, String> extra = new HashMap<>();
        extra.put("sound_uri", "android.resource://" + context.getPackageName() + "/raw/" + sound);
        extra.put("description", (String) hint.get("content"));
        PushMessageReceiver.deliver(context, PushMessageReceiver.TYPE_NOTIFICATION,
                new MiPushMessage((String) hint.get("title"), new Gson().toJson(content), extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FCM brings a hint of the backend as a data message (the alarm's device), with a notification (its title
     * and content) when notification is true.
     */
    public static void fcm(Context context, Map<String, Object> hint, boolean notification) {
        Map<String, String> extend = new Gson().fromJson((String) hint.get("extend"), new TypeToken<Map<String, String>>() { }.getType());
        Bundle message = new Bundle();
        message.putString("from", "fcm");
        message.putString("gwid", (String) hint.get("gwid"));
        message.putString("deviceid", extend.get("deviceid"));
        message.putString("deviceno", extend.get("deviceno"));
        message.putString("typeno", extend.get("typeno"));
        message.putString("specialsound", "0");
        if (notification) {
            message.putString("notification.title", (String) hint.get("title"));
            message.putString("notification.body", (String) hint.get("content"));
        }
        fcm(context, message);
    }

    /** FCM hands the app a new registration token. */
    public static void newToken(Context context, String token) {
        Bundle message = new Bundle();
        message.putString(FirebaseMessagingService.EXTRA_TOKEN, token);
        fcm(context, message);
    }

    /**
     * Every message is started on the service, a notification included; on a phone, FCM puts a
     * notification message that arrives while the app is in the background in the tray, without
     * the service.
     */
    private static void fcm(Context context, Bundle extras) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(context.getPackageName()).putExtras(extras);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        try {
            Class<? extends android.app.Service> service = Class.forName(services.get(0).serviceInfo.name)
                    .asSubclass(android.app.Service.class);
            intent.setClassName(context, service.getName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
