package com.elvavik.atlas.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;

public class CheckCamera {

    private final Context context;

    public CheckCamera(Context context) {
        this.context = context;
    }

    /** True when the camera opens, i.e. it exists and no other app holds it. */
    public boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open() opens the first back-facing camera and gives null when the phone has
            // none.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Release even after a successful open, or the camera stays held and other apps, or
            // the next check, cannot open it.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /** True when the user has granted the camera permission. */
    public boolean isPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
