/*
 * Callbacks for recorded-video playback: a start notice, plus a success and failure pair, with an
 * error code, for each of open, pause, resume, close and seek.
 */
package com.dordato.ipclibrary.video;

public interface IPBVideoListener {

    void onPlayStart();

    void openPBVideoSucc();
    void openPBVideoFail(int errcode);

    void pausePBVideoSucc();
    void pausePBVideoFail(int errcode);

    void resumePBVideoSucc();
    void resumePBVideoFail(int errcode);

    void closePBVideoSucc();
    void closePBVideoFail(int errcode);

    void seekPBVideoSucc();
    void seekPBVideoFail(int errcode);
}
