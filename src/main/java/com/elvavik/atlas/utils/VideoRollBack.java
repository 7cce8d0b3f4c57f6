package com.elvavik.atlas.utils;

/** Told when an upload of a recorded video has ended. */
public interface VideoRollBack {

    /**
     * Carries no result; implementations learn only that the upload ended.
     */
    void complet();
}
