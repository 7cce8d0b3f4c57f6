package com.elvavik.atlas.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of a gateway's member list: it also knows the gateway, for inviting members.
 */
public class TitlebarInvi extends Titlebar {
    private String gwid;

    public TitlebarInvi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGwid(String gwid) {
        this.gwid = gwid;
    }
}
