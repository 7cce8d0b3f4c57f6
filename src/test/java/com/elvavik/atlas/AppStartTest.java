package com.elvavik.atlas;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Stands;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.open;
import static com.elvavik.atlas.FirstRunTest.phone;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;

/** The app's start from its launcher, with the gateway backend stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs before every test: each screen below waits on the backend's replies.
     */
    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    /** With empty preferences the splash opens the welcome screen, whose button leads a new phone to the identity choice. */
    @Test
    public void firstRunWelcomesNewPhone() throws Exception {
        // An unregistered MAC, so the backend does not know this phone and the first run takes the
        // welcome path.
        phone("AC:CF:23:00:00:05");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The splash starts the welcome screen asynchronously; next() waits for that start and
        // open() builds the activity with the same intent.
        Activity welcome = open(next());
        assertEquals(ADActivity.class, welcome.getClass());
        welcome.findViewById(R.id.btn_wel).performClick();
        assertEquals(SelectIdentityActivity.class.getName(), next().getComponent().getClassName());
        // The click records the first run as done, which is what the later-start test sets by
        // hand.
        assertEquals("1", Zksmart.zksmart.getShareVlues("isfirst"));
    }

    /** The welcome screen logs in too: a phone the server knows goes straight to the home screen. */
    @Test
    public void welcomeSendsKnownPhoneHome() throws Exception {
        // The registered phonemac is the MAC set below without colons: AC:CF:23:00:00:07 becomes
        // ACCF23000007.
        call(t -> t.register("ACCF23000007", "ACCF23A00007", "Flat", "5550107"));
        phone("AC:CF:23:00:00:07");
        Activity welcome = Robolectric.buildActivity(ADActivity.class).setup().get();
        // The click waits until the welcome screen's own login has stored the SID; only then does
        // a known phone go home.
        waitFor(() -> Zksmart.zksmart.getShareVlues("SID") != null);
        welcome.findViewById(R.id.btn_wel).performClick();
        assertEquals(ActivityDevices.class.getName(), next().getComponent().getClassName());
    }

    /** A later start logs in silently, stores the sid and opens the home screen. */
    @Test
    public void laterStartLogsInAndOpensHome() throws Exception {
        call(t -> t.register("ACCF23000006", "ACCF23A00006", "Home", "5550106"));
        phone("AC:CF:23:00:00:06");
        // Marks the first run as done, so the splash skips the welcome screen.
        Zksmart.zksmart.editShare("isfirst", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ActivityDevices.class.getName(), next().getComponent().getClassName());
        // The SID is stored after the home screen has started, so the wait comes last.
        waitFor(() -> Zksmart.zksmart.getShareVlues("SID") != null);
    }
}
