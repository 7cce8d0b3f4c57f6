// Example for the camera settings (com.zendevo.activity.MainControlActivity): opens the settings of the
// stand-in camera STANDIN0000000000000001A as the camera list's settings icon does; the walk then picks a page.
// Run: mvn -q test-compile exec:exec@start -Dstart=com.zendevo.example.CameraSettingsExample -Dseconds=30 -Dwalk=video_control
package com.zendevo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendevo.activity.MainControlActivity;
import com.zendevo.entity.Camera;

/**
 * A launcher activity that builds the Camera the way the list's settings icon passes it, and hands
 * it over in the "contact" extra.
 */
public class CameraSettingsExample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Camera camera = new Camera();
        camera.setUid("STANDIN0000000000000001A");
        camera.setName("Front door");
        camera.setAccount("admin");
        camera.setPassword("atlas123");
        Intent intent = new Intent(this, MainControlActivity.class);
        intent.putExtra("contact", camera);
        intent.putExtra("isMonitor", false);
        startActivity(intent);
        // Finishes so this screen does not stay under the settings.
        finish();
    }
}
