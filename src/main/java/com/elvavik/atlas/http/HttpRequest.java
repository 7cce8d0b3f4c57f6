/*
 * Sends one HTTP request off the calling thread. Callers set method, body and timeout before
 * connect(), which starts a thread that runs request(); request() opens the connection, writes any
 * form body, reads the reply only on 200, and always ends by calling the listener once with the
 * status, body and request code.
 */
package com.elvavik.atlas.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the server. connect() sends it on a new thread and hands the reply to the
 * listener together with the request code.
 */
public class HttpRequest {

    private final String url;
    private final HttpResponseListener listener;
    private final int type;
    /**
     * GET unless changed; setting POST without post data sends no body.
     */
    private String method = "GET";
    private String postData;
    // seconds
    private int time = 10;

    public HttpRequest(String url, HttpResponseListener listener, int type) {
        this.url = url;
        this.listener = listener;
        this.type = type;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Returns at once; the reply arrives later on the new thread.
     */
    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }).start();
    }

    private void request() {
        // Stays -1 when the connection fails before a status is read, which is how listeners tell
        // "unreachable" from an HTTP error.
        int status = -1;
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds to milliseconds: the default 10 gives 10000 ms for connecting and 10000 ms
            // for reading.
            connection.setConnectTimeout(time * 1000);
            connection.setReadTimeout(time * 1000);
            connection.setRequestMethod(method);
            // A body is written only when post data was set, and always as URL-encoded form text
            // in UTF-8.
            if (postData != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postData.getBytes("utf-8"));
                out.close();
            }
            status = connection.getResponseCode();
            // Any status other than 200, such as 404 or 500, leaves the body null.
            if (status == HttpURLConnection.HTTP_OK) {
                body = read(connection.getInputStream());
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after success and after failure alike, so the listener is told exactly once.
        if (listener != null) {
            listener.response(status, body, type);
        }
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes as UTF-8.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("utf-8");
    }
}
