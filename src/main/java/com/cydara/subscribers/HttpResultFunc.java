/*
 * An RxJava mapping step that checks each server result's error_code before it reaches a
 * subscriber. Codes that HttpUtils.whetherReSend lists call addRunedPath on the service hub and
 * become an ApiException instead of a value. On a successful login it stores the user and session
 * IDs, sets the logged-in flag and builds a hex vasToken from four numeric login fields. On a
 * successful logout it clears the flag; all other results pass through unchanged.
 */
package com.cydara.subscribers;

import android.text.TextUtils;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpRegistrant;
import com.cydara.utils.ApiException;
import com.cydara.utils.HttpUtils;

import io.reactivex.functions.Function;

/**
 * 验证服务器返回code是否正确
 */

public class HttpResultFunc<T extends HttpResult> implements Function<T,T> {
    //通用的
    public final static int TYPE_ORDINARY = 0;
    //登录用的
    public final static int TYPE_LOGIN = 1;
    //注销用的
    public final static int TYPE_LOGOUT = 2;
    /**
     * Chooses which side effects apply: TYPE_ORDINARY only checks codes, TYPE_LOGIN and
     * TYPE_LOGOUT also update the stored login state.
     */
    private int webType;
    public HttpResultFunc(int webType){
        this.webType = webType;
    }
    @Override
    public T apply(T result) throws Exception {
        // addRunedPath runs before the throw, so it happens even though the result never reaches
        // the subscriber.
        if(HttpUtils.whetherReSend(result.getError_code())){
            HttpMethods.getInstance().getServiceHub().addRunedPath();
            throw new ApiException(Integer.parseInt(result.getError_code()));
        }
        //登录时保存用户信息
        if(webType == TYPE_LOGIN && result.getError_code().equals("0")){
            // The cast requires TYPE_LOGIN to be used only on streams of LoginResult; any other
            // HttpResult type throws ClassCastException here.
            LoginResult loginResult = (LoginResult) result;
            HttpRegistrant.getInstance().saveUserIdAndSessionId(loginResult.getUserID(),loginResult.getSessionID());
            HttpRegistrant.getInstance().saveIsToLogin(true);
            int userID = 0;
            int sessionID = 0;
            int p2pvc1 = 0;
            int p2pvc2 = 0;
            // If any of the four fields is empty, an empty token is saved.
            String vastoken = "";
            //登录成功 获取 vasToken
            if(!TextUtils.isEmpty(loginResult.getSessionID()) && !TextUtils.isEmpty(loginResult.getP2PVerifyCode1())
                    && !TextUtils.isEmpty(loginResult.getP2PVerifyCode2()) && !TextUtils.isEmpty(loginResult.getUserID())){
                // A non-numeric field throws NumberFormatException out of apply, after the IDs and
                // login flag are already saved.
                userID = Integer.parseInt(loginResult.getUserID());
                sessionID = Integer.parseInt(loginResult.getSessionID());
                p2pvc1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                p2pvc2 = Integer.parseInt(loginResult.getP2PVerifyCode2());
                // Each value becomes eight lowercase hex digits, giving a 32-character token; for
                // example userID 255 contributes "000000ff".
                vastoken =  HttpUtils.numToHex32(userID) + HttpUtils.numToHex32(sessionID)
                        + HttpUtils.numToHex32(p2pvc1) + HttpUtils.numToHex32(p2pvc2);
            }
            HttpRegistrant.getInstance().saveVasToken(vastoken);

        }
        //注销时清除登录状态
        if(webType == TYPE_LOGOUT && "0".equals(result.getError_code())){
            HttpRegistrant.getInstance().saveIsToLogin(false);
        }
        return result;
    }
}
