/*
 * Tests the main screen's camera section through its three bottom tabs, each test acting as a user
 * would with clicks and confirm dialogs. Before each test, setUp stores user "01001" under the
 * "Account" preferences and builds MainActivity for the "phone" list. Test data is written
 * straight to disk: alarm rows go into the app's SQLite database and pictures go under external
 * storage. Each assertion is checked on both the views and the stored data. Every click is
 * followed by settle(), which runs the main looper and also gives the app's own threads real time
 * to finish.
 */
package com.zendevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.atlas.R;
import com.zendevo.data.DataManager;
import com.zendevo.util.CommonUtil;

import host.Stands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The camera section's alarm records, album and settings tabs, as the home screen's camera tile opens them. */
@RunWith(RobolectricTestRunner.class)
public class CameraTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test reassigns this field when it rebuilds the section, and tap() always acts on the
     * current value.
     */
    private MainActivity main;

    @Before
    public void openSection() throws Exception {
        // The user id is put into preferences before the activity is built, because the section
        // reads the active user while it is being created.
        Stands.start();
        app.getSharedPreferences("Account", Context.MODE_PRIVATE).edit().putString("userId", "01001").apply();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("listflag", "phone")).setup().get();
    }

    @Test
    public void alarmRecordsListNewestFirstOpenDeleteAndClear() throws Exception {
        File old = picture("alarm/old.jpg"), mid = picture("alarm/mid.jpg"), last = picture("alarm/last.jpg");
        // The result is thrown away. The call has to run before the direct open below, because
        // that open uses flags 0 (read-write, no create) and so needs the database file to exist
        // already.
        DataManager.findAlarmRecordByActiveUser(app, "", new int[]{0, 1});
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("zendevo.db").getPath(), null, 0)) {
            // Three rows belong to user 01001 and are inserted out of time order. The row for
            // 02002 is the newest one overall, so if the list did not filter by user it would show
            // four rows with that row first.
            record(db, "01001", "STANDIN0000000000000001A", 1000000000000L, old);
            record(db, "01001", "STANDIN0000000000000002B", 1700000000000L, last);
            record(db, "01001", "STANDIN0000000000000001A", 1200000000000L, mid);
            record(db, "02002", "STANDIN0000000000000001A", 1800000000000L, last);
        }
        tap(R.id.icon_keyboard);
        // The alarm tab's list is found by type inside its container rather than by id.
        RecyclerView rows = find((ViewGroup) main.findViewById(R.id.flAlarmFragment), RecyclerView.class);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Newest first gives the row at 1700000000000 (the ...2B device), then 1200000000000, then
        // 1000000000000. The expected text goes through the app's own formatter, so this test does
        // not fix the date format.
        View first = rows.getChildAt(0);
        assertEquals("STANDIN0000000000000002B", text(first, R.id.robot_id));
        assertEquals(CommonUtil.ConvertTimeByLong(1700000000000L), text(first, R.id.allarm_time));
        assertEquals(CommonUtil.ConvertTimeByLong(1200000000000L), text(rows.getChildAt(1), R.id.allarm_time));

        first.findViewById(R.id.llAlarm).performClick();
        // Tapping a row starts the picture screen, and the intent carries that row's stored
        // picture path.
        Intent toPicture = shadowOf(main).getNextStartedActivity();
        assertEquals(last.getPath(), toPicture.getStringExtra("alarmPictruePath"));
        Activity picture = Robolectric.buildActivity(AlarmPictrueActivity.class, toPicture).setup().get();
        settle();
        assertNotNull(((ImageView) picture.findViewById(R.id.iv_alarm_pictrue)).getDrawable());

        // This deletes the middle row (the 1200000000000 one). The oldest row then moves up into
        // position 1.
        rows.getChildAt(1).findViewById(R.id.llDelete).performClick();
        confirm();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, DataManager.findAlarmRecordByActiveUser(app, "01001", new int[]{0, 50}).size());
        assertEquals(CommonUtil.ConvertTimeByLong(1000000000000L), text(rows.getChildAt(1), R.id.allarm_time));

        tap(R.id.clear);
        confirm();
        assertEquals(View.VISIBLE, main.findViewById(R.id.l_no_alarm_record).getVisibility());
        assertEquals(0, DataManager.findAlarmRecordByActiveUser(app, "01001", new int[]{0, 50}).size());
        // Clearing removes only the active user's rows; the 02002 row is still there.
        assertEquals(1, DataManager.findAlarmRecordByActiveUser(app, "02002", new int[]{0, 50}).size());
    }

    @Test
    public void albumListsSnapshotsAndRecordingsNewestFirstOpensThemAndDeletes() throws Exception {
        // named as live view names them: the gateway's mac and the time
        File shot1 = picture("album/ACCF23A0000120260101120000.jpg");
        File video = picture("album/ACCF23A0000120260101120500.mp4");
        File shot2 = picture("album/ACCF23A0000120260101121000.jpg");
        // The modification times go up in 300000 ms steps in the same order as the times in the
        // names. Either ordering therefore puts shot2 first, the video second and shot1 last.
        shot1.setLastModified(1767268800000L);
        video.setLastModified(1767269100000L);
        shot2.setLastModified(1767269400000L);
        tap(R.id.icon_discover);
        GridView grid = main.findViewById(R.id.lvBaseList);
        assertEquals(3, grid.getChildCount());
        // Only the recording's cell shows the play badge.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_mp4).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_mp4).getVisibility());

        grid.getChildAt(2).findViewById(R.id.img).performClick();
        Activity see = Robolectric.buildActivity(ImageSeeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = see.findViewById(R.id.iv_photo);
        // The viewer pages through all three album entries, the video included, and opens at the
        // tapped cell's position, which is 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        settle();
        assertEquals(1, pager.getCurrentItem());

        grid.getChildAt(1).findViewById(R.id.img).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The expected URI puts the file under the provider's "external" root, followed by the
        // same relative path that picture() wrote it to.
        assertEquals("content://com.elvavik.atlas.fileProvider/external/screenshot/album/" + video.getName(),
                play.getData().toString());
        assertEquals("video/*", play.getType());

        // A long press on a cell marks that cell (shot2) for the delete that follows.
        grid.getChildAt(0).findViewById(R.id.img).performLongClick();
        settle();
        tap(R.id.rl_screenshot_alldelete);
        confirm();
        assertFalse(shot2.exists());
        assertEquals(2, grid.getChildCount());

        // Select-all is tapped twice before the delete. After that, the delete removes both
        // remaining files and the empty placeholder appears.
        tap(R.id.chat_selall);
        tap(R.id.chat_selall);
        tap(R.id.rl_screenshot_alldelete);
        confirm();
        assertFalse(shot1.exists() || video.exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.l_no_pictrue).getVisibility());
    }

    @Test
    public void settingsShowTheUserLogOutAndExit() throws Exception {
        tap(R.id.icon_setting);
        // The settings tab shows the user id that setUp stored.
        assertEquals("01001", ((TextView) main.findViewById(R.id.mailAdr)).getText().toString());
        tap(R.id.account_set);
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.logout_layout);
        confirm();
        // Logging out needs the dialog to be confirmed. Exit, further down, finishes the activity
        // without any dialog.
        assertTrue(main.isFinishing());

        // A new activity is needed here, because the one that logged out is already finishing.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("listflag", "phone")).setup().get();
        tap(R.id.icon_setting);
        tap(R.id.exit_layout);
        settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedSectionHoldsOneCameraListAndOneAlarmList() throws Exception {
        ActivityController<MainActivity> section = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("listflag", "phone")).setup();
        main = section.get();
        // Both tabs are opened before the recreate, so both have fragments that could be restored.
        tap(R.id.icon_keyboard);
        tap(R.id.icon_contact);
        main = section.recreate().get();
        settle();
        tap(R.id.icon_keyboard);
        // After the recreate and a further tap on the alarm tab, each top-level tab must hold
        // exactly one list fragment. A duplicated child would show up as two names inside the
        // brackets.
        assertEquals("[ContactFrag[CameraRecyclerFragment[]], KeyboardFrag[AlarmRecyclerFragment[]]]",
                tabs(main.getSupportFragmentManager()));
    }

    /** The fragments the manager holds, each with its own. */
    private static String tabs(FragmentManager manager) {
        // The names are nested as in this example: a manager holding A, where A holds B, gives
        // "[A[B[]]]".
        StringBuilder names = new StringBuilder("[");
        for (Fragment f : manager.getFragments()) {
            // The length is greater than 1 only after some name has been written after the "[", so
            // the ", " separator goes in front of the second and later entries only.
            names.append(names.length() > 1 ? ", " : "").append(f.getClass().getSimpleName()).append(tabs(f.getChildFragmentManager()));
        }
        return names.append("]").toString();
    }

    private void tap(int id) throws InterruptedException {
        main.findViewById(id).performClick();
        settle();
    }

    private void confirm() throws InterruptedException {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Lets the main looper, its frames and the app's threads run. */
    private static void settle() throws InterruptedException {
        // Ten rounds give about 200 ms of looper time and 200 ms of real time. The real sleeps let
        // background work post its results, and the looper time then runs those results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static File picture(String name) throws Exception {
        // Files are placed under external storage at "screenshot/", the same folder the album and
        // the alarm rows point to.
        File file = new File(Environment.getExternalStorageDirectory(), "screenshot/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds a real 64×48 JPEG, so the screens that decode it get a drawable back.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    private static void record(SQLiteDatabase db, String user, String uid, long time, File picture) {
        ContentValues values = new ContentValues();
        values.put("activeUser", user);
        values.put("deviceId", uid);
        values.put("alarmTime", time);
        values.put("alarmPictruePath", picture.getPath());
        // The inserted row goes straight into alarm_record with only these four columns, bypassing
        // the app's own data layer.
        db.insert("alarm_record", null, values);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * This is a depth-first search over the children in order. It returns the first view of the
     * given type at any depth, or null if there is none.
     */
    private static <V extends View> V find(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
                return find((ViewGroup) child, type);
            }
        }
        return null;
    }
}
