/*
 * Runs the camera-and-audio and storage permission checks for MonitorActivity and sends each
 * outcome back to the activity's callbacks. Each entry point either calls the activity right away
 * when permission is already held, hands it a request object to show a rationale, or asks the
 * system directly. The system's answer returns through onRequestPermissionsResult, which matches
 * it by request code. Storage keeps its pending request in a static field between the ask and the
 * answer.
 */
package com.zendevo.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MonitorActivityPermissionsDispatcher {
    /**
     * Request code for the camera and audio pair; onRequestPermissionsResult matches the system's
     * answer against it.
     */
    private static final int REQUEST_CHECKCAMERAPERMISSION = 5;
    private static final String[] PERMISSION_CHECKCAMERAPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    /**
     * Holds at most one storage request between the ask and the answer. A second call before the
     * answer replaces the first, and any answer with code 6 clears it.
     */
    private static GrantableRequest PENDING_SHOWRATIONALEFORSTORAGE;
    private static final int REQUEST_SHOWRATIONALEFORSTORAGE = 6;
    private static final String[] PERMISSION_SHOWRATIONALEFORSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private MonitorActivityPermissionsDispatcher() {
    }

    /**
     * With storage already granted, the caller's request goes straight to showRationaleForStorage.
     * Otherwise a wrapper is stored and either shown as a rationale or followed by a direct
     * permission request.
     */
    static void showRationaleForStorageWithPermissionCheck(MonitorActivity target, PermissionRequest request) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWRATIONALEFORSTORAGE)) {
            target.showRationaleForStorage(request);
        } else {
            // Stored before either branch so that onRequestPermissionsResult can later call grant
            // on it, whether the ask comes from the rationale's proceed or from the direct request
            // below.
            PENDING_SHOWRATIONALEFORSTORAGE = new MonitorActivityShowRationaleForStoragePermissionRequest(target, request);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWRATIONALEFORSTORAGE)) {
                target.showRationaleForStorage(PENDING_SHOWRATIONALEFORSTORAGE);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALEFORSTORAGE, REQUEST_SHOWRATIONALEFORSTORAGE);
            }

        }
    }

    /**
     * Needs both CAMERA and RECORD_AUDIO held before checkCameraPermission runs. Otherwise it
     * shows a rationale whose proceed asks again, or asks the system directly.
     */
    static void checkCameraPermissionWithPermissionCheck(MonitorActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMERAPERMISSION)) {
            target.checkCameraPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCAMERAPERMISSION)) {
            target.showRationaleForCamera(new MonitorActivityCheckCameraPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
        }

    }

    static void onRequestPermissionsResult(MonitorActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKCAMERAPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkCameraPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCAMERAPERMISSION)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            case REQUEST_SHOWRATIONALEFORSTORAGE:
                // The null check covers the case where no pending request remains when the answer
                // arrives.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_SHOWRATIONALEFORSTORAGE != null) {
                    PENDING_SHOWRATIONALEFORSTORAGE.grant();
                }

                // Cleared whether the permission was granted or refused, so a stale request is
                // never granted later.
                PENDING_SHOWRATIONALEFORSTORAGE = null;
        }

    }

    private static final class MonitorActivityCheckCameraPermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a kept request object does not hold the activity alive. Once the
         * activity is collected, proceed and cancel do nothing.
         */
        private final WeakReference<MonitorActivity> weakTarget;

        private MonitorActivityCheckCameraPermissionPermissionRequest(MonitorActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            MonitorActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
            }

        }

        public void cancel() {
            MonitorActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }

        }
    }

    private static final class MonitorActivityShowRationaleForStoragePermissionRequest implements GrantableRequest {
        private final WeakReference<MonitorActivity> weakTarget;
        private final PermissionRequest request;

        private MonitorActivityShowRationaleForStoragePermissionRequest(MonitorActivity target, PermissionRequest request) {
            this.weakTarget = new WeakReference<>(target);
            this.request = request;
        }

        public void proceed() {
            MonitorActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALEFORSTORAGE, REQUEST_SHOWRATIONALEFORSTORAGE);
            }

        }

        /**
         * Cancel is left empty, so the pending request stays stored until an answer with code 6
         * arrives.
         */
        public void cancel() {
        }

        /**
         * Called only after storage is granted; it passes the caller's original request, not this
         * wrapper, to showRationaleForStorage.
         */
        public void grant() {
            MonitorActivity target = this.weakTarget.get();
            if (target != null) {
                target.showRationaleForStorage(this.request);
            }

        }
    }
}
