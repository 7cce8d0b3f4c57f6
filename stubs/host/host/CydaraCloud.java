// Host side, not part of the app: a plain stand-in for the cameras' cloud that the com.cydara client
// library talks to: the sign-in and device-binding server, its value-added service (VAS) server, the
// picture, feedback, location and update hosts, and WeChat's open API. It keeps accounts, sessions,
// devices, owners, guests and messages in memory and answers each path of com.cydara.http.HttpService
// from what earlier calls stored. Verification codes that the real service would send by SMS or mail
// are put in OUTBOX (address -> code) and printed. It has no recordings and sells no package: the VAS
// permission and playback answers are empty (unpaid).
// error_code: "0" done; "2" missing or unequal arguments; "3" wrong account or password; "4" account
// exists; "5" not found; "6" wrong code; "7" not allowed (not the owner, guest list full); "1001" no
// valid session. WeChat's paths answer with its errcode/errmsg.
// The cloud and VAS servers listen on ephemeral ports of 127.0.0.1, published as the system properties
// cydara.cloud and cydara.vas (the urls for openDebugMode/openAddedServerDebugMode); the http hosts
// come through host.Proxy, WeChat's https host through host.TlsProxy.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class CydaraCloud implements HttpHandler {

    /** Codes "sent" by SMS (to country code + phone number) or mail (to the address). */
    public static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();

    private static final List<String> DEVICE_KEYS = Arrays.asList(
            "ModifyTime", "DeviceInfoVersion", "GroupID", "DeviceID", "Permission", "SecretKey", "RemarkName");
    private static final int GUEST_MAX = 10;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> resetKeys = new HashMap<>();
    private final Set<String> resetChecked = new HashSet<>();
    private final Map<String, Map<String, String>> owners = new HashMap<>();
    private final Map<String, Map<String, Map<String, String>>> guests = new HashMap<>();
    private final Map<String, String[]> invites = new HashMap<>();
    private final Map<String, Map<String, String>> oldBinds = new HashMap<>();
    private final Set<String> stores = new HashSet<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, String> wxRefresh = new HashMap<>();
    private final Set<String> wxCodes = new HashSet<>();
    private final Set<String> wxAppTokens = new HashSet<>();
    private int seq;

    private static final class Account {
        int id;
        String email = "", countryCode = "", phone = "", pwd = "", nick = "", union = "";
        boolean emailValid;
        int upgradeFlag;
        final Map<String, String> push = new HashMap<>();
        final Set<String> mutedDevices = new HashSet<>();
        final TreeMap<String, Map<String, String>> devices = new TreeMap<>();
        final List<Map<String, String>> messages = new ArrayList<>();
    }

    private static final class Session {
        int userId, id, code1, code2;

        String token() {
            return String.format("%08x%08x%08x%08x", userId, id, code1, code2);
        }
    }

    public static void start() throws IOException {
        CydaraCloud cloud = new CydaraCloud();
        System.setProperty("cydara.cloud", serve(cloud));
        System.setProperty("cydara.vas", serve(cloud));
        for (String host : new String[]{"api.bellhost.example", "res.bellhost.example",
                "collect.vendornet.example", "upg1.vendorcn.example"}) {
            Proxy.route(host, cloud);
        }
        TlsProxy.route("api.weixin.qq.com:443", cloud);
    }

    private static String serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        Object answer;
        synchronized (this) {
            answer = answer(path, q, body, exchange);
        }
        if (answer instanceof byte[]) {
            send(exchange, 200, "image/jpeg", (byte[]) answer);
        } else if (answer == null) {
            send(exchange, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object answer(String path, Map<String, String> q, byte[] body, HttpExchange exchange) {
        if (path.startsWith("sns/") || path.startsWith("cgi-bin/")) {
            return weChat(path, q, body);
        }
        if (path.startsWith("res/pic/") && exchange.getRequestMethod().equals("GET")) {
            return pictures.get(path.substring("res/pic/".length()));
        }
        switch (path) {
            case "Users/LoginCheck.ashx": {
                Account a = find(q.get("User"));
                return a == null || !a.pwd.equals(q.get("Pwd")) ? error("3") : login(a);
            }
            case "Users/ThirdLogin.ashx":
                return thirdLogin(q);
            case "Users/RegisterCheck.ashx":
                return register(q);
            case "Users/PhoneCheckCode.ashx":
                return empty(q.get("PhoneNO")) ? error("2") : sendCode(q.get("CountryCode") + q.get("PhoneNO"));
            case "Users/PhoneVerifyCodeCheck.ashx":
                return codeOk(q.get("CountryCode") + q.get("PhoneNO"), q.get("VerifyCode")) ? ok() : error("6");
            case "Users/SendMail.ashx":
                return empty(q.get("Email")) ? error("2") : sendCode(q.get("Email"));
            case "Users/GetCountryCodeList.ashx":
            case "appinfo/BootDiagram/IsShow.ashx":
            case "api/app/checkupgrade.ashx":
            case "api/Device/GetUpgInfo.ashx":
                return ok();
            case "Account/IsAccountExisted.ashx":
                return find(q.get("Account")) == null ? error("5") : ok();
            case "Password/GetAccountByEmail.ashx":
                return find(q.get("Email")) == null ? error("5") : sendCode(q.get("Email"));
            case "Password/GetAccountByPhoneNO.ashx":
            case "Password/CheckPhoneVKey.ashx":
            case "Password/ResetPWD.ashx":
                return recover(path, q);
            case "AppInfo/SetStoreID.ashx":
                return empty(q.get("StoreID")) || !stores.add(q.get("StoreID")) ? error("2") : ok();
            case "AppInfo/getappstartinfo.ashx":
                return stores.contains(q.get("SellerID")) ? ok() : error("5");
            case "AppInfo/getstorelinks.ashx":
                return stores.contains(q.get("StoreID")) ? ok() : error("5");
            case "business/seller/recommendinfo.ashx": {
                if (!stores.contains(q.get("StoreID"))) {
                    return error("5");
                }
                Map<String, Object> r = ok();
                r.put("RecordCount", "0");
                r.put("Surplus", "0");
                r.put("RecommendFlag", "0");
                r.put("RL", new ArrayList<>());
                return r;
            }
            case "feedback/add":
            case "api/deviceinfo/position.ashx":
                if (empty(q.get("fmsg")) && empty(q.get("PositionInfo"))) {
                    return error("2");
                }
                reports.add(q);
                return ok();
            case "res/pic/upload": {
                String id = Integer.toHexString(++seq) + Long.toHexString(random.nextLong());
                pictures.put(id, filePart(body, exchange.getRequestHeaders().getFirst("Content-Type")));
                Map<String, Object> r = ok();
                r.put("furl", "http://res.bellhost.example/res/pic/" + id);
                return r;
            }
            default:
                break;
        }
        Account a = session(q, path.startsWith("vas/"));
        if (a == null) {
            return error("1001");
        }
        return path.startsWith("vas/") ? vas(a, path, q) : signedIn(a, path, q);
    }

    private Object signedIn(Account a, String path, Map<String, String> q) {
        switch (path) {
            case "Users/Logout.ashx":
                sessions.remove(q.get("SessionID"));
                return ok();
            case "Users/UpdateSafeSet.ashx":
                return "GetParam".equals(q.get("Opion")) ? accountInfo(a) : setAccountInfo(a, q);
            case "Users/ModifyPwd.ashx":
                if (!a.pwd.equals(q.get("OldPwd"))) {
                    return error("3");
                }
                return setPassword(a, q.get("Pwd"), q.get("RePwd"));
            case "Users/InitPassword.ashx":
                return setPassword(a, q.get("Password"), q.get("Password"));
            case "Users/ModifyNickname.ashx":
                a.nick = q.getOrDefault("NickName", "");
                return ok();
            case "Users/MailCodeCheck.ashx":
                if (!a.pwd.equals(q.get("UserPwd"))) {
                    return error("3");
                }
                if (!codeOk(q.get("Email"), q.get("MailCode"))) {
                    return error("6");
                }
                a.email = q.get("Email");
                a.emailValid = true;
                return ok();
            case "Users/WX/BindEmail":
                if (!codeOk(q.get("Email"), q.get("ValidCode"))) {
                    return error("6");
                }
                a.email = q.get("Email");
                a.emailValid = true;
                return setPassword(a, q.get("Pwd"), q.get("Pwd"));
            case "Users/WX/BindMobile":
                if (!codeOk(q.get("CountryCode") + q.get("PhoneNO"), q.get("ValidCode"))) {
                    return error("6");
                }
                a.countryCode = q.get("CountryCode");
                a.phone = q.get("PhoneNO");
                return setPassword(a, q.get("Pwd"), q.get("Pwd"));
            case "Users/UploadPushParam.ashx":
                a.push.putAll(q);
                return ok();
            case "Alarm/AlarmRecordEx.ashx": {
                Map<String, Object> r = ok();
                r.put("RecordCount", "0");
                r.put("RL", new ArrayList<>());
                return r;
            }
            case "Account/Bind/BindAccountEx.ashx":
            case "Account/Bind/ModifyNickname.ashx":
                oldBinds.computeIfAbsent(q.get("Account") + "|" + q.get("DevID"), k -> new TreeMap<>())
                        .put(q.getOrDefault("BindAccount", q.get("Account")), q.getOrDefault("NickName", ""));
                return ok();
            case "Account/Bind/RemoveBindEx.ashx": {
                Map<String, String> binds = oldBinds.get(q.get("Account") + "|" + q.get("DevID"));
                return binds == null || binds.remove(q.get("BindAccount")) == null ? error("5") : ok();
            }
            case "Account/Bind/SearchBindAccountEx.ashx": {
                Map<String, Object> r = ok();
                r.put("BindList", oldBinds.getOrDefault(q.get("Account") + "|" + q.get("DevID"), new TreeMap<>()));
                return r;
            }
            case "Account/Bind/SearchBindDev.ashx": {
                List<String> devices = new ArrayList<>();
                oldBinds.keySet().stream().filter(k -> k.startsWith(q.get("Account") + "|"))
                        .forEach(k -> devices.add(k.substring(k.indexOf('|') + 1)));
                Map<String, Object> r = ok();
                r.put("DevList", devices);
                return r;
            }
            default:
                return relationship(a, path, q);
        }
    }

    private Object relationship(Account a, String path, Map<String, String> q) {
        String device = q.get("DeviceID");
        Map<String, String> owner = owners.get(device);
        boolean isOwner = owner != null && owner.get("owner").equals(String.valueOf(a.id));
        switch (path) {
            case "Relationship/AddDevice.ashx":
            case "Relationship/ModifyDevice.ashx":
            case "Relationship/DeleteDevice.ashx":
                if (empty(device) || path.contains("Add") == a.devices.containsKey(device)) {
                    return error(path.contains("Add") ? "4" : "5");
                }
                if (path.contains("Delete")) {
                    a.devices.remove(device);
                } else {
                    a.devices.computeIfAbsent(device, k -> new HashMap<>()).putAll(pick(q, DEVICE_KEYS));
                }
                return upgraded(a);
            case "Relationship/UpgradeDeviceInfo.ashx":
                for (String line : q.getOrDefault("DeviceInfo", "").split(",")) {
                    String[] f = line.split("\\|", -1);
                    if (f.length < 8) {
                        return error("2");
                    }
                    if (f[0].equals("2")) {
                        a.devices.remove(f[4]);
                    } else {
                        Map<String, String> d = new HashMap<>();
                        for (int i = 0; i < DEVICE_KEYS.size(); i++) {
                            d.put(DEVICE_KEYS.get(i), f[i + 1]);
                        }
                        a.devices.put(f[4], d);
                    }
                }
                return upgraded(a);
            case "Relationship/LoadDeviceInfo.ashx":
                return loadDevices(a, q);
            case "Relationship/BindOwner.ashx":
            case "Relationship/SwitchOwner.ashx": {
                if (empty(device)) {
                    return error("2");
                }
                if (owner != null && !isOwner && path.contains("Bind")) {
                    Map<String, Object> r = error("7");
                    r.put("Account", label(accounts.get(Integer.parseInt(owner.get("owner")))));
                    return r;
                }
                if (owner != null && !isOwner) {
                    accounts.get(Integer.parseInt(owner.get("owner"))).devices.remove(device);
                    guests.remove(device);
                }
                Map<String, String> bound = new HashMap<>(q);
                bound.put("owner", String.valueOf(a.id));
                owners.put(device, bound);
                a.devices.put(device, pick(q, DEVICE_KEYS));
                Map<String, Object> r = upgraded(a);
                r.put("isPackage", 0);
                r.put("Account", label(a));
                return r;
            }
            case "Relationship/V2/GetBindedStatus.ashx": {
                Map<String, Object> r = ok();
                r.put("BindedCount", owner == null ? "0" : "1");
                return r;
            }
            case "Relationship/cacheNetwork.ashx":
                if (!a.devices.containsKey(device)) {
                    return error("5");
                }
                a.devices.get(device).put("WifiInfo", q.get("WifiInfo"));
                return ok();
            case "Relationship/SetDevOffinePush.ashx":
                if (!a.devices.containsKey(device)) {
                    return error("5");
                }
                a.devices.get(device).put("OfflinePush", q.get("Type"));
                return upgraded(a);
            case "Relationship/CancelReceivePush.ashx":
                if (!a.devices.containsKey(device)) {
                    return error("5");
                }
                a.mutedDevices.add(device);
                return ok();
            case "Relationship/GetSharedDevInfo.ashx": {
                String[] shared = invites.get(q.get("InviteCode"));
                if (shared == null) {
                    return error("5");
                }
                Map<String, Object> r = ok();
                r.put("DeviceID", shared[0]);
                r.put("Permission", shared[1]);
                return r;
            }
            default:
                break;
        }
        if (!isOwner) {
            return error(owner == null ? "5" : "7");
        }
        return owned(a, owner, device, path, q);
    }

    private Object owned(Account a, Map<String, String> owner, String device, String path, Map<String, String> q) {
        Map<String, Map<String, String>> list = guests.computeIfAbsent(device, k -> new LinkedHashMap<>());
        Map<String, String> guest = list.get(q.getOrDefault("GuestID", q.get("GuestAccount")));
        Map<String, Object> r = ok();
        switch (path) {
            case "Relationship/LockDeviceBindOwner.ashx":
            case "Relationship/GetDevPwd.ashx":
                r.put("DeviceID", device);
                r.put("SecretKey", owner.get("SecretKey"));
                r.put("GuestKey", owner.get("GuestKey"));
                r.put("Account", label(a));
                return r;
            case "Relationship/DeleteOwnerInfo.ashx":
                owners.remove(device);
                guests.remove(device);
                a.devices.remove(device);
                return upgraded(a);
            case "Relationship/OpenAuthority.ashx":
                owner.put("Authority", "1");
                return r;
            case "Relationship/GetShareLink.ashx": {
                String guestId = q.get("GuestID");
                if (!empty(guestId)) {
                    if (list.size() >= GUEST_MAX && !list.containsKey(guestId)) {
                        return error("7");
                    }
                    Map<String, String> g = new HashMap<>();
                    g.put("GuestID", guestId);
                    g.put("Name", guestId);
                    g.put("NickName", q.getOrDefault("GuestRemark", ""));
                    g.put("Permission", q.get("Permission"));
                    g.put("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                    g.put("Status", "1");
                    list.put(guestId, g);
                }
                String code = String.format("%08X", random.nextInt());
                invites.put(code, new String[]{device, q.get("Permission")});
                r.put("InviteCode", code);
                return r;
            }
            case "Relationship/GetGuestList.ashx":
                r.put("GuestCount", String.valueOf(list.size()));
                r.put("GuestMax", String.valueOf(GUEST_MAX));
                r.put("CanShareCount", GUEST_MAX - list.size());
                r.put("GuestList", new ArrayList<>(list.values()));
                return r;
            default:
                break;
        }
        if (guest == null) {
            return error("5");
        }
        switch (path) {
            case "Relationship/ModifyPermission.ashx":
                guest.put("Permission", q.get("Permission"));
                return r;
            case "Relationship/ModifyGuestRemarkname.ashx":
                guest.put("NickName", q.getOrDefault("RemarkName", ""));
                return r;
            case "Relationship/GetGuestInfo.ashx":
                r.putAll(guest);
                return r;
            case "Relationship/DeleteGuestInfo.ashx":
                list.remove(guest.get("GuestID"));
                return r;
            default:
                return null;
        }
    }

    private Object vas(Account a, String path, Map<String, String> q) {
        Map<String, Object> r = ok();
        switch (path) {
            case "vas/push/bindalidevid":
                if (empty(q.get("deviceToken")) || !String.valueOf(a.id).equals(q.get("fuserid"))) {
                    return error("2");
                }
                a.push.put("AliDeviceToken", q.get("deviceToken"));
                return r;
            case "vas/push/cancelalidevid":
                return a.push.remove("AliDeviceToken") == null ? error("5") : r;
            case "vas/ja/v1/vas/msg/monitor": {
                Map<String, String> m = pick(q, Arrays.asList("device_id", "notice_type", "message", "n_timestamp"));
                if (empty(m.get("device_id"))) {
                    return error("2");
                }
                m.put("msgid", String.valueOf(++seq));
                a.messages.add(m);
                return r;
            }
            case "vas/ja/v1/vas/msg/list":
                r.put("data", a.messages);
                return r;
            case "vas/ja/v1/vas/msg/detail":
            case "vas/ja/v1/vas/msg/delete": {
                String id = q.getOrDefault("msgid", q.get("msgItem"));
                Map<String, String> m = a.messages.stream().filter(x -> x.get("msgid").equals(id)).findFirst().orElse(null);
                if (m == null) {
                    return error("5");
                }
                if (path.endsWith("delete")) {
                    a.messages.remove(m);
                } else {
                    r.put("data", m);
                }
                return r;
            }
            case "vas/ja/v1/vas/msg/deleteAll":
                a.messages.clear();
                return r;
            case "vas/ja/v1/vas/package/permission":
            case "vas/ja/v1/vas/package/deviceown":
                r.put("data", new HashMap<>());
                return r;
            case "vas/ja/v1/vas/video/list":
            case "vas/ja/v1/vas/video/play":
                r.put("data", new ArrayList<>());
                return r;
            case "vas/ja/v1/vas/video/downloadUrl":
                return error("5");
            case "vas/ja/v2/vas/banner/getBannerList":
            case "vas/ja/v2/vas/device/support":
            case "vas/ja/v2/vas/ai/getDeviceAISupportItem":
                return r;
            default:
                return null;
        }
    }

    private Object weChat(String path, Map<String, String> q, byte[] body) {
        Map<String, Object> r = new LinkedHashMap<>();
        switch (path) {
            case "sns/oauth2/access_token": {
                String code = q.get("code");
                // Any non-empty appid and secret are accepted here, unlike WeChat, which rejects a
                // secret that does not belong to the appid.
                if (empty(q.get("appid")) || empty(q.get("secret")) || empty(code) || !wxCodes.add(code)) {
                    return wxError(40029, "invalid code");
                }
                // The openid is derived from the appid and the code, so every new code produces a
                // different openid. WeChat instead gives one user the same openid each time they
                // sign in to the same app.
                return wxToken(r, "o" + md5(q.get("appid") + code).substring(0, 27));
            }
            case "sns/oauth2/refresh_token": {
                String openid = wxRefresh.remove(q.getOrDefault("refresh_token", ""));
                return openid == null ? wxError(40030, "invalid refresh_token") : wxToken(r, openid);
            }
            // Only openid and a unionid derived from it are returned, unlike WeChat's userinfo,
            // which also returns the user's profile, such as nickname and head image.
            case "sns/userinfo": {
                String openid = q.get("openid");
                if (openid == null || !openid.equals(wxTokens.get(q.getOrDefault("access_token", "")))) {
                    return wxError(40001, "invalid credential");
                }
                r.put("openid", openid);
                r.put("unionid", "u" + openid.substring(1));
                return r;
            }
            case "cgi-bin/token": {
                // Any non-empty appid and secret get a token here, whereas WeChat checks that the
                // secret matches the appid.
                if (empty(q.get("appid")) || empty(q.get("secret"))) {
                    return wxError(41002, "appid missing");
                }
                String token = md5(random.nextLong() + q.get("appid"));
                wxAppTokens.add(token);
                r.put("access_token", token);
                r.put("expires_in", 7200);
                return r;
            }
            case "cgi-bin/message/template/subscribe": {
                if (!wxAppTokens.contains(q.get("access_token"))) {
                    return wxError(40001, "invalid credential");
                }
                JsonObject message = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!message.has("touser") || !wxTokens.containsValue(message.get("touser").getAsString())) {
                    return wxError(40003, "invalid openid");
                }
                return wxError(0, "ok");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> wxToken(Map<String, Object> r, String openid) {
        String token = md5(random.nextLong() + openid), refresh = md5(random.nextLong() + token);
        wxTokens.put(token, openid);
        wxRefresh.put(refresh, openid);
        r.put("access_token", token);
        r.put("expires_in", 7200);
        r.put("refresh_token", refresh);
        r.put("openid", openid);
        r.put("scope", "snsapi_userinfo");
        return r;
    }

    private static Map<String, Object> wxError(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errcode", code);
        r.put("errmsg", message);
        return r;
    }

    private Map<String, Object> login(Account a) {
        Session s = new Session();
        s.userId = a.id;
        s.id = random.nextInt(Integer.MAX_VALUE);
        s.code1 = random.nextInt(Integer.MAX_VALUE);
        s.code2 = random.nextInt(Integer.MAX_VALUE);
        sessions.put(String.valueOf(s.id), s);
        Map<String, Object> r = ok();
        r.put("UserID", String.valueOf(s.userId));
        r.put("SessionID", String.valueOf(s.id));
        r.put("P2PVerifyCode1", String.valueOf(s.code1));
        r.put("P2PVerifyCode2", String.valueOf(s.code2));
        return r;
    }

    private Object thirdLogin(Map<String, String> q) {
        String union = q.get("UnionID");
        if (empty(union) || !md5(union + q.get("PlatformType") + union).equals(q.get("Sign"))) {
            return error("2");
        }
        String key = q.get("PlatformType") + ":" + union;
        Account a = accounts.values().stream().filter(x -> x.union.equals(key)).findFirst().orElse(null);
        if ("2".equals(q.get("Option"))) {
            a = find(q.get("User"));
            if (a == null || !a.pwd.equals(md5(q.getOrDefault("UserPwd", "")))) {
                return error("3");
            }
        } else if (a == null) {
            a = newAccount();
            a.nick = q.getOrDefault("NickName", "");
        }
        a.union = key;
        return login(a);
    }

    private Object register(Map<String, String> q) {
        String email = q.getOrDefault("Email", ""), cc = q.getOrDefault("CountryCode", ""), phone = q.getOrDefault("PhoneNO", "");
        if (empty(email) && empty(phone) || empty(q.get("Pwd")) || !q.get("Pwd").equals(q.get("RePwd"))) {
            return error("2");
        }
        boolean validMail = "1".equals(q.get("IsValidMail"));
        if (!empty(phone) && !codeOk(cc + phone, q.get("VerifyCode")) || validMail && !codeOk(email, q.get("MailCode"))) {
            return error("6");
        }
        if (find(email) != null || find(phone) != null) {
            return error("4");
        }
        Account a = newAccount();
        a.email = email;
        a.countryCode = cc;
        a.phone = phone;
        a.pwd = q.get("Pwd");
        a.emailValid = validMail;
        return ok();
    }

    private Object recover(String path, Map<String, String> q) {
        String phone = q.getOrDefault("CountryCode", "") + q.getOrDefault("PhoneNO", "");
        String key = q.getOrDefault("VKey", "");
        Integer id = resetKeys.get(key);
        switch (path) {
            case "Password/GetAccountByPhoneNO.ashx": {
                Account a = accounts.values().stream()
                        .filter(x -> !x.phone.isEmpty() && (x.countryCode + x.phone).equals(phone)).findFirst().orElse(null);
                if (a == null) {
                    return error("5");
                }
                String vkey = md5(random.nextLong() + phone);
                resetKeys.put(vkey, a.id);
                sendCode(phone);
                Map<String, Object> r = ok();
                r.put("ID", String.valueOf(a.id));
                r.put("VKey", vkey);
                return r;
            }
            case "Password/CheckPhoneVKey.ashx":
                if (id == null || !String.valueOf(id).equals(q.get("ID"))) {
                    return error("5");
                }
                if (!codeOk(phone, q.get("PhoneVerifyCode"))) {
                    return error("6");
                }
                resetChecked.add(key);
                return ok();
            default:
                if (!resetChecked.contains(key) || !String.valueOf(id).equals(q.get("ID"))) {
                    return error("6");
                }
                String pwd = q.getOrDefault("NewPwd", "");
                if (pwd.isEmpty() || !pwd.equals(q.get("ReNewPwd"))) {
                    return error("2");
                }
                accounts.get(id).pwd = md5(pwd);
                resetKeys.remove(key);
                resetChecked.remove(key);
                return ok();
        }
    }

    private Map<String, Object> accountInfo(Account a) {
        Map<String, Object> r = ok();
        r.put("Email", a.email);
        r.put("CountryCode", a.countryCode);
        r.put("PhoneNO", a.phone);
        r.put("EmailValided", a.emailValid ? "1" : "0");
        return r;
    }

    private Object setAccountInfo(Account a, Map<String, String> q) {
        if (!a.pwd.equals(q.get("UserPwd"))) {
            return error("3");
        }
        String cc = q.getOrDefault("CountryCode", ""), phone = q.getOrDefault("PhoneNO", ""), email = q.getOrDefault("Email", "");
        boolean newPhone = !empty(phone) && !(cc + phone).equals(a.countryCode + a.phone);
        boolean newMail = !empty(email) && !email.equals(a.email);
        if (newPhone && !codeOk(cc + phone, q.get("PhoneCheckCode"))
                || newMail && "1".equals(q.get("IsValidMail")) && !codeOk(email, q.get("MailCode"))) {
            return error("6");
        }
        if (newPhone && find(phone) != null || newMail && find(email) != null) {
            return error("4");
        }
        if (newPhone) {
            a.countryCode = cc;
            a.phone = phone;
        }
        if (newMail) {
            a.email = email;
            a.emailValid = "1".equals(q.get("IsValidMail"));
        }
        return ok();
    }

    private Object setPassword(Account a, String pwd, String again) {
        if (empty(pwd) || !pwd.equals(again)) {
            return error("2");
        }
        a.pwd = pwd;
        return ok();
    }

    private Object loadDevices(Account a, Map<String, String> q) {
        int count = Integer.parseInt(q.getOrDefault("RequestCount", "0"));
        String after = q.getOrDefault("PreDeviceID", "");
        StringBuilder list = new StringBuilder();
        for (Map<String, String> d : (after.isEmpty() ? a.devices : a.devices.tailMap(after, false)).values()) {
            if (count-- <= 0) {
                break;
            }
            for (String key : DEVICE_KEYS) {
                String value = d.getOrDefault(key, "");
                list.append(key.equals("RemarkName") ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value).append('|');
            }
            list.append("0,");
        }
        Map<String, Object> r = ok();
        r.put("DeviceInfo", list.length() == 0 ? "" : list.substring(0, list.length() - 1));
        r.put("LastUpgradeFlag", String.valueOf(a.upgradeFlag));
        return r;
    }

    private Map<String, Object> upgraded(Account a) {
        Map<String, Object> r = ok();
        r.put("LastUpgradeFlag", String.valueOf(++a.upgradeFlag));
        return r;
    }

    private Account session(Map<String, String> q, boolean vas) {
        Session s = sessions.get(q.getOrDefault("SessionID", ""));
        if (s == null || !String.valueOf(s.userId).equals(q.get("UserID")) || vas && !s.token().equals(q.get("Token"))) {
            return null;
        }
        return accounts.get(s.userId);
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = 0x80000000 | ++seq;
        accounts.put(a.id, a);
        return a;
    }

    /** The user's email, phone number or account number ("0" and the number; login turns it into the id). */
    private Account find(String user) {
        if (empty(user)) {
            return null;
        }
        return accounts.values().stream().filter(a -> user.equals(a.email) || user.equals(a.phone)
                || user.equals(String.valueOf(a.id))).findFirst().orElse(null);
    }

    private static String label(Account a) {
        return !a.email.isEmpty() ? a.email : !a.phone.isEmpty() ? a.phone : "0" + (a.id & 0x7fffffff);
    }

    private Map<String, Object> sendCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        OUTBOX.put(address, code);
        System.out.println("[cloud stand-in] code for " + address + ": " + code);
        return ok();
    }

    private static boolean codeOk(String address, String code) {
        return !empty(code) && code.equals(OUTBOX.get(address));
    }

    /** The content of the first part of a multipart body. */
    private static byte[] filePart(byte[] body, String type) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf(boundary, start);
        return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private static Map<String, String> pick(Map<String, String> q, List<String> keys) {
        Map<String, String> picked = new HashMap<>();
        for (String key : keys) {
            if (q.containsKey(key)) {
                picked.put(key, q.get(key));
            }
        }
        return picked;
    }

    private static Map<String, Object> ok() {
        return error("0");
    }

    private static Map<String, Object> error(String code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error_code", code);
        r.put("error", code.equals("0") ? "" : "error " + code);
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
