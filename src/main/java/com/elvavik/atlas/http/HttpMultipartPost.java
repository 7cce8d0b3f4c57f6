/*
 * Runs a video upload on a background thread and reports back on the UI thread. doInBackground
 * builds the form fields, signs them into vcode, writes each field and then the file as multipart
 * parts, and returns the HTTP status or -1. onPostExecute then calls the callback for every
 * outcome.
 */
package com.elvavik.atlas.http;

import android.content.Context;
import android.os.AsyncTask;

import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.utils.MD5Util;
import com.elvavik.atlas.utils.StringTool;
import com.elvavik.atlas.utils.VideoRollBack;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a recorded video as multipart/form-data together with the session, gateway and
 * position, then tells the caller through VideoRollBack.complet().
 */
public class HttpMultipartPost extends AsyncTask<Void, Void, Integer> {

    private final String filePath;
    private final String url;
    private final String latitude;
    private final String longitude;
    private final String gwid;
    private final VideoRollBack callback;

    public HttpMultipartPost(Context context, String filePath, String url, String latitude,
                             String longitude, String gwid, VideoRollBack callback) {
        this.filePath = filePath;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gwid = gwid;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... nothing) {
        Map<String, String> params = new HashMap<>();
        // The session id comes from the app's stored preferences, read at upload time rather than
        // at construction.
        params.put("sid", Zksmart.zksmart.getShareVlues("SID"));
        params.put("gwid", gwid);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // vcode is put last so the text it hashes holds only the four fields above and never
        // itself; adding a field after this line would leave it unsigned.
        params.put("vcode", MD5Util.MD5Encode(StringTool.insteans().getRequestData(params, "utf-8").toString(), "utf-8"));
        // The timestamp makes the boundary unlikely to occur inside the video bytes, which would
        // end the file part early.
        String boundary = "----ZkSmart" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each field becomes its own part; a null value is sent as an empty string rather
                // than the text "null".
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("utf-8"));
            }
            File file = new File(filePath);
            // The file part carries the file's name and a fixed video/mp4 type whatever the file
            // holds.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes("utf-8"));
            InputStream in = new FileInputStream(file);
            // Streams the file in 4096-byte chunks, so a long video is never held whole in memory.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The closing boundary with a trailing "--" marks the end of the body; without it the
            // server cannot tell the form is complete.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
            out.close();
            // Waits for the server's reply; the status goes back to onPostExecute.
            int status = connection.getResponseCode();
            connection.disconnect();
            return status;
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including a missing file, ends as -1 instead of an exception.
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        // The status is not passed on, so the callback hears only that the upload ended, not how.
        callback.complet();
    }
}
