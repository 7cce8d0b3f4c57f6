// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

/**
 * Takes a picture with the camera app once the camera permission is granted, and returns its path
 * as the result extra "RESULT_PICTURE_PATH".
 */
public class SelectPictureActivity extends Activity {

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectPictureActivityPermissionsDispatcher.selectPicFromCameraWithPermissionCheck(this);
    }

    void selectPicFromCamera() {
        picture = new File(getExternalCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        startActivityForResult(intent, 1);
    }

    void showRationaleForCamera(PermissionRequest request) {
        request.proceed();
    }

    void showNeverAskForCamera() {
        showDeniedForCamera();
    }

    void showDeniedForCamera() {
        Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SelectPictureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && picture != null && picture.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("RESULT_PICTURE_PATH", picture.getAbsolutePath()));
        }
        finish();
    }
}
