// Host side, not part of the app: a plain stand-in for the smart-home gateways (a device), reached by
// utils.SendDataRunnable through the push server address that the app's "PUSH_IP"/"PUSH_PORT" settings
// hold. It takes one JSON command a line ({gwmac, phonemac, func, data:[{no, data}]}), applies it to
// the gateway's state and answers {"result":1} or {"result":0,"error":...}.
package host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Gateway {

    /** A new gateway's password. */
    public static final String DEFAULT_PASSWORD = "123456";
    /** Function code of the gateway password: item 1 the old password and 2 the new, or 1 alone the new. */
    private static final String PASSWORD = "030";

    /** Per gateway MAC: "func/no" to the last value sent, and "password". */
    private static final Map<String, Map<String, String>> STATE = new ConcurrentHashMap<>();
    private static ServerSocket server;

    private Gateway() {
    }

    static synchronized int start() throws Exception {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket)).start();
                    } catch (Exception e) {
                        return;
                    }
                }
            }, "gateway-stand-in");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    /** What the gateway holds under key ("func/no" or "password"), or null. */
    public static String value(String gwmac, String key) {
        Map<String, String> state = STATE.get(gwmac);
        if (state == null) {
            return "password".equals(key) ? DEFAULT_PASSWORD : null;
        }
        return state.get(key);
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            JSONObject reply = apply(new JSONObject(line));
            OutputStream out = s.getOutputStream();
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject apply(JSONObject cmd) throws Exception {
        String gwmac = cmd.optString("gwmac", null);
        if (gwmac == null) {
            return new JSONObject().put("result", 0).put("error", "no gateway");
        }
        Map<String, String> state = STATE.computeIfAbsent(gwmac, k -> {
            Map<String, String> m = new ConcurrentHashMap<>();
            m.put("password", DEFAULT_PASSWORD);
            return m;
        });
        String func = cmd.getString("func");
        JSONArray items = cmd.getJSONArray("data");
        synchronized (state) {
            if (PASSWORD.equals(func)) {
                String oldPassword = null;
                String newPassword = null;
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if ("2".equals(item.optString("no"))) {
                        newPassword = item.optString("data");
                    } else if (items.length() > 1) {
                        oldPassword = item.optString("data");
                    } else {
                        newPassword = item.optString("data");
                    }
                }
                if (oldPassword != null && !oldPassword.equals(state.get("password"))) {
                    return new JSONObject().put("result", 0).put("error", "wrong password");
                }
                state.put("password", newPassword);
            } else {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    state.put(func + "/" + item.optString("no"), item.optString("data"));
                }
            }
        }
        return new JSONObject().put("result", 1);
    }
}
