/*
 * Drives the main screen's camera list through Robolectric. Each test seeds cameras with the
 * static helpers of Steps, opens MainActivity, finds the first RecyclerView in its view tree and
 * polls it with waitFor until the asynchronous load has produced the expected rows. The tests
 * cover paging, the online, offline and max-user state of each row, renaming and deleting, and the
 * retry dialog after a failed add. Stands.start runs before each test and Backend.start after it,
 * so the backend is started again after the test that stops it.
 */
package com.zendevo.activity;

import static com.zendevo.activity.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordato.ipclibrary.model.IvyCamera;
import com.elvavik.atlas.R;
import com.zendevo.entity.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Stands;
import host.backend.Backend;

/** The camera list tab: rows from the backend with the state each camera answers; rename and delete; retry after a failed add. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    /**
     * The application supplies the strings the rows are compared with and sends the refresh and
     * change broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void stands() throws Exception {
        Stands.start();
    }

    @After
    public void online() {
        Backend.start();
    }

    private RecyclerView openList() {
        // The list is not in the view tree at once, so find is retried until it returns a view,
        // and then called once more for the same first match.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, listflag(app, MainActivity.class)).setup().get();
        waitFor(() -> find(main.getWindow().getDecorView()) != null);
        return find(main.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * there is none. For a view that is not a ViewGroup the loop condition fails at once.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        // Counts 0 before an adapter is attached, so a wait can compare row counts without a
        // separate null check.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers first wait for the holder to exist.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row on screen shows its own camera's state: the "Away" cameras are offline, the others online. */
    private boolean ownStates(RecyclerView list) {
        // Only child views currently attached are visited, so the check covers the rows on screen
        // and not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int state = text(row, R.id.tv_name).startsWith("Away") ? R.string.offline_state : R.string.online_state;
            if (!app.getString(state).equals(text(row, R.id.tv_online_state))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void listsTheCamerasPageByPageWithOnlineOfflineAndMaxUser() {
        // Each seeding test passes its own value to phone before it seeds.
        phone("AA:00:00:00:09:01");
        seed(FRONT_DOOR, "admin", "atlas123", "Front door");
        seed(GARDEN, "admin", "atlas123", "Garden");
        // With these nine "Away" cameras there are eleven: the first page shows 10, scrolling
        // loads the 11th, and seeding Hallway later makes 12.
        for (int i = 0; i < 9; i++) {
            seed("STANDIN00000000000000OFF" + i, "admin", "atlas123", "Away " + i);
        }
        List<IvyCamera> viewers = new ArrayList<>();
        // Logs in one more Garden viewer at a time until login stops returning 0, so row 1
        // (Garden) should then show max_user.
        for (IvyCamera c = new IvyCamera(GARDEN, "admin", "atlas123"); c.login() == 0; c = new IvyCamera(GARDEN, "admin", "atlas123")) {
            viewers.add(c);
        }

        RecyclerView list = openList();
        // A row's state text is filled after the row is bound, so the wait also needs row 2's
        // state to be non-empty before the asserts.
        waitFor(() -> rows(list) == 10 && list.findViewHolderForAdapterPosition(2) != null
                && !text(row(list, 2), R.id.tv_online_state).isEmpty());
        assertEquals("Front door", text(row(list, 0), R.id.tv_name));
        assertEquals(app.getString(R.string.online_state), text(row(list, 0), R.id.tv_online_state));
        assertEquals(app.getString(R.string.max_user), text(row(list, 1), R.id.tv_online_state));
        assertEquals(app.getString(R.string.offline_state), text(row(list, 2), R.id.tv_online_state));

        // Scrolling far past the end makes the list ask for its next page, which brings the row
        // count from 10 to 11.
        list.scrollBy(0, 100000);
        waitFor(() -> rows(list) == 11);
        seed(HALLWAY, "admin", "atlas123", "Hallway");
        // The refresh broadcast with type "auto" reloads the list, so the Hallway camera seeded
        // just before gives the 12th row.
        app.sendBroadcast(new Intent("com.elvavik.atlasrefresh.contants").putExtra("type", "auto"));
        waitFor(() -> rows(list) == 12);
        // the rows past the first screen are views that showed other cameras before
        list.scrollBy(0, 100000);
        waitFor(() -> list.findViewHolderForAdapterPosition(11) != null && ownStates(list));
        // Each viewer logged in above is destroyed at the end of the test.
        for (IvyCamera c : viewers) {
            c.destroy();
        }
    }

    @Test
    public void renamesAndDeletesACamera() {
        phone("AA:00:00:00:09:02");
        seed("STANDIN00000000000000REN", "admin", "atlas123", "Garage");
        seed("STANDIN00000000000000DEL", "admin", "atlas123", "Attic");
        // Read before the list opens; index 1 is expected to be Attic, the second camera seeded,
        // which is sent in the broadcast further down.
        Camera attic = listed().get(1);
        RecyclerView list = openList();
        waitFor(() -> rows(list) == 2 && list.findViewHolderForAdapterPosition(1) != null);

        row(list, 0).findViewById(R.id.l_editor_name).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Porch");
        // offline, the rename fails, and another camera's changed info leaves this row to its own camera
        Backend.stop();
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The broadcast carries Attic's data; once the main looper has been idled, row 0 must
        // still show Garage.
        app.sendBroadcast(new Intent("com.elvavik.atlasCHANGE_CAMERA_INFO").putExtra("contact", attic).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garage", text(row(list, 0), R.id.tv_name));
        Backend.start();
        // The same dialog is confirmed again after the restart, so it must still be usable after
        // the failed try.
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Porch", text(row(list, 0), R.id.tv_name));
        assertEquals("Porch", listed().get(0).getName());

        // Deletes row 1 (Attic) and confirms, leaving one row, one listed camera, and the renamed
        // Porch.
        row(list, 1).findViewById(R.id.llDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(1, listed().size());
        assertEquals("Porch", listed().get(0).getName());
    }

    @Test
    public void aFailedConnectionWhileAddingOffersToTryAgain() {
        // No cameras are seeded, because this test only follows the add button's result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, listflag(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.button_add).performClick();
        // Answers the started activity with result code 2, and the main screen must then show the
        // conn_fail dialog.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 2, null);
        MaterialDialog retry = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.conn_fail), retry.getTitleView().getText().toString());
        // Try again must start AddCameraHintActivity, which is read as the next started activity.
        retry.getCustomView().findViewById(R.id.tx_try_again).performClick();
        assertEquals(AddCameraHintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
