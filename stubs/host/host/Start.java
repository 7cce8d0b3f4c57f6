// Host side, not part of the app: the start command. Runs the app under Robolectric (the host program
// that stands in for a phone), with the stand-ins of stubs/ running, and shows each screen it reaches.
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class Start {

    /**
     * Usage: Start [activity or example class] [seconds to run], or the same as -Dstart.target and
     * -Dstart.seconds. -Dstart.walk lists what a user does on the screens, in order: "id" taps the view
     * with that id, "id=text" types text into it, "restart" starts the app again from its launcher,
     * "lock" locks the phone, "alarm=gwmac" has that gateway raise a fire alarm that Xiaomi push brings.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.target", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("start.seconds", args[1]);
        }
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        private int screens;

        @Test
        public void run() throws Exception {
            Stands.start();
            String target = System.getProperty("start.target", "");
            long until = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("start.seconds", "8"));
            List<String> walk = new ArrayList<>(Arrays.asList(System.getProperty("start.walk", "").split(",")));
            walk.removeIf(String::isEmpty);
            grantPermissions();
            Intent next;
            if (target.isEmpty()) {
                next = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            } else {
                Class<?> c = Class.forName(target);
                if (!Activity.class.isAssignableFrom(c)) {
                    c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
                    return;
                }
                next = new Intent(RuntimeEnvironment.getApplication(), c);
            }
            Activity current = null;
            while (System.currentTimeMillis() < until) {
                if (next != null) {
                    Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(c, next).setup().get();
                    settle(1500);
                    show(current);
                }
                settle(300);
                // The system does not launch the activities the app starts: each is taken from the
                // shadow's queue and built only on the next turn of the loop. The previous
                // activity is neither paused nor finished.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null && !walk.isEmpty() && current != null) {
                    next = step(current, walk);
                }
            }
            if (current != null) {
                show(current);
            }
        }

        /** Does the walk's next step if the screen has its view; returns the launcher's intent for "restart". */
        private Intent step(Activity activity, List<String> walk) {
            String step = walk.get(0);
            if ("restart".equals(step)) {
                walk.remove(0);
                System.out.println("== restart");
                return activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            }
            if ("lock".equals(step) || step.startsWith("alarm=")) {
                walk.remove(0);
                System.out.println("== " + step);
                if ("lock".equals(step)) {
                    // This is not a real lock: it only sets the keyguard shadow's restricted input
                    // mode, so no lock screen shows and the current activity stays resumed.
                    shadowOf((android.app.KeyguardManager) activity.getSystemService(Activity.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
                } else {
                    Push.mi(activity, host.backend.Backend.alarm(step.substring(6), "D1", "06", "1", "Fire alarm"), "fire");
                }
                return null;
            }
            String[] idText = step.split("=", 2);
            View view = activity.findViewById(activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName()));
            if (view != null && view.isShown()) {
                walk.remove(0);
                System.out.println("== " + step);
                if (idText.length > 1) {
                    ((TextView) view).setText(idText[1]);
                } else if (!view.performClick()) {
                    // a view that acts on touch alone, as the home screen's tabs do
                    long t = SystemClock.uptimeMillis();
                    // Unlike a finger, the down and up events go straight to this view at its own
                    // (0, 0), with no hit test through its parents and no time between them.
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }
            return null;
        }

        /** Lets the main looper and the app's own threads run for a while. */
        private void settle(long millis) throws InterruptedException {
            for (long t = 0; t < millis; t += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        /**
         * Every permission the manifest requests is granted before the first screen, so no runtime
         * permission dialog shows, unlike a phone, where the user is asked.
         */
        private void grantPermissions() throws Exception {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
            }
        }

        private void show(Activity activity) throws Exception {
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
            System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
            for (String s : texts) {
                System.out.println("   " + s);
            }
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        private void collect(View v, List<String> texts) {
            if (!v.isShown()) {
                return;
            }
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.length() > 0) {
                    texts.add(t.toString());
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    collect(g.getChildAt(i), texts);
                }
            }
        }
    }
}
