package com.elvavik.atlas.utils;

/** Told the phone's position. */
public interface locationListener {

    /**
     * Both coordinates arrive as text, so parse them before doing arithmetic.
     */
    void local(String latitude, String longtitude);
}
