package com.elvavik.atlas.utils;

import android.content.Context;
import android.os.Handler;

import com.elvavik.atlas.Zksmart;
import com.elvavik.atlas.entity.ConfigData;
import com.elvavik.atlas.entity.GateWayData;
import com.elvavik.atlas.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one gateway command (function code and numbered data items) to the gateway whose MAC is
 * stored under "gwMac", through the push server at the "PUSH_IP"/"PUSH_PORT" settings, and waits
 * for its answer. The handler gets 1 (show loading) before the send, 2 (hide it) after, then 3
 * (success), 4 (timeout) or 5 (failed).
 */
public class SendDataRunnable implements Runnable {
    /**
     * Used when the "PUSH_PORT" setting is absent.
     */
    public static final int PUSH_PORT = 5581;
    /**
     * Milliseconds, applied to the connect and to the read of the answer.
     */
    private static final int TIMEOUT = 10000;

    private Handler handler;
    private ConfigData configData;
    private String rootMac;
    private final Tools tools = new Tools();

    public SendDataRunnable(Context context, Handler handler, LoadingDialog dialog) {
        this.handler = handler;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    /** The phone MAC of the gateway's root member, when the command is sent for another member. */
    public void setRootMac(String rootMac) {
        this.rootMac = rootMac;
    }

    public Tools getTools() {
        return tools;
    }

    @Override
    public void run() {
        // 1 goes out before the blocking send and 2 always follows, so the loading dialog is
        // hidden whatever the result.
        handler.sendEmptyMessage(1);
        int result = send();
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(result);
    }

    /** 3 when the gateway carried the command out, 4 when it did not answer in time, else 5. */
    private int send() {
        String host = Zksmart.zksmart.getShareVlues("PUSH_IP");
        String port = Zksmart.zksmart.getShareVlues("PUSH_PORT");
        // With no push server stored there is nothing to connect to, and this counts as failed
        // (5), not as timeout.
        if (host == null) {
            return 5;
        }
        try (Socket socket = new Socket()) {
            // A non-numeric "PUSH_PORT" throws NumberFormatException, which the catch below turns
            // into failure (5).
            socket.connect(new InetSocketAddress(host, port == null ? PUSH_PORT : Integer.parseInt(port)), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            OutputStream out = socket.getOutputStream();
            // The command is one JSON line ended by "\n", and the answer is read back as one line.
            out.write((tools.build(configData, rootMac) + "\n").getBytes("UTF-8"));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            // Only {"result":1} counts as success; a closed connection (null line), another or
            // missing result, or non-JSON text gives 5.
            return line != null && new JSONObject(line).optInt("result") == 1 ? 3 : 5;
        } catch (SocketTimeoutException e) {
            return 4;
        } catch (Exception e) {
            e.printStackTrace();
            return 5;
        }
    }

    /**
     * Builds the command text. A command with several data items carries them in the multi-data
     * list; otherwise its own command number and data are the one item.
     */
    public static class Tools {
        /**
         * Items are never cleared here, so a Tools reused for another send sends them again.
         */
        private final List<GateWayData> mutilData = new ArrayList<GateWayData>();

        public List<GateWayData> getMutilData() {
            return mutilData;
        }

        public void addMutilData(GateWayData data) {
            mutilData.add(data);
        }

        String build(ConfigData configData, String rootMac) throws Exception {
            JSONArray items = new JSONArray();
            if (mutilData.isEmpty()) {
                items.put(new JSONObject().put("no", configData.getCmddata().getCommondno())
                        .put("data", configData.getCmddata().getData()));
            } else {
                // With items in the list, the command's own number and data are left out, but its
                // function code is still sent.
                for (GateWayData data : mutilData) {
                    items.put(new JSONObject().put("no", data.getCommondno()).put("data", data.getData()));
                }
            }
            // Shape: {"gwmac":G,"phonemac":P,"func":F,"data":[{"no":N,"data":D},...]}. Without a
            // root MAC, the phone's own MAC is sent.
            return new JSONObject()
                    .put("gwmac", Zksmart.zksmart.getShareVlues("gwMac"))
                    .put("phonemac", rootMac != null ? rootMac : Zksmart.zksmart.getPhoneMac())
                    .put("func", configData.getCmddata().getFuncationCode())
                    .put("data", items)
                    .toString();
        }
    }
}
