/*
 * All countdown work runs on a main-looper handler. start posts a reset there, tick writes the
 * remaining seconds and reposts itself every second, and dismiss removes any pending tick.
 */
package com.elvavik.atlas.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.elvavik.atlas.R;

/**
 * Shows the seconds left while a timed action (the SOS recording) runs. start() may be called
 * from any thread.
 */
public class TimeoutDialog extends Dialog {
    private static final int SECONDS = 6;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView time;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time.setText(String.valueOf(left));
            // Post-decrement shows 6, 5 and so on down to 0, then stops after showing 0: seven
            // values over six seconds.
            if (left-- > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeoutDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.timeout_dialog);
        setCanceledOnTouchOutside(false);
        time = (TextView) findViewById(R.id.timeout_time);
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removing any pending tick first means a second start restarts from 6 instead of
                // running two countdowns at once.
                handler.removeCallbacks(tick);
                left = SECONDS;
                tick.run();
            }
        });
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        super.dismiss();
    }
}
