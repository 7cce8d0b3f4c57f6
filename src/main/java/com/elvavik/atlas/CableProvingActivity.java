package com.elvavik.atlas;

/**
 * Registers a gateway that is wired to the home's router: as RouteProvingActivity, without a
 * Wi-Fi network or address.
 */
public class CableProvingActivity extends RouteProvingActivity {

    @Override
    protected int titleId() {
        return R.string.CableProvingActivity_title;
    }

    /**
     * The gateway is cabled to the router, so no Wi-Fi network or address is asked for.
     */
    @Override
    protected boolean onWifi() {
        return false;
    }
}
