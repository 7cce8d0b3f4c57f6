/*
 * Drives the permission flow for ADActivity over one fixed set of four permissions and the single
 * request code 0. The entry point either calls the target directly when the permissions are
 * already held, shows the activity's rationale dialog, or asks the system. The system's answer
 * comes back through onRequestPermissionsResult. The rationale request object keeps only a weak
 * reference to the activity, so a pending dialog callback does not keep it reachable.
 */
package com.elvavik.atlas;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ADActivityPermissionsDispatcher {
    private static final int REQUEST_GETPERMISSIONS = 0;

    private static final String[] PERMISSION_GETPERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"};

    private ADActivityPermissionsDispatcher() {
    }

    static void getPermissionsWithPermissionCheck(ADActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPERMISSIONS)) {
            target.getPermissions();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPERMISSIONS)) {
            target.showRationaleForPermissions(new ADActivityGetPermissionsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS);
        }
    }

    static void onRequestPermissionsResult(ADActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPERMISSIONS:
                // getPermissions() runs only when verifyPermissions accepts the results; if any
                // permission is denied, nothing further happens.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPermissions();
                }
                break;
            default:
                break;
        }
    }

    private static final class ADActivityGetPermissionsPermissionRequest implements PermissionRequest {
        private final WeakReference<ADActivity> weakTarget;

        private ADActivityGetPermissionsPermissionRequest(ADActivity target) {
            this.weakTarget = new WeakReference<ADActivity>(target);
        }

        @Override
        public void proceed() {
            // The activity may have been collected after finishing; in that case proceed does
            // nothing.
            ADActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, ADActivityPermissionsDispatcher.PERMISSION_GETPERMISSIONS, ADActivityPermissionsDispatcher.REQUEST_GETPERMISSIONS);
            }
        }

        @Override
        public void cancel() {
        }
    }
}
