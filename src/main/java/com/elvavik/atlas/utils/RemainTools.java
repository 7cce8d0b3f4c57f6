/*
 * Shows a one-off toast with the given text and duration for any context.
 */
package com.elvavik.atlas.utils;

import android.content.Context;
import android.widget.Toast;

public class RemainTools {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
