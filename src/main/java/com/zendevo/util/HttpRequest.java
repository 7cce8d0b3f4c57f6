/*
 * Builds form parameter lists for camera management calls and posts them through HttpManager's
 * shared instance to fixed server endpoints, passing each caller's listener and a request code
 * along with the request. Each static request method collects its arguments into a fresh Parameter
 * list via addExistParameter, so separate calls share no list state. The only stored state is the
 * lazily created singleton and its listener field, which none of the request methods read.
 */
package com.zendevo.util;

import android.content.Context;

import com.zendevo.entity.Camera;
import com.elvavik.atlas.http.HttpResponseListener;
import com.elvavik.atlas.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;

public class HttpRequest {


    /**
     * Created on the first call to instean and then reused; creation is not synchronized.
     */
    private static HttpRequest httpRequest;
    private HttpResponseListener response;


    /**
     * Returns the stored instance and creates it only when none exists yet; the context argument
     * is not used here.
     */
    public static HttpRequest instean(Context context) {
        if (httpRequest != null) {
            return httpRequest;
        }
        httpRequest = new HttpRequest();
        return httpRequest;
    }

    /**
     * Stores the listener and returns the shared instance so a call can be chained after instean.
     */
    public HttpRequest setListener(HttpResponseListener response) {
        this.response = response;
        return httpRequest;
    }

    //添加FoscamIPC

    public static void addZendevoCamera(String gwmac, String uid, String account, String password,
                                       String name, String phonemac, OnHttpResponseListener onHttpResponseListener) {
        // Six fields are added in the order given, and any argument that StringUtil.isNotEmpty
        // rejects is left out of the request; the fixed code 52 is posted with the listener.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "gwmac", gwmac);
        addExistParameter(parameters, "uid", uid);
        addExistParameter(parameters, "account", account);
        addExistParameter(parameters, "password", password);
        addExistParameter(parameters, "name", name);
        addExistParameter(parameters, "phonemac", phonemac);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/addZendevoCamera",
                52, onHttpResponseListener);
    }


    //修改Foscam摄像机账号密码

    public static void modifyZendevoCameraAccount(String uid, String account, String password,
                                                 String newAccount, String newPassword, String phonemac,
                                                 OnHttpResponseListener onHttpResponseListener) {
        // The new account and password are sent alongside the current ones so both pairs reach the
        // server in one request, with fixed code 55.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "uid", uid);
        addExistParameter(parameters, "account", account);
        addExistParameter(parameters, "password", password);
        addExistParameter(parameters, "newAccount", newAccount);
        addExistParameter(parameters, "newPassword", newPassword);
        addExistParameter(parameters, "phonemac", phonemac);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/modifyZendevoCameraAccount",
                55, onHttpResponseListener);
    }


    //修改Foscam用户名

    public static void modifyZendevoCameraName(String uid, String name, String phonemac,
                                              OnHttpResponseListener onHttpResponseListener) {
        // Only phonemac, uid and name are sent, with fixed code 54.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "phonemac", phonemac);
        addExistParameter(parameters, "uid", uid);
        addExistParameter(parameters, "name", name);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/modifyZendevoCameraName",
                54, onHttpResponseListener);
    }


    //删除Foscam

    public static void deleteZendevoCamera(String uid, String phonemac,
                                          OnHttpResponseListener onHttpResponseListener) {
        // The camera is identified by uid plus phonemac alone, with fixed code 56.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "phonemac", phonemac);
        addExistParameter(parameters, "uid", uid);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/deleteZendevoCamera",
                56, onHttpResponseListener);
    }


    //Foscam列表

    public static void getZendevoCameraList(String gwmac, int number, int range, int requestCode, String phonemac,
                                           OnHttpResponseListener onHttpResponseListener) {
        // The number argument is sent under the key pagenum, and the ints are boxed to Integer
        // before the emptiness check. Unlike the fixed-code calls, the caller picks requestCode.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "gwmac", gwmac);
        addExistParameter(parameters, "pagenum", number);
        addExistParameter(parameters, "range", range);
        addExistParameter(parameters, "phonemac", phonemac);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/getZendevoCameraList",
                requestCode, onHttpResponseListener);
    }

    /**
     * Hashes vCode with MD5Util.MD5Encode, naming utf-8 as the charset.
     */
    private String getVCode(String vCode) {
        return MD5Util.MD5Encode(vCode, "utf-8");
    }

    /**
     * Appends the pair only when both key and value pass StringUtil.isNotEmpty with its flag set
     * to true; otherwise the list is left unchanged. The value is typed Object so String and int
     * arguments share this path.
     */
    public static void addExistParameter(List<Parameter> parameters, String key, Object value) {
        if (parameters == null) {
            parameters = new ArrayList<Parameter>();
        }
        if (zuo.biao.library.util.StringUtil.isNotEmpty(key, true)
                && zuo.biao.library.util.StringUtil.isNotEmpty(value, true)) {
            parameters.add(new Parameter(key, value));
        }
    }

    public static void addCamera(String userId, String cameraId, String cameraName, String cameraPassword,
                                 String userPassword, OnHttpResponseListener onHttpResponseListener) {
        // Registers a camera under userId, sending its id, name and both passwords with fixed code
        // 49.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "cameraId", cameraId);
        addExistParameter(parameters, "cameraName", cameraName);
        addExistParameter(parameters, "cameraPassword", cameraPassword);
        addExistParameter(parameters, "userPassword", userPassword);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/addCamera", 49, onHttpResponseListener);
    }

    /**
     * The argument order here is range then pagenum, the reverse of getZendevoCameraList's number
     * then range; the caller picks requestCode.
     */
    public static void getCameraList(String userId, int range, int pagenum, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "range", range);
        addExistParameter(parameters, "pagenum", pagenum);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/getCameraList", requestCode, onHttpResponseListener);
    }

    /**
     * Removes the camera identified by userId and cameraId, with fixed code 50.
     */
    public static void deleteCamera(String userId, String cameraId, OnHttpResponseListener onHttpResponseListener) {
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "cameraId", cameraId);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/deleteCamera", 50, onHttpResponseListener);
    }

    public static void modifyCamera(String userId, Camera camera, OnHttpResponseListener onHttpResponseListener) {
        // The camera must be non-null, since its getters are called directly below; its id, name
        // and both passwords are sent with fixed code 51.
        List<Parameter> parameters = new ArrayList<>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "cameraId", camera.getCameraId());
        addExistParameter(parameters, "cameraName", camera.getCameraName());
        addExistParameter(parameters, "cameraPassword", camera.getCameraPassword());
        addExistParameter(parameters, "userPassword", camera.getUserPassword());
        HttpManager.getInstance().post(parameters, "http://203.0.113.10:5580/api.php/member/modifyCamera", 51, onHttpResponseListener);
    }
}
