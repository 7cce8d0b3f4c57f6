/*
 * Registers a camera on the server before each test, then checks that renaming it and changing its
 * user and password reach both the camera and the server's list. The setup waits for the
 * registration callback, and serverList reads the server's list back as raw JSON so the asserts
 * can search it for the new values. The page helpers open, dialog, text, toast and waitFor come
 * from CameraSettingsTest. The password test puts the admin account back in a finally block, so
 * later tests can still log in with admin and atlas123.
 */
package com.zendevo.activity;

import static com.zendevo.activity.CameraSettingsTest.FRONT_DOOR;
import static com.zendevo.activity.CameraSettingsTest.dialog;
import static com.zendevo.activity.CameraSettingsTest.open;
import static com.zendevo.activity.CameraSettingsTest.text;
import static com.zendevo.activity.CameraSettingsTest.toast;
import static com.zendevo.activity.CameraSettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.dordato.ipclibrary.model.IvyCamera;
import com.elvavik.atlas.R;
import com.elvavik.atlas.Zksmart;
import com.zendevo.entity.Camera;
import com.zendevo.util.FList;
import com.zendevo.util.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The settings pages that the server follows: the camera's name, its user and password. */
@RunWith(RobolectricTestRunner.class)
public class CameraAccountTest {

    /**
     * Read once for each test instance, so the registration in the setup and the list query in
     * serverList use the same phone value.
     */
    private final String phonemac = Zksmart.zksmart.getPhoneMac();

    @Before
    public void cameraOnTheServer() throws Exception {
        // Stands.start runs before the registration call.
        host.Stands.start();
        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        final boolean[] added = new boolean[1];
        // The callback sets the flag whatever the code or error, so the wait ends on any answer,
        // not only on success.
        HttpRequest.addZendevoCamera("", FRONT_DOOR, "admin", "atlas123", "Camera", phonemac, (code, json, e) -> added[0] = true);
        waitFor(() -> added[0]);
    }

    private String serverList() {
        // list[0] stays null until the callback stores the JSON, so a null body would keep waitFor
        // polling until its 30-second timeout fails the test.
        final String[] list = new String[1];
        HttpRequest.getZendevoCameraList("", 0, 10, 0, phonemac, (code, json, e) -> list[0] = json);
        waitFor(() -> list[0] != null);
        return list[0];
    }

    @Test
    public void deviceInfoShowsTheCameraAndARenameReachesTheServerAndTheList() {
        // FList is seeded with a camera under the same uid, so the rename can be checked in the
        // app's in-memory list as well as on the page and the server.
        Camera listed = new Camera();
        listed.setUid(FRONT_DOOR);
        listed.setName("Camera");
        FList.getInstance().setLists(Collections.singletonList(listed));
        MainControlActivity activity = open(FRONT_DOOR, R.id.device_info);
        // The page fills its fields only after the camera answers, so the uid field is the signal
        // that the product name and firmware below are loaded too.
        waitFor(() -> text(activity, R.id.pt_uid).equals(FRONT_DOOR));
        assertEquals("IPC-STANDIN", text(activity, R.id.pt_productName));
        assertEquals("2.1.0", text(activity, R.id.pt_firmwareVersion));

        // Clicking the name row opens a MaterialDialog, which dialog() fetches as the latest
        // dialog.
        activity.findViewById(R.id.rl_device_name).performClick();
        dialog().getInputEditText().setText("Porch");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> toast(R.string.modify_success));
        assertEquals("Porch", text(activity, R.id.pt_device_name));
        // isContact looks the camera up by uid in the list that was seeded above.
        assertEquals("Porch", FList.getInstance().isContact(FRONT_DOOR).getName());
        assertTrue(serverList().contains("Porch"));
    }

    @Test
    public void userAndPasswordChangeOnCameraAndServerAfterTheFieldsAreChecked() {
        MainControlActivity activity = open(FRONT_DOOR, R.id.security_control);
        // The first click comes with every field empty and must be refused with the
        // input_device_name toast.
        activity.findViewById(R.id.bt_set_new).performClick();
        assertTrue(toast(R.string.input_device_name));
        ((TextView) activity.findViewById(R.id.old_username)).setText("admin");
        ((TextView) activity.findViewById(R.id.ptv_old_pwd)).setText("atlas123");
        ((TextView) activity.findViewById(R.id.new_username)).setText("owner");
        ((TextView) activity.findViewById(R.id.ptv_new_pwd)).setText("porch2026");
        ((TextView) activity.findViewById(R.id.ptv_confirm_pwd)).setText("porch2027");
        // The confirmation (porch2027) differs from the new password (porch2026), so the page must
        // refuse it.
        activity.findViewById(R.id.bt_set_new).performClick();
        assertTrue(toast(R.string.pwd_inconsistence));
        // The check passes when no dialog was ever shown or the last one is closed, so no progress
        // dialog is open.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ((TextView) activity.findViewById(R.id.ptv_confirm_pwd)).setText("porch2026");
        activity.findViewById(R.id.bt_set_new).performClick();
        // Whatever fails in the try block, the finally block still changes the camera back to
        // admin and atlas123.
        try {
            waitFor(() -> toast(R.string.reset_pwd_account_success));
            // login returns 0 when the new user and password are accepted.
            assertEquals(0, new IvyCamera(FRONT_DOOR, "owner", "porch2026").login());
            assertTrue(serverList().contains("\"owner\""));
            // After the back press the activity is expected to take the new user name into its
            // ivyCamera field, which the wait polls.
            activity.onBackPressed();
            waitFor(() -> "owner".equals(activity.ivyCamera.usrName));
        } finally {
            // The restore logs in with the new account, and any of the three callbacks ends the
            // wait, so an error or login error cannot leave the test hanging.
            final boolean[] back = new boolean[1];
            new IvyCamera(FRONT_DOOR, "owner", "porch2026").modifyUsrNameAndPwd("admin", "atlas123", new com.dordato.ipclibrary.sdk.ISdkCallback() {
                public void onSuccess(Object o) {
                    back[0] = true;
                }

                public void onError(int e) {
                    back[0] = true;
                }

                public void onLoginError(int e) {
                    back[0] = true;
                }
            });
            waitFor(() -> back[0]);
        }
    }
}
