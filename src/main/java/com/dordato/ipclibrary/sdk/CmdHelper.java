/*
 * Both send paths call the SDK with a 30-second timeout, each filling a fresh Response. They then
 * wrap the SDK's integer result, together with the answer body parsed as JSON, into an
 * SDKResponse. Each call holds the calling thread until the SDK returns.
 */
package com.dordato.ipclibrary.sdk;

import android.text.TextUtils;

import com.dordato.ipclibrary.common.Logs;
import com.ixtevex.sdk.IxteVexSdkJni;
import com.ixtevex.sdk.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one command to the device and parses the answer (blocking).
 */
public class CmdHelper {
    private static final String TAG = "CmdHelper";
    /**
     * In milliseconds, so 30 * 1000 is 30 seconds for each command.
     */
    private static final int TIMEOUT = 30 * 1000;

    public static SDKResponse sendCmd(int handle, int cmd, String json) {
        Response response = new Response();
        int result = IxteVexSdkJni.sendCommand(handle, cmd, json, response, TIMEOUT);
        // The bodies are not logged: some carry passwords.
        Logs.d(TAG, "sendCmd " + cmd + " result=" + result);
        return toSDKResponse(result, response);
    }

    public static SDKResponse sendCGI(int handle, String cgi) {
        Response response = new Response();
        int result = IxteVexSdkJni.doCGI(handle, cgi, response, TIMEOUT);
        Logs.d(TAG, "sendCGI " + cgi + " result=" + result);
        return toSDKResponse(result, response);
    }

    /**
     * The result is kept even when the body is empty or is not valid JSON. In those cases json
     * stays null, so a caller must check json for null.
     */
    private static SDKResponse toSDKResponse(int result, Response response) {
        SDKResponse sdkResponse = new SDKResponse();
        sdkResponse.result = result;
        if (!TextUtils.isEmpty(response.data)) {
            try {
                sdkResponse.json = new JSONObject(response.data);
            } catch (JSONException e) {
                // Bad JSON is only printed; the result code still reaches the caller.
                e.printStackTrace();
            }
        }
        return sdkResponse;
    }
}
