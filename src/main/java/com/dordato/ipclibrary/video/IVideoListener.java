/*
 * Callbacks for live-video open and close results with error codes, plus snapshot and first-frame
 * image bytes.
 */
package com.dordato.ipclibrary.video;

public interface IVideoListener {

    void openVideoSucc();
    void openVideoFail(int errcode);
    void closeVideoSucc();
    void closeVideoFail(int errcode);

    void snapFinished(byte[] b);
    void firstFrameDone(final byte[] b);
}
