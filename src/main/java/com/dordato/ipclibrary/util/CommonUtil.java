package com.dordato.ipclibrary.util;

import com.dordato.ipclibrary.model.DevAbility;

public class CommonUtil {
    /**
     * Models (DevAbility.model, from the device's getModel) of the MStar 313E and 315DM chips.
     */
    private static final int MODEL_MSTAR_313E = 313;
    private static final int MODEL_MSTAR_315DM = 315;

    public static boolean is313EPlatform(DevAbility devAbility) {
        // A null devAbility counts as neither platform.
        return devAbility != null && devAbility.model == MODEL_MSTAR_313E;
    }

    public static boolean is315DMPlatform(DevAbility devAbility, int serviceType) {
        return devAbility != null && devAbility.model == MODEL_MSTAR_315DM;
    }
}
