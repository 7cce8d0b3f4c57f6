/*
 * Inflates a back button and a title into itself. A click on the back button goes to whichever
 * ClickListener was set last.
 */
package com.elvavik.atlas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavik.atlas.R;

/**
 * A screen's title bar: a back button and the title.
 */
public class Titlebar extends RelativeLayout {
    private TextView title;
    private ClickListener listener;

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout puts the inflated views inside the bar itself, where a subclass
        // can add more.
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
        title = (TextView) findViewById(R.id.titlebar_title);
        findViewById(R.id.titlebar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a back click does nothing.
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
