/*
 * Builds intents, without starting them, that hand text to a chat app's share screen or to the SMS
 * composer; the caller must start them.
 */
package com.elvavik.atlas.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that share a text through WeChat, QQ or an SMS.
 */
public class UseFaceUtils {

    public static Intent shareToWX(String text) {
        return shareText(text, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    public static Intent shareToQQ(String text) {
        return shareText(text, new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
    }

    public static Intent getSMSIntent(String text) {
        // The empty smsto: address leaves the recipient for the user to choose, and sms_body
        // prefills the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        return intent;
    }

    /**
     * An explicit component targets that single activity, so starting the intent fails if the app
     * isn't installed.
     */
    private static Intent shareText(String text, ComponentName component) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setComponent(component);
        return intent;
    }
}
