/*
 * Gates the guide activity's goToNext step behind the external-storage write permission.
 * goToNextWithPermissionCheck runs the step at once when the permission is already held; otherwise
 * it shows the activity's rationale or asks the system directly. onRequestPermissionsResult
 * resumes the step when the answer arrives with the same request code. On the rationale path the
 * activity gets a PermissionRequest that holds it weakly, and its proceed issues that same system
 * request.
 */
package com.zendevo.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SendSoundWaveGuideActivityPermissionsDispatcher {

  /**
   * Request code that ties the system's answer back to onRequestPermissionsResult; both request
   * paths, direct and through proceed, use it.
   */
  private static final int REQUEST_GOTONEXT = 8;

  private static final String[] PERMISSION_GOTONEXT = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SendSoundWaveGuideActivityPermissionsDispatcher() {
  }

  static void goToNextWithPermissionCheck(SendSoundWaveGuideActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOTONEXT)) {
      target.goToNext();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTONEXT)) {
        target.showRationaleForStorage(new SendSoundWaveGuideActivityGoToNextPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GOTONEXT, REQUEST_GOTONEXT);
      }
    }
  }

  static void onRequestPermissionsResult(SendSoundWaveGuideActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOTONEXT:
        // goToNext runs only when the results report the permission granted; a denial leaves the
        // activity where it is.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.goToNext();
        }
        break;
      default:
        break;
    }
  }

  private static final class SendSoundWaveGuideActivityGoToNextPermissionRequest implements PermissionRequest {
    /**
     * Weak reference, so a pending rationale does not keep the activity alive; proceed does
     * nothing once it has been collected.
     */
    private final WeakReference<SendSoundWaveGuideActivity> weakTarget;

    private SendSoundWaveGuideActivityGoToNextPermissionRequest(SendSoundWaveGuideActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SendSoundWaveGuideActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GOTONEXT, REQUEST_GOTONEXT);
    }

    @Override
    public void cancel() {
    }
  }
}
