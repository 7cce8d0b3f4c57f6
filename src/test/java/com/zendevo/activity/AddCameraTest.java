/*
 * Follows the add-camera screens as a user would: each screen is built from the intent the
 * previous one started, and next checks that intent's class. Fields are typed and buttons clicked.
 * Before each test the host services start and the phone joins a Wi-Fi network named Home. Results
 * are read from toasts, awaited by their string resource, and from the camera list. In the first
 * test, they are also read by logging in to the new camera with the credentials given.
 */
package com.zendevo.activity;

import static com.zendevo.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.ipclibrary.model.IvyCamera;
import com.elvavik.atlas.R;
import com.zendevo.entity.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Stands;

/** Adding cameras: by QR code and sound wave, by hand with the camera's credentials, and a 4G camera. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void stands() throws Exception {
        Stands.start();
        onWifi(app, "Home");
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen started, checked to be of class c. */
    private Intent next(Class<?> c) {
        // getNextStartedActivity takes the intent off the queue of started activities, so each
        // call sees the next one; a screen that started nothing fails the null check.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void awaitToast(int stringRes) {
        // The resource id is resolved to its text, since ShadowToast reports text.
        waitFor(() -> app.getString(stringRes).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFactoryCameraFoundByQrCodeGetsItsUserAndIsAdded() {
        phone("AA:00:00:00:09:03");
        AddCameraHintActivity hint = open(AddCameraHintActivity.class, listflag(app, AddCameraHintActivity.class));
        type(hint, R.id.input_device_id, NEW_CAMERA);
        hint.findViewById(R.id.bt_next).performClick();
        ChooseAddCameraActivity choose = open(ChooseAddCameraActivity.class, next(ChooseAddCameraActivity.class));
        choose.findViewById(R.id.tx_mode_home).performClick();

        QrCodeActivity qr = open(QrCodeActivity.class, next(QrCodeActivity.class));
        // The SSID shown is the network the phone joined before the test.
        assertEquals("Home", ((TextView) qr.findViewById(R.id.tv_ssid)).getText().toString());
        type(qr, R.id.ptv_pwd, "wifi-secret");
        qr.findViewById(R.id.next).performClick();
        ImageView code = qr.findViewById(R.id.ivQrCode);
        // The code image appears asynchronously and must become a bitmap 350 pixels wide.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(350, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        // The manual-add form appears later, with the id typed on the hint screen already filled
        // in.
        waitFor(() -> qr.findViewById(R.id.layout_manually_add).getVisibility() == View.VISIBLE);
        assertEquals(NEW_CAMERA, ((TextView) qr.findViewById(R.id.input_device_id)).getText().toString());

        type(qr, R.id.input_contact_name, "owner");
        type(qr, R.id.input_contact_nickname, "Porch");
        type(qr, R.id.ptv_contact_pwd, "pass1234");
        type(qr, R.id.ptv_contact_pwd_twice, "pass1234");
        qr.findViewById(R.id.bt_ensure).performClick();
        awaitToast(R.string.add_success);
        // On success the main screen starts with listflag phone and the QR screen finishes.
        assertEquals("phone", next(MainActivity.class).getStringExtra("listflag"));
        assertTrue(qr.isFinishing());
        Camera added = listed().get(0);
        assertEquals(NEW_CAMERA, added.getUid());
        assertEquals("Porch", added.getName());
        // A login result of 0 with owner and pass1234 shows the camera took the user set on the
        // form.
        assertEquals(0, new IvyCamera(NEW_CAMERA, "owner", "pass1234").login());
    }

    @Test
    public void aCameraIsAddedByHandWithItsPasswordAndA4GCameraByItsUid() {
        phone("AA:00:00:00:09:04");
        AddContactActivity manual = open(AddContactActivity.class,
                listflag(app, AddContactActivity.class, "flag", "1", "uid", FRONT_DOOR));
        assertEquals(FRONT_DOOR, ((TextView) manual.findViewById(R.id.input_device_id)).getText().toString());
        type(manual, R.id.input_contact_name, "admin");
        type(manual, R.id.input_contact_nickname, "Door");
        type(manual, R.id.ptv_contact_pwd, "wrong12");
        manual.findViewById(R.id.bt_ensure).performClick();
        // A wrong camera password is refused with the account-password text.
        awaitToast(R.string.account_password_wrong);
        type(manual, R.id.ptv_contact_pwd, "atlas123");
        manual.findViewById(R.id.bt_ensure).performClick();
        awaitToast(R.string.add_success);
        next(MainActivity.class);

        Add4GContactActivity fourG = open(Add4GContactActivity.class,
                listflag(app, Add4GContactActivity.class, "uid", HALLWAY));
        type(fourG, R.id.input_contact_name, "admin");
        type(fourG, R.id.input_contact_nickname, "Hall");
        type(fourG, R.id.ptv_contact_pwd, "atlas123");
        // The first add already left add_success as the latest toast; without the reset awaitToast
        // would pass before this add finishes.
        ShadowToast.reset();
        fourG.findViewById(R.id.bt_ensure).performClick();
        awaitToast(R.string.add_success);

        List<Camera> cameras = listed();
        // The hand-added camera comes first in the list, the 4G one second.
        assertEquals(2, cameras.size());
        assertEquals("Door", cameras.get(0).getName());
        assertEquals(HALLWAY, cameras.get(1).getUid());
    }

    @Test
    public void aRefusedAddShowsWhyAndEndsTheLoading() {
        phone("AA:00:00:00:09:05");
        // Seeding puts GARDEN on the list first, so adding it again is refused.
        seed(GARDEN, "admin", "atlas123", "Garden");
        AddContactActivity again = open(AddContactActivity.class,
                listflag(app, AddContactActivity.class, "flag", "1", "uid", GARDEN));
        type(again, R.id.input_contact_name, "admin");
        type(again, R.id.input_contact_nickname, "Garden");
        type(again, R.id.ptv_contact_pwd, "atlas123");
        again.findViewById(R.id.bt_ensure).performClick();
        awaitToast(R.string.this_camera_has_been_added);
        assertEquals(1, listed().size());

        // Opened directly with a uid, the QR screen skips the hint and mode screens.
        QrCodeActivity qr = open(QrCodeActivity.class, listflag(app, QrCodeActivity.class, "uid", FRONT_DOOR));
        type(qr, R.id.ptv_pwd, "wifi-secret");
        qr.findViewById(R.id.next).performClick();
        waitFor(() -> qr.findViewById(R.id.layout_manually_add).getVisibility() == View.VISIBLE);
        type(qr, R.id.input_contact_name, "bad name!");
        type(qr, R.id.input_contact_nickname, "Door");
        type(qr, R.id.ptv_contact_pwd, "pass1234");
        type(qr, R.id.ptv_contact_pwd_twice, "pass1234");
        qr.findViewById(R.id.bt_ensure).performClick();
        // The account name check needs no wait: "bad name!" is rejected with a toast before any
        // request.
        assertEquals(app.getString(R.string.camera_account_check), ShadowToast.getTextOfLatestToast());
        type(qr, R.id.input_contact_name, "owner");
        qr.findViewById(R.id.bt_ensure).performClick();
        // With a valid name the add still fails here, and the failure must also close the loading
        // dialog and leave the list at one.
        awaitToast(R.string.add_camera_info_fail);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, listed().size());
    }
}
