// Host side, not part of the app: a plain stand-in for the doorbell and lock cloud that com.callavex's
// DHSender calls. It listens on 127.0.0.1 on an ephemeral port (url(); callers point DHSender at it with
// setSeverUrl), keeps accounts, sessions, groups, devices, locks, messages and files in memory, and answers
// each path of the client's Retrofit interfaces from what earlier calls stored, as
// {"code":0,"msg":"ok","data":...}, or {"code":N,"msg":...} when the call is refused. It sends no SMS or
// mail: sentCode(to) gives the last code that it would have sent.
package host.callavex;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class CallavexCloud {

    /** The app release that /upgrade/info offers, served from the stand-in itself. */
    private static final String RELEASE = "2.0.0";
    private static final String RELEASE_PATH = "/res/app/atlas-" + RELEASE + ".apk";
    private static final String[] SONGS = {"Ding dong", "Westminster chime", "Bird song", "Classic bell", "Xylophone"};

    private static final Random RANDOM = new Random();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> accounts = new HashMap<>();   // phone or email -> fuserid
    private static final Map<String, String> passwords = new HashMap<>();  // fuserid -> MD5 as the client sends it
    private static final Map<String, String> codes = new HashMap<>();      // phone or email -> last code sent
    private static final Map<String, String> sessions = new HashMap<>();   // sessionid -> fuserid
    private static final Map<String, String> thirds = new HashMap<>();     // third-party type|token -> fuserid
    private static final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private static final Map<String, JsonObject> devices = new HashMap<>();
    private static final List<JsonObject> messages = new ArrayList<>();
    private static final Map<String, JsonObject> pushes = new HashMap<>(); // fuserid -> push binding
    private static final List<JsonObject> feedback = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();      // path -> content
    private static final Map<String, JsonObject> locks = new LinkedHashMap<>(); // fhouruid -> lock
    private static final List<JsonObject> shares = new ArrayList<>();
    private static final Map<String, String> authcodes = new HashMap<>();  // code -> fhouruid
    private static int next;

    private CallavexCloud() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("callavex.url") != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", CallavexCloud::handle);
        server.start();
        files.put(RELEASE_PATH, ("atlas " + RELEASE).getBytes(StandardCharsets.UTF_8));
        System.setProperty("callavex.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The address to give DHSender.setSeverUrl for all three hosts. */
    public static String url() {
        return System.getProperty("callavex.url");
    }

    /** The last SMS or mail code sent to a phone number or an email address, as its owner would read it. */
    public static synchronized String sentCode(String to) {
        return codes.get(to);
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] file;
        synchronized (CallavexCloud.class) {
            file = files.get(path);
        }
        if ("GET".equals(exchange.getRequestMethod()) && file != null) {
            send(exchange, 200, "application/octet-stream", file);
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), form, parts);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), form);
        }
        Map<String, String> query = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), query);
        JsonObject answer = new JsonObject();
        try {
            JsonElement data;
            synchronized (CallavexCloud.class) {
                data = answer(path, sessions.get(query.get("sessionid")), form, parts,
                        "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            if (data == null) {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            if (!data.isJsonNull()) {
                answer.add("data", data);
            }
        } catch (RuntimeException e) {
            // a refused call, or a missing or malformed field
            answer.addProperty("code", e instanceof Fail ? ((Fail) e).code : 2);
            answer.addProperty("msg", e instanceof Fail ? e.getMessage() : "bad request: " + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: plain parts go to form, file parts to parts under their field name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> parts) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            int name = head.indexOf("name=\"");
            String field = head.substring(name + 6, head.indexOf('"', name + 6));
            if (head.contains("filename=\"")) {
                parts.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
                form.put(field, head.substring(head.indexOf("filename=\"") + 10, head.lastIndexOf('"')));
            } else {
                form.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The data of the answer to a call (JsonNull for none), or null for a path that the cloud doesn't have. */
    private static JsonElement answer(String path, String me, Map<String, String> f, Map<String, byte[]> parts, String host) {
        switch (path) {
            // codes
            case "/code/sms":
                return sendCode(f.get("ftel"), f.get("freg"));
            case "/code/emailCode":
                return sendCode(f.get("femail"), f.get("freg"));
            case "/code/validate":
                checkCode(f.get("ftel"), f.get("fvcode"), false);
                return JsonNull.INSTANCE;
            case "/code/valiEmailCode":
                checkCode(f.get("femail"), f.get("fvcode"), false);
                return JsonNull.INSTANCE;
            case "/code/smsSupport":
                return obj("fsupport", "stand-in");
            // accounts and sessions
            case "/user/reg":
                return register(f.get("ftel"), "ftel", f.get("fcountrycode"), f.get("fpwd"), f.get("fvcode"));
            case "/user/emailReg":
                return register(f.get("femail"), "femail", null, f.get("fpwd"), f.get("fvcode"));
            case "/user/login": {
                String id = accounts.get(f.get("faccount"));
                if (id == null || !passwords.get(id).equals(f.get("fpwd"))) {
                    throw new Fail(5, "wrong account or password");
                }
                return session(id);
            }
            case "/user/logout":
                need(me);
                sessions.values().remove(me);
                return JsonNull.INSTANCE;
            case "/user/pwdreset":
            case "/user/pwdResetByEmail": {
                String account = path.endsWith("Email") ? f.get("femail") : f.get("ftel");
                checkCode(account, f.get("fvcode"), true);
                passwords.put(accountId(account), f.get("fpwd"));
                return JsonNull.INSTANCE;
            }
            case "/user/pwdchange":
                if (!passwords.get(need(me)).equals(f.get("foldpwd"))) {
                    throw new Fail(5, "wrong account or password");
                }
                passwords.put(me, f.get("fpwd"));
                return JsonNull.INSTANCE;
            case "/user/info":
            case "/v2/user/info":
                return users.get(need(me)).deepCopy();
            case "/user/update":
                set(users.get(need(me)), f, "fnick", "furl");
                return JsonNull.INSTANCE;
            case "/user/findByAccount":
                return member(accountId(f.get("faccount")));
            // third-party and WeChat
            case "/user/thridLogin": {
                String id = thirds.get(f.get("fthridtype") + "|" + f.get("fcode"));
                if (id == null) {
                    throw new Fail(7, "third-party account not bound");
                }
                return session(id);
            }
            case "/user/thridBind": {
                String id = accountId(f.get("faccount"));
                if (!passwords.get(id).equals(f.get("fpwd"))) {
                    throw new Fail(5, "wrong account or password");
                }
                thirds.put(f.get("fthridtype") + "|" + f.get("ftoken"), id);
                return session(id);
            }
            case "/user/bindPhoneNum":
                bind(need(me), f.get("ftel"), "ftel", f.get("fvcode"), f.get("fpwd"));
                users.get(me).addProperty("fcountrycode", f.get("fcountrycode"));
                return JsonNull.INSTANCE;
            case "/user/bindEmail":
                bind(need(me), f.get("femail"), "femail", f.get("fvcode"), f.get("fpwd"));
                return JsonNull.INSTANCE;
            case "/user/bindOpenIdOAuth":
                users.get(need(me)).addProperty("fopenid", f.get("fcode"));
                return JsonNull.INSTANCE;
            case "/user/followOfficialAccounts":
                for (JsonObject user : users.values()) {
                    if (f.get("ftouser").equals(str(user, "fopenid"))) {
                        message(str(user, "fuserid"), "Official account", "Subscribed to messages, scene " + f.get("fscene"));
                        return JsonNull.INSTANCE;
                    }
                }
                throw new Fail(7, "WeChat account not bound");
            // system messages
            case "/user/message/list": {
                need(me);
                JsonArray list = new JsonArray();
                for (JsonObject m : messages) {
                    if (me.equals(str(m, "fuserid"))) {
                        list.add(m.deepCopy());
                    }
                }
                return obj("flist", list);
            }
            case "/user/message/info":
                for (JsonObject m : messages) {
                    if (need(me).equals(str(m, "fuserid")) && str(m, "fmessageid").equals(f.get("fmessageid"))) {
                        m.addProperty("fread", 1);
                        return m.deepCopy();
                    }
                }
                throw new Fail(12, "no such message");
            // push
            case "/push/bindalidevid": {
                accountOf(f.get("fuserid"));
                JsonObject binding = new JsonObject();
                f.forEach(binding::addProperty);
                pushes.put(f.get("fuserid"), binding);
                return JsonNull.INSTANCE;
            }
            case "/push/cancelalidevid":
                if (pushes.remove(f.get("fuserid")) == null) {
                    throw new Fail(13, "no push binding");
                }
                return JsonNull.INSTANCE;
            // files, app update, feedback, time
            case "/res/pic/upload":
                return store(parts.get("aImage"), f.get("aImage"), host);
            case "/comm/voice/upload":
                return store(parts.get("aVoice"), f.get("aVoice"), host);
            case "/upgrade/info":
                if (compare(RELEASE, f.get("fversionno")) <= 0) {
                    return obj("fupdate", 0);
                }
                return obj("fupdate", 1, "fversionno", RELEASE, "furl", host + RELEASE_PATH);
            case "/feedback/save": {
                if (f.get("fmsg") == null || f.get("fmsg").isEmpty()) {
                    throw new Fail(2, "fmsg missing");
                }
                JsonObject item = obj("ffeedbackid", String.valueOf(++next), "ftel", f.get("ftel"), "fmsg", f.get("fmsg"));
                feedback.add(item);
                return obj("ffeedbackid", str(item, "ffeedbackid"));
            }
            case "/comm/serverTime":
                return obj("ftime", System.currentTimeMillis());
            default:
                return path.startsWith("/lock/") ? lock(path.substring(6), need(me), f) : device(path, me, f);
        }
    }

    /** Devices, groups and doorbells. */
    private static JsonElement device(String path, String me, Map<String, String> f) {
        switch (path) {
            case "/group/create": {
                JsonObject group = createGroup(need(me), f.get("fname"));
                if (f.get("fdeviceid") != null && !f.get("fdeviceid").isEmpty()) {
                    addDevice(group, f.get("fdeviceid"));
                }
                return obj("fgroupid", str(group, "fgroupid"));
            }
            case "/group/update":
                set(group(me, f.get("fgroupid")), f, "fname");
                return JsonNull.INSTANCE;
            case "/group/addmember": {
                JsonObject group = group(me, f.get("fgroupid"));
                if ("1".equals(f.get("fisdevice"))) {
                    addDevice(group, f.get("fuserid"));
                } else if (!group.getAsJsonArray("fmembers").contains(new JsonPrimitive(accountOf(f.get("fuserid"))))) {
                    group.getAsJsonArray("fmembers").add(f.get("fuserid"));
                    message(f.get("fuserid"), "Group", "You were added to the group " + str(group, "fname"));
                }
                return JsonNull.INSTANCE;
            }
            case "/group/delmember": {
                JsonObject group = group(me, f.get("fgroupid"));
                group.getAsJsonArray("fmembers").remove(new JsonPrimitive(f.get("fuserid")));
                group.getAsJsonArray("fdevices").remove(new JsonPrimitive(f.get("fuserid")));
                return JsonNull.INSTANCE;
            }
            case "/group/my": {
                List<JsonElement> mine = new ArrayList<>();
                for (JsonObject group : groups.values()) {
                    if (group.getAsJsonArray("fmembers").contains(new JsonPrimitive(need(me)))) {
                        mine.add(group.deepCopy());
                    }
                }
                return page(mine, f.get("pageno"), f.get("pagesize"));
            }
            case "/group/info": {
                JsonObject group = group(me, f.get("fgroupid")).deepCopy();
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("fmembers")) {
                    members.add(member(id.getAsString()));
                }
                group.add("fmembers", members);
                return group;
            }
            case "/group/join": {
                JsonObject group = groups.get(f.get("fgroupid"));
                if (group == null) {
                    throw new Fail(8, "no such group");
                }
                if (!group.getAsJsonArray("fmembers").contains(new JsonPrimitive(need(me)))) {
                    group.getAsJsonArray("fmembers").add(me);
                }
                return JsonNull.INSTANCE;
            }
            case "/group/leave":
                group(me, f.get("fgroupid")).getAsJsonArray("fmembers").remove(new JsonPrimitive(me));
                return JsonNull.INSTANCE;
            case "/group/dissolve":
                if (!str(group(me, f.get("fgroupid")), "fownerid").equals(me)) {
                    throw new Fail(10, "only the owner can dissolve the group");
                }
                groups.remove(f.get("fgroupid"));
                return JsonNull.INSTANCE;
            case "/group/move": {
                JsonObject from = group(me, f.get("fgroupid"));
                JsonPrimitive device = new JsonPrimitive(f.get("fuserid"));
                if (!from.getAsJsonArray("fdevices").contains(device)) {
                    throw new Fail(11, "no such device");
                }
                JsonObject to = "1".equals(f.get("fcreatenew")) ? createGroup(me, f.get("fname")) : group(me, f.get("fnewgroupid"));
                from.getAsJsonArray("fdevices").remove(device);
                addDevice(to, f.get("fuserid"));
                return obj("fgroupid", str(to, "fgroupid"));
            }
            case "/device/my":
                return page(new ArrayList<>(myDevices(me)), f.get("pageno"), f.get("pagesize"));
            case "/device/myList": {
                JsonArray list = new JsonArray();
                myDevices(me).forEach(list::add);
                return obj("flist", list);
            }
            case "/device/info":
                return myDevice(me, f.get("fdeviceid")).deepCopy();
            case "/device/unbind":
                myDevice(me, f.get("fdeviceid"));
                for (JsonObject group : groups.values()) {
                    if (group.getAsJsonArray("fmembers").contains(new JsonPrimitive(me))) {
                        group.getAsJsonArray("fdevices").remove(new JsonPrimitive(f.get("fdeviceid")));
                    }
                }
                return JsonNull.INSTANCE;
            case "/bell/update":
                set(myDevice(me, f.get("fdeviceid")), f, "fbellname", "fvolumeout", "fvolumein", "fmusicno");
                return JsonNull.INSTANCE;
            case "/bell/info": {
                JsonArray list = new JsonArray();
                for (JsonObject device : myDevices(me)) {
                    list.add(obj("fdeviceid", str(device, "fdeviceid"), "leavemsgwait", str(device, "leavemsgwait")));
                }
                return obj("flist", list);
            }
            case "/bell/getAlarmInfo":
                return pick(myDevice(me, f.get("fbarcode")), "alarm", "silencemode", "rectime");
            case "/bell/getTimeZone":
                return pick(myDevice(me, f.get("fbarcode")), "timezone");
            case "/bell/getVideoFormat":
                return pick(myDevice(me, f.get("fbarcode")), "videoformat");
            case "/bell/setVideobellAttr":
                set(myDevice(me, f.get("fbarcode")), f, "rectime", "alarm", "silencemode", "leavemsgwait", "socket");
                return JsonNull.INSTANCE;
            case "/bell/getRemoteRecordList": {
                JsonArray list = new JsonArray();
                long from = Long.parseLong(f.get("stime"));
                long to = Long.parseLong(f.get("etime"));
                for (JsonElement record : myDevice(me, f.get("fbarcode")).getAsJsonArray("records")) {
                    long time = record.getAsJsonObject().get("ftime").getAsLong();
                    if (time >= from && time <= to && list.size() < Integer.parseInt(f.get("pagecount"))) {
                        list.add(record);
                    }
                }
                return obj("flist", list);
            }
            case "/song/list": {
                List<JsonElement> songs = new ArrayList<>();
                for (int i = 0; i < SONGS.length; i++) {
                    songs.add(obj("fmusicno", String.valueOf(i + 1), "fname", SONGS[i], "flang", f.get("flang"), "fmodel", f.get("fmodel")));
                }
                return page(songs, f.get("pageno"), f.get("pagesize"));
            }
            default:
                return null;
        }
    }

    /** BLE locks: binding, attributes, ciphers, records and shares. */
    private static JsonElement lock(String call, String me, Map<String, String> f) {
        switch (call) {
            case "bindLock": {
                locks.values().removeIf(l -> str(l, "macaddr").equals(f.get("macaddr")) && "0".equals(str(l, "fconfirmed")));
                if (lockByMac(f.get("macaddr"), false) != null) {
                    throw new Fail(14, "lock already bound");
                }
                String id = String.valueOf(++next);
                JsonObject lock = obj("fhouruid", "h" + id, "fmanageid", id, "fownerid", me, "macaddr", f.get("macaddr"),
                        "blowmode", f.get("blowmode"), "versionid", f.get("versionid"), "jsondata", f.get("jsondata"), "fconfirmed", "0");
                lock.add("attrs", new JsonObject());
                lock.add("numcips", new JsonArray());
                lock.add("records", new JsonArray());
                locks.put("h" + id, lock);
                return obj("fhouruid", "h" + id, "fmanageid", id);
            }
            case "confirmLockBind":
                for (JsonObject l : locks.values()) {
                    if (str(l, "macaddr").equals(f.get("macaddr")) && me.equals(str(l, "fownerid"))) {
                        l.addProperty("fconfirmed", "1");
                        return obj("fhouruid", str(l, "fhouruid"));
                    }
                }
                throw new Fail(16, "no such lock");
            case "unbindLock":
                if (!str(lock(f.get("fhouruid")), "fownerid").equals(me)) {
                    throw new Fail(10, "only the owner can unbind the lock");
                }
                locks.remove(f.get("fhouruid"));
                shares.removeIf(s -> f.get("fhouruid").equals(str(s, "fhouruid")));
                return JsonNull.INSTANCE;
            case "rsetLockAttr":
                lock(f.get("fhouruid")).getAsJsonObject("attrs").addProperty(f.get("optype"), f.get("optypename"));
                return JsonNull.INSTANCE;
            case "getLockAttr":
                return pick(lock(f.get("fhouruid")), "macaddr", "blowmode", "versionid", "attrs");
            case "getLockManageID":
                return pick(lock(f.get("fhouruid")), "fmanageid");
            case "getLockDynaCip": {
                JsonObject cipher = obj("fsetid", f.get("fsetid"), "fcip", digits(6), "fconfirmed", "0");
                lock(f.get("fhouruid")).add("dynacip", cipher);
                return cipher.deepCopy();
            }
            case "confirmLockDynaCip": {
                JsonObject cipher = lock(f.get("fhouruid")).getAsJsonObject("dynacip");
                if (cipher == null) {
                    throw new Fail(15, "no dynamic cipher");
                }
                cipher.addProperty("fconfirmed", "1");
                return cipher.deepCopy();
            }
            case "createNumcip": {
                JsonObject cipher = obj("fcipid", String.valueOf(++next), "fcip", digits(Integer.parseInt(f.get("flen"))),
                        "flen", f.get("flen"), "fcreatetype", "1");
                lockByMac(f.get("fmacaddr"), true).getAsJsonArray("numcips").add(cipher);
                return cipher.deepCopy();
            }
            case "getLockNumcipList": {
                JsonArray list = new JsonArray();
                for (JsonElement c : lock(f.get("fhouruid")).getAsJsonArray("numcips")) {
                    if ((f.get("fcreatetype") == null || f.get("fcreatetype").equals(str(c.getAsJsonObject(), "fcreatetype")))
                            && (f.get("flen") == null || f.get("flen").equals(str(c.getAsJsonObject(), "flen")))) {
                        list.add(c);
                    }
                }
                return obj("flist", list);
            }
            case "deleteLockNumcip": {
                JsonObject lock = lock(f.get("fhouruid"));
                int count = lock.getAsJsonArray("numcips").size();
                lock.add("numcips", new JsonArray());
                return obj("fcount", count);
            }
            case "uploadLockRecord":
                lock(f.get("fhouruid")).getAsJsonArray("records").add(obj("ftime", System.currentTimeMillis(), "jsondata", f.get("jsondata")));
                return JsonNull.INSTANCE;
            case "getLockRecordList": {
                JsonObject lock = f.get("fhouruid") != null ? lock(f.get("fhouruid")) : lockByMac(f.get("fmacaddr"), true);
                List<JsonElement> records = new ArrayList<>();
                lock.getAsJsonArray("records").forEach(records::add);
                int from = Math.min(records.size(), Integer.parseInt(f.get("deviation")));
                JsonArray list = new JsonArray();
                records.subList(from, Math.min(records.size(), from + Integer.parseInt(f.get("size")))).forEach(list::add);
                return obj("flist", list);
            }
            case "findOwner":
                return member(str(lockByMac(f.get("fmacaddr"), true), "fownerid"));
            case "authcode": {
                String code = digits(8);
                authcodes.put(code, str(lockByMac(f.get("fmacaddr"), true), "fhouruid"));
                return obj("fcode", code);
            }
            case "bindByQrcode": {
                String id = authcodes.remove(f.get("code"));
                if (id == null) {
                    throw new Fail(4, "wrong code");
                }
                shares.add(obj("fshareid", String.valueOf(++next), "macaddr", str(lock(id), "macaddr"), "fhouruid", id,
                        "fuserid", me, "jsondata", "qrcode", "fstate", "1"));
                return JsonNull.INSTANCE;
            }
            case "lockShare": {
                JsonObject lock = lock(f.get("fhouruid"));
                JsonObject share = obj("fshareid", String.valueOf(++next), "macaddr", str(lock, "macaddr"), "fhouruid",
                        f.get("fhouruid"), "fuserid", me, "jsondata", f.get("jsondata"), "fstate", "1");
                shares.add(share);
                return obj("fshareid", str(share, "fshareid"));
            }
            case "getlockShareList": {
                JsonArray list = new JsonArray();
                for (JsonObject s : shares) {
                    if (str(s, "macaddr").equals(f.get("macaddr")) && (f.get("sharestate") == null || f.get("sharestate").equals(str(s, "fstate")))) {
                        list.add(s.deepCopy());
                    }
                }
                return obj("flist", list);
            }
            case "stopLockShare":
                for (JsonObject s : shares) {
                    if (str(s, "macaddr").equals(f.get("macaddr")) && str(s, "fhouruid").equals(f.get("fhouruid"))
                            && str(s, "jsondata").equals(f.get("jsondata")) && "1".equals(str(s, "fstate"))) {
                        s.addProperty("fstate", "0");
                        return JsonNull.INSTANCE;
                    }
                }
                throw new Fail(17, "no such share");
            case "StopLockAllShare": {
                int count = 0;
                for (JsonObject s : shares) {
                    if (str(s, "macaddr").equals(f.get("macaddr")) && "1".equals(str(s, "fstate"))) {
                        s.addProperty("fstate", "0");
                        count++;
                    }
                }
                return obj("fcount", count);
            }
            default:
                return null;
        }
    }

    private static JsonElement sendCode(String to, String reg) {
        if (to == null || to.isEmpty()) {
            throw new Fail(2, "no phone number or email address");
        }
        if ("1".equals(reg) && accounts.containsKey(to)) {
            throw new Fail(3, "account exists");
        }
        codes.put(to, digits(6));
        System.out.println("callavex stand-in: code " + codes.get(to) + " sent to " + to);
        return JsonNull.INSTANCE;
    }

    private static void checkCode(String to, String code, boolean use) {
        if (code == null || !code.equals(codes.get(to))) {
            throw new Fail(4, "wrong code");
        }
        if (use) {
            codes.remove(to);
        }
    }

    private static JsonElement register(String account, String key, String countryCode, String pwd, String code) {
        checkCode(account, code, true);
        if (accounts.containsKey(account)) {
            throw new Fail(3, "account exists");
        }
        String id = "u" + (++next);
        JsonObject user = obj("fuserid", id, "faccount", account, "fnick", account, key, account);
        if (countryCode != null) {
            user.addProperty("fcountrycode", countryCode);
        }
        users.put(id, user);
        accounts.put(account, id);
        passwords.put(id, pwd);
        message(id, "Welcome", "Your account " + account + " is registered.");
        return obj("fuserid", id);
    }

    private static void bind(String me, String account, String key, String code, String pwd) {
        checkCode(account, code, true);
        String other = accounts.get(account);
        if (other != null && !other.equals(me)) {
            throw new Fail(3, "account exists");
        }
        accounts.put(account, me);
        users.get(me).addProperty(key, account);
        if (pwd != null) {
            passwords.put(me, pwd);
        }
    }

    private static JsonElement session(String id) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, id);
        return obj("fsessionid", session, "fuserid", id);
    }

    private static String need(String me) {
        if (me == null) {
            throw new Fail(1, "not logged in");
        }
        return me;
    }

    private static String accountId(String account) {
        String id = accounts.get(account);
        if (id == null) {
            throw new Fail(6, "no such account");
        }
        return id;
    }

    private static String accountOf(String id) {
        if (!users.containsKey(id)) {
            throw new Fail(6, "no such account");
        }
        return id;
    }

    private static JsonObject member(String id) {
        return pick(users.get(accountOf(id)), "fuserid", "faccount", "fnick", "furl");
    }

    private static void message(String id, String title, String content) {
        messages.add(obj("fmessageid", String.valueOf(++next), "fuserid", id, "ftitle", title, "fcontent", content,
                "ftime", System.currentTimeMillis(), "fread", 0));
    }

    private static JsonElement store(byte[] content, String name, String host) {
        if (content == null) {
            throw new Fail(2, "no file");
        }
        String path = "/res/file/" + (++next) + "-" + name;
        files.put(path, content);
        return obj("furl", host + path);
    }

    private static JsonObject createGroup(String me, String name) {
        String id = "g" + (++next);
        JsonObject group = obj("fgroupid", id, "fname", name, "fownerid", me);
        JsonArray members = new JsonArray();
        members.add(me);
        group.add("fmembers", members);
        group.add("fdevices", new JsonArray());
        groups.put(id, group);
        return group;
    }

    private static JsonObject group(String me, String id) {
        JsonObject group = groups.get(id);
        if (group == null) {
            throw new Fail(8, "no such group");
        }
        if (!group.getAsJsonArray("fmembers").contains(new JsonPrimitive(need(me)))) {
            throw new Fail(9, "not a member of the group");
        }
        return group;
    }

    private static void addDevice(JsonObject group, String id) {
        if (!devices.containsKey(id)) {
            JsonObject device = obj("fdeviceid", id, "fbellname", id, "leavemsgwait", "30", "timezone",
                    TimeZone.getDefault().getID(), "videoformat", "H264");
            device.add("records", new JsonArray());
            devices.put(id, device);
        }
        if (!group.getAsJsonArray("fdevices").contains(new JsonPrimitive(id))) {
            group.getAsJsonArray("fdevices").add(id);
        }
    }

    private static Set<JsonObject> myDevices(String me) {
        Set<JsonObject> mine = new LinkedHashSet<>();
        for (JsonObject group : groups.values()) {
            if (group.getAsJsonArray("fmembers").contains(new JsonPrimitive(need(me)))) {
                group.getAsJsonArray("fdevices").forEach(id -> mine.add(devices.get(id.getAsString())));
            }
        }
        return mine;
    }

    private static JsonObject myDevice(String me, String id) {
        JsonObject device = devices.get(id);
        if (device == null || !myDevices(me).contains(device)) {
            throw new Fail(11, "no such device");
        }
        return device;
    }

    private static JsonObject lock(String id) {
        JsonObject lock = locks.get(id);
        if (lock == null) {
            throw new Fail(16, "no such lock");
        }
        return lock;
    }

    private static JsonObject lockByMac(String mac, boolean must) {
        for (JsonObject l : locks.values()) {
            if (str(l, "macaddr").equals(mac) && "1".equals(str(l, "fconfirmed"))) {
                return l;
            }
        }
        if (must) {
            throw new Fail(16, "no such lock");
        }
        return null;
    }

    private static JsonObject page(List<JsonElement> all, String pageno, String pagesize) {
        int size = pagesize == null ? all.size() : Integer.parseInt(pagesize);
        int from = Math.min(all.size(), (pageno == null ? 0 : Integer.parseInt(pageno) - 1) * size);
        JsonArray list = new JsonArray();
        all.subList(from, Math.min(all.size(), from + size)).forEach(list::add);
        return obj("ftotal", all.size(), "flist", list);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String digits(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    private static void set(JsonObject into, Map<String, String> f, String... keys) {
        for (String key : keys) {
            if (f.get(key) != null) {
                into.addProperty(key, f.get(key));
            }
        }
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject part = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                part.add(key, from.get(key).deepCopy());
            }
        }
        return part;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) pairs[i], v.toString());
            }
        }
        return o;
    }
}
