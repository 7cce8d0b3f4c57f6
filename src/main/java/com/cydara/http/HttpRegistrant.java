/*
 * Writes the login state into SharedPrefreUtils' preferences: the user and session ids, the
 * to-login flag and the service token. It holds no Context, so each write uses the Context that
 * SharedPrefreUtils stored last, and a SharedPrefreUtils call that passes a non-null Context must
 * have run first.
 */
package com.cydara.http;

import com.cydara.utils.SharedPrefreUtils;

/**
 * 保存登录信息，HttpSender 从同一缓存中读取并附加到公共参数
 */
public class HttpRegistrant {
    private static final HttpRegistrant INSTANCE = new HttpRegistrant();

    public static HttpRegistrant getInstance() {
        return INSTANCE;
    }

    /**
     * The two ids go in two separate apply calls, under separate keys.
     */
    public void saveUserIdAndSessionId(String userId, String sessionId) {
        SharedPrefreUtils.getInstance().putStringData("HTTP_USERID", userId);
        SharedPrefreUtils.getInstance().putStringData("HTTP_SESSIONID", sessionId);
    }

    public void saveIsToLogin(boolean isToLogin) {
        SharedPrefreUtils.getInstance().putBooleanData("IS_TO_LOGIN", isToLogin);
    }

    public void saveVasToken(String vasToken) {
        SharedPrefreUtils.getInstance().putStringData("TOKEN", vasToken);
    }
}
