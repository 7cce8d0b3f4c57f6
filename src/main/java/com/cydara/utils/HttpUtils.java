/*
 * Static helpers for building requests: a digits-only check, language tags from the current
 * locale, the app version packed into one integer, eight-digit hex formatting of an int, and the
 * fixed set of error codes that HttpResultFunc treats as a reason to resend.
 */
package com.cydara.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class HttpUtils {
    public final static String TAG = "cydara";

    //是否为纯数字
    public static boolean isNumeric(String str) {
        // The pattern "[0-9]*" also matches the empty string, so "" returns true.
        if (str == null) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 中文为 zh-CN 形式，其他语言只返回语言码
     */
    public static String getLanguage(Context context) {
        // For example zh with CN gives "zh-CN", while en with US gives just "en".
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.contains("zh") ? language + "-" + locale.getCountry() : language;
    }


    /**
     * version 转 硬件版本
     *
     * @param context
     * @return
     */
    public static String getBitProcessingVersion(Context context) {
        try {
            String version = HttpUtils.getVersion(context);
            String[] split = version.split("\\.");
            int version1 = Integer.parseInt(split[0]);
            int version2 = Integer.parseInt(split[1]);
            int version3 = Integer.parseInt(split[2]);
            int version4 = Integer.parseInt(split[3]);
            int p1 = version1 << 24;
            int p2 = version2 << 16;
            int p3 = version3 << 8;
            return String.valueOf(p1 | p2 | p3 | version4);
        } catch (Exception e) {
            return "9999";
        }
    }


    /**
     * 获取当前app 版本
     *
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        // A missing or empty stored value comes back as "".
        String versionName = SharedPrefreUtils.getInstance().getStringData(context, "APP_VERSION");
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        return versionName;
    }

    public static String numToHex32(int value) {
        // Negative ints print as their 32-bit two's-complement pattern: -1 gives "ffffffff".
        return String.format("%08x", value);
    }

    /**
     * 当前规则是 en-US 形式
     */
    public static String getCountryLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Always joins language and country, so an empty country gives a trailing dash such as
        // "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Exact string match against nine codes; null or any other code returns false.
     */
    public static boolean whetherReSend(String code) {
        if ("10901040".equals(code) || "109013E9".equals(code) || "1".equals(code) || "29".equals(code)
                || "404".equals(code) || "500".equals(code) || "998".equals(code) || "999".equals(code)
                || "1001".equals(code)) {
            return true;
        }
        return false;
    }

}
