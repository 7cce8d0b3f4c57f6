package com.elvavik.atlas;

/**
 * Permission name strings for APIs that expect a permission constant.
 */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String CAMERA="android.permission.CAMERA";
        public static final java.lang.String MAPS_RECEIVE="com.elvavik.atlas.permission.MAPS_RECEIVE";
        public static final java.lang.String MIPUSH_RECEIVE="com.elvavik.atlas.permission.MIPUSH_RECEIVE";

    }
}
