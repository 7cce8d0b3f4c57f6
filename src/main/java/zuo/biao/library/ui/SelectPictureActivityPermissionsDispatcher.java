/*
 * Runs the runtime camera-permission check before SelectPictureActivity takes a picture.
 * selectPicFromCameraWithPermissionCheck does one of three things: it calls the action at once,
 * hands the activity a PermissionRequest for showing its explanation, or asks the system with
 * request code 0. The activity must pass its permission result to onRequestPermissionsResult,
 * which then runs the action or reports the denial.
 */
package zuo.biao.library.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SelectPictureActivityPermissionsDispatcher {
  private static final int REQUEST_SELECTPICFROMCAMERA = 0;

  private static final String[] PERMISSION_SELECTPICFROMCAMERA = new String[] {"android.permission.CAMERA"};

  private SelectPictureActivityPermissionsDispatcher() {
  }

  static void selectPicFromCameraWithPermissionCheck(SelectPictureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPICFROMCAMERA)) {
      target.selectPicFromCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTPICFROMCAMERA)) {
      target.showRationaleForCamera(new SelectPictureActivitySelectPicFromCameraPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTPICFROMCAMERA, REQUEST_SELECTPICFROMCAMERA);
    }
  }

  static void onRequestPermissionsResult(SelectPictureActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTPICFROMCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectPicFromCamera();
      } else {
        // When no explanation is offered after a denial, the user has chosen not to be asked
        // again, so showNeverAskForCamera is used instead of showDeniedForCamera.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTPICFROMCAMERA)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class SelectPictureActivitySelectPicFromCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the activity alive; proceed and cancel do
     * nothing once it is gone.
     */
    private final WeakReference<SelectPictureActivity> weakTarget;

    private SelectPictureActivitySelectPicFromCameraPermissionRequest(SelectPictureActivity target) {
      this.weakTarget = new WeakReference<SelectPictureActivity>(target);
    }

    @Override
    public void proceed() {
      SelectPictureActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTPICFROMCAMERA, REQUEST_SELECTPICFROMCAMERA);
    }

    @Override
    public void cancel() {
      SelectPictureActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
