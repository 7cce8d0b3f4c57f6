/*
 * Wraps getSsid in a fine-location permission check for ConnetHintActivity. When the permission is
 * already held, getSsid is called at once. Otherwise the activity's rationale dialog is shown, or
 * the system is asked directly. onRequestPermissionsResult calls getSsid once request code 1 comes
 * back granted.
 */
package com.elvavik.atlas;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ConnetHintActivityPermissionsDispatcher {
  private static final int REQUEST_GETSSID = 1;

  private static final String[] PERMISSION_GETSSID = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private ConnetHintActivityPermissionsDispatcher() {
  }

  static void getSsidWithPermissionCheck(ConnetHintActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSSID)) {
      target.getSsid();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSSID)) {
        target.showRationaleForLocation(new ConnetHintActivityGetSsidPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSSID, REQUEST_GETSSID);
      }
    }
  }

  static void onRequestPermissionsResult(ConnetHintActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETSSID:
        // A denial, or a result for another request code, does nothing, so the SSID stays unread.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSsid();
        }
        break;
      default:
        break;
    }
  }

  private static final class ConnetHintActivityGetSsidPermissionRequest implements PermissionRequest {
    /**
     * A weak reference lets the pending request outlive the activity without holding it. proceed
     * does nothing once the activity is gone.
     */
    private final WeakReference<ConnetHintActivity> weakTarget;

    private ConnetHintActivityGetSsidPermissionRequest(ConnetHintActivity target) {
      this.weakTarget = new WeakReference<ConnetHintActivity>(target);
    }

    @Override
    public void proceed() {
      ConnetHintActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSSID, REQUEST_GETSSID);
    }

    /**
     * Cancelling just drops the request, so the SSID stays unread.
     */
    @Override
    public void cancel() {
    }
  }
}
