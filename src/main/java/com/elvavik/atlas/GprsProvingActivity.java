package com.elvavik.atlas;

/**
 * Registers a gateway that reaches the server over the mobile network (GPRS): as
 * RouteProvingActivity, without a Wi-Fi network or address.
 */
public class GprsProvingActivity extends RouteProvingActivity {

    @Override
    protected int titleId() {
        return R.string.GprsProvingActivity_title;
    }

    /**
     * The gateway uses the mobile network, so no Wi-Fi network or address is asked for.
     */
    @Override
    protected boolean onWifi() {
        return false;
    }
}
