package com.zendevo.util;

/**
 * userId stays null until the camera section sets it.
 */
public class ValueUtil {

    /** Id of the account signed in, read from the prefs "Account" when the camera section opens. */
    public static String userId;
}
