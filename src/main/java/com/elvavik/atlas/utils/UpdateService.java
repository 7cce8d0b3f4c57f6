/*
 * Each call to downloadUpdate starts a new thread that fetches the URL over HTTP, streams it into
 * the fixed file and reports progress through the handler. The handler's messages are sent from
 * that background thread and delivered on the handler's own looper.
 */
package com.elvavik.atlas.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update package on its own thread to sdcard/ZkSmart/file/com.elvavik.zksmart.apk.
 * The handler gets what 11 with the progress ("42%") as it goes, then 10 when the file is complete,
 * or 5 when the download fails.
 */
public class UpdateService {

    public static final String APK = "sdcard/ZkSmart/file/com.elvavik.zksmart.apk";

    private final Handler handler;
    /**
     * Passed back as arg1 of every progress message so the receiver can tell which download it is.
     */
    private final int type;

    public UpdateService(Handler handler, int type) {
        this.handler = handler;
        this.type = type;
    }

    public void downloadUpdate(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Any status other than 200 is turned into an exception, so it ends in the
                    // same failure message.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    int length = connection.getContentLength();
                    File file = new File(APK);
                    file.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int read;
                    long done = 0;
                    int percent = -1;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Progress is sent only when the whole percent changes, so at most 101
                        // messages go out, and none if the content length is unknown. For example,
                        // 8192 of 20000 bytes gives 40, sent as "40%".
                        if (length > 0 && done * 100 / length != percent) {
                            percent = (int) (done * 100 / length);
                            handler.sendMessage(Message.obtain(handler, 11, type, 0, percent + "%"));
                        }
                    }
                    out.close();
                    in.close();
                    // A stream that ends short of the announced length counts as a failure, for
                    // example 15000 of 20000 bytes.
                    if (length > 0 && done != length) {
                        throw new IOException("incomplete");
                    }
                    handler.sendEmptyMessage(10);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every error, including the HTTP status and incomplete-file cases, reaches
                    // the handler as 5.
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }
}
