// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.manager;

import android.app.Activity;
import android.view.Window;

/** Colours the status bar of an activity. */
public class SystemBarTintManager {

    private final Window window;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (enabled) {
            window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
        }
    }
}
