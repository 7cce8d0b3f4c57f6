package com.dordato.ipclibrary.sdk;

import org.json.JSONObject;

public class SDKResponse {
    /**
     * The SDK's status; json may be null whatever this holds.
     */
    public int result;
    /**
     * The answer body, or null when the device sent none or it is not JSON.
     */
    public JSONObject json;
}
