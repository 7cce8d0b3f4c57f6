/*
 * Opens MainControlActivity on a camera's settings pages and checks each page against what the
 * camera SDK itself reports: time, network, detection settings, the motion area, the alarm time
 * picker and the SD card. The class also holds the shared helpers that CameraAccountTest imports.
 * open builds the activity from a Camera extra and clicks a page entry. waitFor idles the main
 * looper until a condition holds or 30 seconds pass. ask turns an SDK call that answers through a
 * callback into a value returned to the test.
 */
package com.zendevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordato.ipclibrary.model.DevAudioDetect;
import com.dordato.ipclibrary.model.DevMotionDetect;
import com.dordato.ipclibrary.model.DevSystemTime;
import com.dordato.ipclibrary.model.IvyCamera;
import com.dordato.ipclibrary.model.PedestrianDetectConfig;
import com.dordato.ipclibrary.sdk.ISdkCallback;
import com.elvavik.atlas.R;
import com.zendevo.entity.Camera;
import com.zendevo.fragment.CropImageFrag;
import com.zendevo.view.AlarmTimerPickerDialog;
import com.zendevo.view.CropImageView;
import com.zendevo.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** A camera's settings pages against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * Shared with CameraAccountTest through a static import.
     */
    static final String FRONT_DOOR = "STANDIN0000000000000001A";
    static final String PORCH = "STANDIN0000000000000005E";

    static MainControlActivity open(String uid, int page) {
        // Opens the page with the password the other tests use; the three-argument form takes a
        // wrong one.
        return open(uid, "atlas123", page);
    }

    static MainControlActivity open(String uid, String password, int page) {
        Camera camera = new Camera();
        camera.setUid(uid);
        camera.setName("Camera");
        camera.setAccount("admin");
        camera.setPassword(password);
        // isMonitor is false, and the account is always admin, so only the password varies.
        MainControlActivity activity = Robolectric.buildActivity(MainControlActivity.class,
                new Intent().putExtra("contact", camera).putExtra("isMonitor", false)).setup().get();
        // Clicking the page's entry and idling the main looper lets the work the click posts run
        // before the caller looks for the page's views.
        activity.findViewById(page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The condition is checked before each idle, so a condition that already holds returns at
     * once. Between polls the thread sleeps 10 ms, and an interrupt is turned into an
     * AssertionError so the test fails rather than going on.
     */
    static void waitFor(BooleanSupplier done) {
        long until = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > until) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean toast(int text) {
        // ShadowToast.showedToast looks at every toast shown since the last reset, not only the
        // latest, which is why one test resets before checking again.
        return ShadowToast.showedToast(org.robolectric.RuntimeEnvironment.getApplication().getString(text));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the camera answers, straight from the SDK. */
    static <T> T ask(java.util.function.Consumer<ISdkCallback<T>> call) {
        // The answer and a done flag sit in arrays so the anonymous callback can set them. Any
        // error or login error fails the test through fail.
        final Object[] got = new Object[1];
        final boolean[] done = new boolean[1];
        call.accept(new ISdkCallback<T>() {
            public void onSuccess(T t) {
                got[0] = t;
                done[0] = true;
            }

            public void onError(int e) {
                fail("error " + e);
            }

            public void onLoginError(int e) {
                fail("login error " + e);
            }
        });
        waitFor(() -> done[0]);
        // The cast is unchecked; T comes from the call site, and where a lambda leaves it open the
        // caller names it, as in CameraSettingsTest.<DevSystemTime>ask.
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static int image(View view) {
        // Gives the drawable resource id the image was built from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timeIsReadAndSetKeepingTheCamerasOtherClockSettings() {
        // Time zone 8 is set through the SDK first, so the end of the test can show that setting
        // the time kept it.
        IvyCamera camera = new IvyCamera(PORCH, "admin", "atlas123");
        DevSystemTime zone = ask(camera::getSystemTime);
        zone.timeZone = 8;
        CameraSettingsTest.<DevSystemTime>ask(cb -> camera.setSystemTime(zone, cb));

        MainControlActivity activity = open(PORCH, R.id.time_control);
        waitFor(() -> activity.findViewById(R.id.time_text).getVisibility() == View.VISIBLE);
        ((WheelView) activity.findViewById(R.id.date_year)).setCurrentItem(2031 - 2010);
        ((WheelView) activity.findViewById(R.id.date_month)).setCurrentItem(3 - 1);
        ((WheelView) activity.findViewById(R.id.date_day)).setCurrentItem(15 - 1);
        ((WheelView) activity.findViewById(R.id.date_hour)).setCurrentItem(8);
        ((WheelView) activity.findViewById(R.id.date_minute)).setCurrentItem(30);
        // The wheels set above count years from 2010 and months and days from 1, so items 21, 2
        // and 14 pick 2031/3/15, while hour 8 and minute 30 are their own items.
        activity.findViewById(R.id.bt_set_time).performClick();
        // The page shows the time without zero padding, for example 8:30, not 08:30.
        waitFor(() -> text(activity, R.id.time_text).equals("2031/3/15 8:30"));
        assertTrue(toast(R.string.set_deviece_time_success));
        DevSystemTime now = ask(camera::getSystemTime);
        // After a time is set by hand the camera is expected to report timeSource 1 and still zone
        // 8.
        assertEquals(1, now.timeSource);
        assertEquals(8, now.timeZone);
    }

    @Test
    public void aTimeThatCannotBeReadOrSetIsToldAndTheSpinnerStops() {
        // The wrong password makes the first read fail; the spinner must be hidden and the login
        // toast shown.
        MainControlActivity activity = open(PORCH, "wrong999", R.id.time_control);
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(toast(R.string.login_failed_device_info));
        // Clears the toast record so the next check proves that the set button shows the toast
        // again.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_set_time).performClick();
        waitFor(() -> activity.findViewById(R.id.time_text).getVisibility() == View.VISIBLE);
        assertTrue(toast(R.string.login_failed_device_info));
    }

    @Test
    public void networkShowsTheCurrentWifiAndTheListAndJoinsOneWithAPassword() {
        MainControlActivity activity = open(FRONT_DOOR, R.id.net_control);
        RecyclerView list = activity.findViewById(R.id.recy_choose_network);
        // The page is ready when the adapter holds 12 networks and the current SSID has been
        // filled in.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12 && !text(activity, R.id.current_network_ssid).isEmpty());
        assertEquals("Home", text(activity, R.id.current_network_ssid));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.current_network_lock).getVisibility());
        assertEquals(R.drawable.network_wifi3, image(activity.findViewById(R.id.current_network_signal)));

        // Without measure and layout no holders exist, and findViewHolderForAdapterPosition would
        // return null for position 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Position 3 is expected to be Guest. After joining it, the lock icon is hidden and the
        // signal drawable drops to network_wifi1.
        dialog().getInputEditText().setText("guest-pass");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> text(activity, R.id.current_network_ssid).equals("Guest"));
        assertTrue(toast(R.string.change_wifi_succed));
        assertEquals(View.GONE, activity.findViewById(R.id.current_network_lock).getVisibility());
        assertEquals(R.drawable.network_wifi1, image(activity.findViewById(R.id.current_network_signal)));
    }

    @Test
    public void motionSoundAndHumanDetectionSettingsReachTheCamera() {
        MainControlActivity activity = open(FRONT_DOOR, R.id.video_control);
        View motion = activity.findViewById(R.id.device_motion_detection);
        waitFor(() -> motion.isClickable() && activity.findViewById(R.id.device_voice_detection).isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_human_detection).getVisibility());
        IvyCamera camera = new IvyCamera(FRONT_DOOR, "admin", "atlas123");
        // The switch flips whatever state it starts in; the wait below compares against 1 minus
        // that state.
        int enable = ((DevMotionDetect) ask(camera::getMotionDetectConfig)).enable;

        motion.performClick();
        waitFor(() -> ((DevMotionDetect) ask(camera::getMotionDetectConfig)).enable == 1 - enable);
        // If detection started on, the first click turned it off, so a second click turns it on
        // again, as the enable check further down needs.
        if (enable == 1) {
            motion.performClick();
        }
        // the page reads the camera again after the switch and checks its buttons
        waitFor(() -> ((android.widget.RadioGroup) activity.findViewById(R.id.rg_setTrigger)).getCheckedRadioButtonId() != -1);
        // The asserts below expect these two choices to read back as sensitivity 2 and trigger
        // interval 30.
        activity.findViewById(R.id.rb_sens4).performClick();
        activity.findViewById(R.id.rb_trigger3).performClick();
        // The time dialog's wheel with id start_hour sets the hour for both the start and the end
        // button, here 08:00.
        activity.findViewById(R.id.mon_start).performClick();
        ((WheelView) dialog().getCustomView().findViewById(R.id.start_hour)).setCurrentItem(8);
        dialog().getCustomView().findViewById(R.id.bt_set_time).performClick();
        // an end before the start is refused
        activity.findViewById(R.id.mon_end).performClick();
        ((WheelView) dialog().getCustomView().findViewById(R.id.start_hour)).setCurrentItem(6);
        // The end is set to 6:00, before the 08:00 start, so confirming Monday must show
        // schedule_end_before_start.
        dialog().getCustomView().findViewById(R.id.bt_set_time).performClick();
        activity.findViewById(R.id.confirm_monday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast(R.string.schedule_end_before_start));
        activity.findViewById(R.id.mon_end).performClick();
        ((WheelView) dialog().getCustomView().findViewById(R.id.start_hour)).setCurrentItem(10);
        ((WheelView) dialog().getCustomView().findViewById(R.id.start_minute)).setCurrentItem(1);
        // Minute item 1 is the 30-minute step, so the end becomes 10:30.
        dialog().getCustomView().findViewById(R.id.bt_set_time).performClick();
        assertEquals("08:00", text(activity, R.id.mon_start));
        // Monday's schedule goes to schedule[0] with one bit per half hour from midnight: 08:00 is
        // slot 16 and the last slot before 10:30 is slot 20, so bits 16 to 20 give 0x1F0000.
        activity.findViewById(R.id.confirm_monday).performClick();
        // 08:00 to 10:30: half hours 16 to 20
        waitFor(() -> ((DevMotionDetect) ask(camera::getMotionDetectConfig)).schedule[0] == 0x1F0000L);
        DevMotionDetect m = ask(camera::getMotionDetectConfig);
        assertEquals(1, m.enable);
        assertEquals(2, m.sensitivity);
        assertEquals(30, m.triggerInterval);

        // Voice sensitivity and human detection are set together, then both are polled from the
        // SDK until they read back.
        activity.findViewById(R.id.device_voice_detection).performClick();
        activity.findViewById(R.id.rb_voice_sens0).performClick();
        activity.findViewById(R.id.tx_human_detection_on).performClick();
        waitFor(() -> ((DevAudioDetect) ask(camera::getAudioDetectConfig)).sensitivity == 4);
        waitFor(() -> ((PedestrianDetectConfig) ask(camera::getPedestrianDetectConfig)).isEnable == 1);
    }

    @Test
    public void theMotionAreaIsSavedAndReadBackUnmirrored() {
        MainControlActivity activity = open(FRONT_DOOR, R.id.video_control);
        waitFor(() -> activity.findViewById(R.id.device_motion_detection).isClickable());
        activity.findViewById(R.id.rl_area).performClick();
        // The area row starts PhotoCropActivity; the test builds that activity from the started
        // intent.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());

        PhotoCropActivity first = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        CropImageView view = first.findViewById(R.id.photocrop_view);
        // The crop view needs both the camera's area and a layout size before a frame can be
        // placed on it.
        waitFor(() -> first.devMotionDetect.areaHisi != null && view.getWidth() > 0);
        // getWidth is divided as an int before widening, so a cell is a tenth of the view rounded
        // down: a width of 485 gives 48.
        float w = view.getWidth() / 10, h = view.getHeight() / 10;
        // columns 1 to 3 of rows 2 to 4 (both ends of the frame count)
        RectF area = new RectF(w, 2 * h, 3 * w, 4 * h);
        view.setFrameRect(area);
        first.findViewById(R.id.confirm_area).performClick();
        waitFor(first::isFinishing);
        DevMotionDetect saved = ask(new IvyCamera(FRONT_DOOR, "admin", "atlas123")::getMotionDetectConfig);
        // Row 3 lies inside rows 2 to 4 and has columns 1 to 3 set, which is 0b1110; row 5 is
        // outside and stays 0.
        assertEquals(0b1110, saved.areaHisi[3]);
        assertEquals(0, saved.areaHisi[5]);

        // A second activity built from the same intent must read the saved area back as exactly
        // the same rectangle.
        PhotoCropActivity again = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        CropImageView view2 = again.findViewById(R.id.photocrop_view);
        waitFor(() -> again.devMotionDetect.areaHisi != null && view2.getFrameRect().left > 0);
        assertEquals(area, view2.getFrameRect());

        // the settings' own area page reads it too
        CropImageView page = areaPage(activity);
        waitFor(() -> page.getFrameRect().left > 0);
        // The page's view has its own size, so its cell size is worked out again before comparing.
        float pw = page.getWidth() / 10, ph = page.getHeight() / 10;
        assertEquals(new RectF(pw, 2 * ph, 3 * pw, 4 * ph), page.getFrameRect());
    }

    /** The area page (CropImageFrag), which no entry of the list opens, shown as a page is. */
    static CropImageView areaPage(MainControlActivity activity) {
        // The fragment gets the activity's extras, including the contact, and commitNow attaches
        // it at once so getView is not null.
        CropImageFrag frag = new CropImageFrag();
        frag.setArguments(activity.getIntent().getExtras());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.control_container, frag).commitNow();
        // The wait lets the view be laid out before callers read its size.
        CropImageView view = frag.getView().findViewById(R.id.photocrop_view);
        waitFor(() -> view.getWidth() > 0);
        return view;
    }

    @Test
    public void anEmptyAreaAndAnAreaOfRectanglesOpenAsTheWholePicture() {
        // Writes an all-zero area to the Porch camera; the Garden camera keeps its own area.
        IvyCamera porch = new IvyCamera(PORCH, "admin", "atlas123");
        DevMotionDetect none = ask(porch::getMotionDetectConfig);
        none.areaHisi = new long[10];
        CameraSettingsTest.<DevMotionDetect>ask(cb -> porch.setMotionDetectConfig(none, cb));
        // Either camera may answer with areaHisi or areaAmba, so the wait accepts either. Both
        // must open with the frame over the whole view.
        for (String uid : new String[] {PORCH, Steps.GARDEN}) {
            PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, new Intent()
                    .putExtra("uid", uid).putExtra("username", "admin").putExtra("password", "atlas123")).setup().get();
            waitFor(() -> crop.devMotionDetect.areaHisi != null || crop.devMotionDetect.areaAmba != null);
            CropImageView view = crop.findViewById(R.id.photocrop_view);
            assertEquals(new RectF(0, 0, view.getWidth(), view.getHeight()), view.getFrameRect());
        }
        // The page is attached over the device info page of a fresh activity on Porch.
        CropImageView page = areaPage(open(PORCH, R.id.device_info));
        // the page has its answer once a later read is answered
        ask(porch::getMotionDetectConfig);
        assertEquals(new RectF(0, 0, page.getWidth(), page.getHeight()), page.getFrameRect());
    }

    @Test
    public void theAlarmTimePickerReportsTheTimeSet() {
        // Both pickers write to the same array, so each assert reads the time the most recent
        // confirm reported.
        int[] set = new int[2];
        TimePickerDialog.OnTimeSetListener got = (picker, hour, minute) -> {
            set[0] = hour;
            set[1] = minute;
        };
        android.content.Context context = Robolectric.setupActivity(android.app.Activity.class);
        AlarmTimerPickerDialog plain = new AlarmTimerPickerDialog(context, got, 8, 30, true);
        plain.show();
        plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("8:30", set[0] + ":" + set[1]);
        // With a 30-minute step and the labels "00" and "30", confirming 9:30 must report minute
        // 30, not label index 1.
        AlarmTimerPickerDialog halves = new AlarmTimerPickerDialog(context, 0, got, 9, 30, true, 30, new String[]{"00", "30"});
        halves.show();
        halves.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9:30", set[0] + ":" + set[1]);
    }

    @Test
    public void sdCardRecordingsAreListedByDayAndTypeAndPlayPauseAndResume() {
        MainControlActivity activity = open(FRONT_DOOR, R.id.record_control);
        waitFor(() -> activity.findViewById(R.id.recy_pbvideo) != null
                && ((RecyclerView) activity.findViewById(R.id.recy_pbvideo)).getAdapter() != null);
        RecyclerView list = activity.findViewById(R.id.recy_pbvideo);
        // The search day is the day before the camera's own date.
        DevSystemTime now = ask(new IvyCamera(FRONT_DOOR, "admin", "atlas123")::getSystemTime);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar months count from 0, hence mon - 1. A day of 0 on the first of a month rolls
        // back to the last day of the month before, because Calendar is lenient by default.
        day.set(now.year, now.mon - 1, now.day - 1);
        TextView date = activity.findViewById(R.id.date);
        // The date is written without zero padding, for example 2031-3-14, as the search reads it
        // from this field.
        date.setText(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH));
        activity.findViewById(R.id.pb_search).performClick();
        // The day first lists 24 recordings. After the two type toggles, the new search must list
        // 6.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 24);
        activity.findViewById(R.id.video_format).performClick();
        activity.findViewById(R.id.video_warning).performClick();
        activity.findViewById(R.id.pb_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        // Layout is needed so position 0 has a holder whose row can be read and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_number)).getText().toString().endsWith(".mp4"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Playback is taken as started once the error overlay is hidden.
        waitFor(() -> activity.findViewById(R.id.rl_prgError).getVisibility() == View.GONE);
        // Each click toggles the button, so its drawable goes to playing_start and then back to
        // playing_pause.
        activity.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(R.drawable.playing_start, image(activity.findViewById(R.id.iv_play_pause)));
        activity.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(R.drawable.playing_pause, image(activity.findViewById(R.id.iv_play_pause)));
    }

    @Test
    public void sdCardSpaceIsShownAndTheCardFormatted() {
        // Porch is used here, and the SD entry is clicked once it exists.
        MainControlActivity activity = open(PORCH, R.id.record_control);
        waitFor(() -> activity.findViewById(R.id.sd_set) != null);
        activity.findViewById(R.id.sd_set).performClick();
        // Only the total is checked at first, because the available space before formatting may
        // vary.
        waitFor(() -> text(activity, R.id.sd_space).startsWith("Total 32.00G"));
        activity.findViewById(R.id.format_sd).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // After the format the available space must equal the 32.00G total.
        waitFor(() -> text(activity, R.id.sd_space).equals("Total 32.00G, available 32.00G"));
        assertTrue(toast(R.string.sd_card_format_success));
        // The SD card content view is still present after formatting.
        assertNotNull(activity.findViewById(R.id.l_SDContent));
    }
}
