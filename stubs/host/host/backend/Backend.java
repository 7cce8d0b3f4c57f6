// Host side, not part of the app: stands in for the gateway backend (http://203.0.113.10:5580/api.php/...),
// the app's own server, which can't be had. It answers on 127.0.0.1 through host.Proxy, keeps its state in
// memory (members known by their phone's MAC, their gateways, sessions and invitation codes), checks each
// request's vcode (the MD5 of the form without it, as ConnetionTools makes it) and answers in the JSON the
// app parses: {"result":1,"data":...} or {"result":0,"error":"...","data":...}, an error's data empty in the
// shape that the path's data has.
// Each path after "api.php/" is one small method, listed in the constructor: add a path there. The camera
// section's paths (Cameras) take forms without a vcode.
package host.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import host.Proxy;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public final class Backend implements HttpHandler {

    private static final Backend BACKEND = new Backend();

    /** Path after "api.php/" -> its answer: the request's form in, the reply (made JSON) out. */
    private final Map<String, Function<Map<String, String>, Object>> paths = new HashMap<>();
    /** The paths whose data is a list. */
    private static final Set<String> LISTS = Set.of("member/gwlist", "member/gwlistcmdinfo", "gw/members", "gw/stdtype",
            "gw/std", "gw/control", "member/getGwSettingsById");
    /** The same for the paths whose forms carry no vcode. */
    private final Map<String, Function<Map<String, String>, Object>> unsigned = new HashMap<>();

    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, Gateway> gateways = new LinkedHashMap<>();
    /** sid -> phone MAC of the member who logged in. */
    private final Map<String, String> sids = new HashMap<>();
    private final Map<String, Invitation> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The notice board: id, title, text; the newest last. */
    private final List<String[]> notices = new ArrayList<>();
    private int lastGatewayId;

    private Backend() {
        paths.put("member/login", this::login);
        paths.put("member/setgoogletoken", this::setGoogleToken);
        paths.put("member/create", this::create);
        paths.put("member/gwlist", this::gwlist);
        paths.put("gw/code", this::code);
        paths.put("member/getaddinfo", this::addInfo);
        paths.put("gw/addtogw", this::addToGw);
        paths.put("member/getappsyncinfo", this::getAppSyncInfo);
        paths.put("member/appsync", this::appSync);
        paths.put("member/gwlistcmdinfo", this::gwListCmdInfo);
        paths.put("member/setinfo", this::setInfo);
        paths.put("member/setname", this::setInfo);
        paths.put("member/savedelete", this::feedback);
        paths.put("member/getVerificationCode", this::verificationCode);
        paths.put("member/appRegistered", this::appRegistered);
        paths.put("member/modifyAppPassword", this::modifyAppPassword);
        paths.put("member/appPasswordOpen", this::appPasswordOpen);
        paths.put("member/orderno", this::orderNo);
        paths.put("gw/alarm", this::alarms);
        paths.put("gw/alarmbytype", this::alarms);
        paths.put("member/gethint", this::hints);
        paths.put("member/delhint", this::delHint);
        paths.put("member/svideolist", this::videos);
        paths.put("member/svideodetail", this::video);
        paths.put("gw/members", this::gwMembers);
        paths.put("gw/delmember", this::delMember);
        paths.put("gw/detail", this::detail);
        paths.put("gw/stdtype", this::deviceTypes);
        paths.put("gw/std", this::devices);
        paths.put("gw/control", this::controls);
        paths.put("member/getGwSettingsById", this::gwSettings);
        paths.put("member/sendsvideo", this::sosVideo);
        paths.put("system/notice", this::notice);
        paths.put("system/noticedetail", this::noticeDetail);
        paths.put("gw/del", this::delGateway);
        paths.put("system/update", this::update);
        for (int i = 1; i <= 25; i++) {
            notices.add(new String[]{String.valueOf(i), "Service notice " + i,
                    "The gateway service has news number " + i + " for you."});
        }
        new Cameras().addTo(unsigned);
    }

    public static void start() {
        Proxy.route("203.0.113.10:5580", BACKEND);
    }

    /** Takes the backend off the network: every request gets 503 until start() again. */
    public static void stop() {
        // A backend that is really off the network refuses the connection or lets it time out;
        // here the proxy still answers every request, with 503 and no body.
        Proxy.route("203.0.113.10:5580", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/" + PACKAGE)) {
            download(exchange);
            return;
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api\\.php/", "");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            body = multipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        Map<String, String> form = new HashMap<>();
        // the raw "key=value" pieces without vcode, in a HashMap as the app's form was, so they come out in its order
        Map<String, String> signed = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                form.put(key, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                if (!"vcode".equals(key)) {
                    signed.put(key, pair);
                }
            }
        }
        Function<Map<String, String>, Object> answer = paths.get(path);
        boolean needsVcode = answer != null;
        if (answer == null) {
            answer = unsigned.get(path);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Object reply;
        if (needsVcode && !md5(String.join("&", signed.values())).equals(form.get("vcode"))) {
            reply = fail("vcode error");
        } else {
            synchronized (this) {
                reply = answer.apply(form);
            }
        }
        if (needsVcode && ((Map<?, ?>) reply).get("result").equals(0)) {
            ((Map<String, Object>) reply).put("data", LISTS.contains(path) ? List.of() : Map.of());
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", 1);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static Map<String, Object> fail(String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", 0);
        reply.put("error", error);
        return reply;
    }

    /** The member whose session the form's sid is, or null. */
    private Member session(Map<String, String> form) {
        String phonemac = sids.get(form.get("sid"));
        return phonemac == null ? null : members.get(phonemac);
    }

    private Object login(Map<String, String> form) {
        Member member = members.get(form.get("phonemac"));
        if (member == null) {
            return fail("This phone is not registered");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sids.put(sid, member.phonemac);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sid", sid);
        data.put("lockpassword", member.lockpassword);
        data.put("lockpasswordstatus", member.lockpasswordstatus);
        data.put("email", member.email);
        return ok(data);
    }

    private Object setGoogleToken(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        member.token = form.get("devicetoken");
        return ok(null);
    }

    /** Registers a gateway with the phone as its owner; the phone becomes a member if it was none. */
    private Object create(Map<String, String> form) {
        String phonemac = form.get("phonemac");
        String gwmac = form.get("gwmac");
        if (gwmac == null || gwmac.isEmpty() || phonemac == null || phonemac.isEmpty()) {
            return fail("The gateway's and the phone's MAC are needed");
        }
        Gateway gateway = gateways.get(gwmac);
        if (gateway != null && !gateway.owner.equals(phonemac)) {
            return fail("This gateway is registered to another user");
        }
        if (gateway == null) {
            gateway = new Gateway(++lastGatewayId, gwmac, phonemac);
            gateways.put(gwmac, gateway);
        }
        gateway.name = form.get("gwname");
        gateway.ssid = form.get("gwssid");
        gateway.ip = form.get("gwip");
        gateway.tel = form.get("tel");
        gateway.members.put(phonemac, "1");
        members.computeIfAbsent(phonemac, Member::new).tel = form.get("tel");
        return ok(null);
    }

    private Object gwlist(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gateway gateway : gateways.values()) {
            if (gateway.members.containsKey(member.phonemac)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", gateway.id);
                row.put("gwmac", gateway.gwmac);
                row.put("devicename", gateway.name);
                row.put("isHost", gateway.owner.equals(member.phonemac) ? "1" : "0");
                row.put("isonline", "1");
                row.put("devicestatus", "1");
                row.put("alarmnum", "0");
                list.add(row);
            }
        }
        return ok(list);
    }

    /** The owner of gateway gwid hands out a one-time invitation code; type is the number the visitor gets. */
    private Object code(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        Gateway gateway = byId(form.get("gwid"));
        if (gateway == null || !gateway.owner.equals(member.phonemac)) {
            return fail("Only the gateway's owner can invite");
        }
        String no = form.get("type");
        if (no == null || no.isEmpty()) {
            no = String.valueOf(gateway.members.values().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
        }
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (codes.containsKey(code));
        codes.put(code, new Invitation(gateway.gwmac, no));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        return ok(data);
    }

    private Object addInfo(Map<String, String> form) {
        Invitation invitation = codes.get(form.get("addcode"));
        if (invitation == null) {
            return fail("The invitation code is wrong");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rootmac", gateways.get(invitation.gwmac).owner);
        data.put("gwmac", invitation.gwmac);
        data.put("no", invitation.no);
        return ok(data);
    }

    /** A visitor's phone joins the gateway of an invitation code, which is then used up. */
    private Object addToGw(Map<String, String> form) {
        Invitation invitation = codes.remove(form.get("code"));
        if (invitation == null) {
            return fail("The invitation code is wrong");
        }
        Member member = members.computeIfAbsent(form.get("phonemac"), Member::new);
        member.tel = form.get("tel");
        member.name = form.get("name");
        gateways.get(invitation.gwmac).members.put(member.phonemac, form.get("no"));
        return ok(null);
    }

    private Gateway byId(String id) {
        for (Gateway gateway : gateways.values()) {
            if (String.valueOf(gateway.id).equals(id)) {
                return gateway;
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Member {
        final String phonemac;
        String tel;
        String name;
        String token;
        String lockpassword;
        String lockpasswordstatus;
        String email;

        Member(String phonemac) {
            this.phonemac = phonemac;
        }
    }

    private static final class Gateway {
        final int id;
        final String gwmac;
        final String owner;
        String name;
        String ssid;
        String ip;
        String tel;
        /** The accessories the gateway reported: each {deviceid, type, name, devicestatus, devicealarmnum}. */
        final List<Map<String, Object>> devices = new ArrayList<>();
        String hardware;
        /** phone MAC -> the member's number on the gateway ("1": the owner). */
        final Map<String, String> members = new LinkedHashMap<>();

        Gateway(int id, String gwmac, String owner) {
            this.id = id;
            this.gwmac = gwmac;
            this.owner = owner;
            this.hardware = "ZK-GW " + gwmac.substring(Math.max(0, gwmac.length() - 4)) + " v2.1";
        }
    }

    private static final class Invitation {
        final String gwmac;
        final String no;

        Invitation(String gwmac, String no) {
            this.gwmac = gwmac;
            this.no = no;
        }
    }

    /** phone MAC -> (type -> the text the app stored with member/appsync). */
    private final Map<String, Map<String, String>> synced = new HashMap<>();
    /** phone MAC -> the lock password verification code last handed out. */
    private final Map<String, String> verificationCodes = new HashMap<>();
    /** Feedback received: name, tel and content of each. */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();

    /** The Backend's state for a test's own checks. */
    public static Backend get() {
        return BACKEND;
    }

    /** The stored text of a type; "memberinfo" starts as the member's name and phone as the server knows them. */
    private Object getAppSyncInfo(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        String text = synced.computeIfAbsent(member.phonemac, k -> new HashMap<>()).get(form.get("type"));
        if (text == null && "memberinfo".equals(form.get("type"))) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("userName", member.name == null ? "" : member.name);
            info.put("phoneNum", member.tel == null ? "" : member.tel);
            info.put("phoneMac", member.phonemac);
            text = new Gson().toJson(List.of(info));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", text == null ? "" : text);
        return ok(data);
    }

    private Object appSync(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        synced.computeIfAbsent(member.phonemac, k -> new HashMap<>()).put(form.get("type"), form.get("data"));
        return ok(null);
    }

    /** The member's gateways with the member's number on each and the owner's phone. */
    private Object gwListCmdInfo(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gateway gateway : gateways.values()) {
            String no = gateway.members.get(member.phonemac);
            if (no != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("gwmac", gateway.gwmac);
                row.put("no", no);
                row.put("rootphonemac", gateway.owner);
                list.add(row);
            }
        }
        return ok(list);
    }

    /** member/setinfo (name and phone) and member/setname (name only). */
    private Object setInfo(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        if (form.get("truename") == null || form.get("truename").trim().isEmpty()) {
            return fail("The name is empty");
        }
        member.name = form.get("truename");
        if (form.containsKey("tel")) {
            member.tel = form.get("tel");
        }
        return ok(null);
    }

    private Object feedback(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        if (form.get("content") == null || form.get("content").trim().isEmpty()) {
            return fail("The feedback is empty");
        }
        Map<String, String> feedback = new LinkedHashMap<>();
        feedback.put("name", form.get("name"));
        feedback.put("tel", form.get("tel"));
        feedback.put("content", form.get("content"));
        feedbacks.add(feedback);
        return ok(null);
    }

    /** A new six-digit code for the member's lock password, handed back to the app, which mails it. */
    private Object verificationCode(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        verificationCodes.put(member.phonemac, code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("verificationcode", code);
        return ok(data);
    }

    /** Creates the lock password (off) when the code is the last one handed out; the code is then used up. */
    private Object appRegistered(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        String code = verificationCodes.get(member.phonemac);
        if (code == null || !code.equals(form.get("verificationcode"))) {
            return fail("The verification code is wrong");
        }
        verificationCodes.remove(member.phonemac);
        member.lockpassword = form.get("lockpassword");
        member.email = form.get("email");
        member.lockpasswordstatus = "0";
        return ok(null);
    }

    private Object modifyAppPassword(Map<String, String> form) {
        Member member = session(form);
        if (member == null || member.lockpassword == null) {
            return fail(member == null ? "Please log in again" : "No lock password");
        }
        member.lockpassword = form.get("newpassword");
        return ok(null);
    }

    private Object appPasswordOpen(Map<String, String> form) {
        Member member = session(form);
        if (member == null || member.lockpassword == null) {
            return fail(member == null ? "Please log in again" : "No lock password");
        }
        String status = form.get("lockpasswordstatus");
        if (!"0".equals(status) && !"1".equals(status)) {
            return fail("Unknown status");
        }
        member.lockpasswordstatus = status;
        return ok(null);
    }

    /** A new order for a gateway's renewal; the billing stand-in never marks it paid. */
    private Object orderNo(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        if (byId(form.get("gwid")) == null) {
            return fail("No such gateway");
        }
        String orderno = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderno", orderno);
        data.put("status", "unpaid");
        return ok(data);
    }

    /** The lock password state of the member with this phone MAC: password, status, email. */
    public synchronized String[] lock(String phonemac) {
        Member member = members.get(phonemac);
        return member == null ? null : new String[] {member.lockpassword, member.lockpasswordstatus, member.email};
    }

    /** The name and phone of the member with this phone MAC. */
    public synchronized String[] info(String phonemac) {
        Member member = members.get(phonemac);
        return member == null ? null : new String[] {member.name, member.tel};
    }

    /** gwmac -> the gateway's alarm records, newest first. */
    private final Map<String, List<Map<String, Object>>> alarms = new HashMap<>();
    /** phone MAC -> the hints pushed to the member, newest first. */
    private final Map<String, List<Map<String, Object>>> hints = new HashMap<>();
    /** phone MAC -> the member's SOS videos (id, gwid, url, lat, lon, time), newest first. */
    private final Map<String, List<Map<String, Object>>> videos = new HashMap<>();
    private int lastMessageId;

    /**
     * A device of gateway gwmac raises an alarm: the backend records it and keeps a hint of type "warning" for
     * each of the gateway's members. Returns the hint, as the push services carry it.
     */
    public static Map<String, Object> alarm(String gwmac, String deviceid, String deviceno, String typeno, String title) {
        synchronized (BACKEND) {
            Gateway gateway = BACKEND.gateways.get(gwmac);
            int id = ++BACKEND.lastMessageId;
            String time = now();
            Map<String, Object> alert = new LinkedHashMap<>();
            alert.put("id", String.valueOf(id));
            alert.put("gwid", String.valueOf(gateway.id));
            alert.put("gwname", gateway.name);
            alert.put("deviceid", deviceid);
            alert.put("type", deviceno);
            alert.put("title", title);
            alert.put("time", time);
            BACKEND.alarms.computeIfAbsent(gwmac, k -> new ArrayList<>()).add(0, alert);
            Map<String, String> extend = new LinkedHashMap<>();
            extend.put("trigger", gateway.name);
            extend.put("deviceid", deviceid);
            extend.put("deviceno", deviceno);
            extend.put("typeno", typeno);
            Map<String, Object> hint = new LinkedHashMap<>();
            hint.put("id", id);
            hint.put("gwid", String.valueOf(gateway.id));
            hint.put("type", "warning");
            hint.put("title", title);
            hint.put("content", gateway.name + ": " + title);
            hint.put("extend", new Gson().toJson(extend));
            hint.put("publishtime", time);
            hint.put("gwname", gateway.name);
            for (String phonemac : gateway.members.keySet()) {
                BACKEND.hints.computeIfAbsent(phonemac, k -> new ArrayList<>()).add(0, hint);
            }
            return hint;
        }
    }

    /** The time now, as the backend writes its records' times. */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** One page of a list: {"total":n,"data":[...]} from the form's offset and count. */
    private static Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> form) {
        int offset = Math.min(list.size(), Integer.parseInt(form.getOrDefault("offset", "0")));
        int count = Integer.parseInt(form.getOrDefault("count", "20"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("data", new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + count))));
        return data;
    }

    /** gw/alarm and gw/alarmbytype: the alarm records of one of the member's gateways, of one type if the form has one. */
    private Object alarms(Map<String, String> form) {
        Member member = session(form);
        Gateway gateway = byId(form.get("gwid"));
        if (member == null) {
            return fail("Please log in again");
        }
        if (gateway == null || !gateway.members.containsKey(member.phonemac)) {
            return fail("This gateway is not yours");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> alert : alarms.getOrDefault(gateway.gwmac, new ArrayList<>())) {
            if (form.get("type") == null || form.get("type").equals(alert.get("type"))) {
                list.add(alert);
            }
        }
        return ok(page(list, form));
    }

    private Object hints(Map<String, String> form) {
        Member member = session(form);
        return member == null ? fail("Please log in again") : ok(page(hints.getOrDefault(member.phonemac, new ArrayList<>()), form));
    }

    private Object delHint(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        boolean removed = hints.getOrDefault(member.phonemac, new ArrayList<>())
                .removeIf(hint -> String.valueOf(hint.get("id")).equals(form.get("id")));
        return removed ? ok(null) : fail("No such hint");
    }

    private Object videos(Map<String, String> form) {
        Member member = session(form);
        return member == null ? fail("Please log in again") : ok(page(videos.getOrDefault(member.phonemac, new ArrayList<>()), form));
    }

    private Object video(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        for (Map<String, Object> video : videos.getOrDefault(member.phonemac, new ArrayList<>())) {
            if (video.get("id").equals(form.get("vid"))) {
                return ok(video);
            }
        }
        return fail("No such video");
    }

    /** The FCM token that the member with this phone MAC sent last, or null. */
    public static String googleToken(String phonemac) {
        synchronized (BACKEND) {
            Member member = BACKEND.members.get(phonemac);
            return member == null ? null : member.token;
        }
    }

    /** The file parts of multipart uploads, by the form they came with. */
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private byte[] lastFile;

    /** Its text parts as a urlencoded form (in its part order); the file part is kept in lastFile. */
    private String multipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        StringBuilder form = new StringBuilder();
        // Of several file parts, only the last stays in lastFile, where a form parser would keep
        // every one.
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("filename=")) {
                lastFile = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                        .append(java.net.URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        return form.toString();
    }

    /** A member of a gateway as the app lists it: its id is its phone's MAC. */
    private Object gwMembers(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null) {
            return fail("Please log in again");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : gateway.members.entrySet()) {
            Member member = members.get(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", entry.getKey());
            row.put("name", member == null ? null : member.name);
            row.put("tel", member == null ? null : member.tel);
            row.put("no", entry.getValue());
            list.add(row);
        }
        return ok(list);
    }

    private Object delMember(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null || !gateway.owner.equals(sids.get(form.get("sid")))) {
            return fail("Only the gateway's owner can delete members");
        }
        if (gateway.owner.equals(form.get("memberid")) || gateway.members.remove(form.get("memberid")) == null) {
            return fail("No such member");
        }
        return ok(null);
    }

    private Object detail(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null) {
            return fail("Please log in again");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GSM", "0");
        data.put("wifi", gateway.ssid == null ? "0" : "4");
        data.put("source", "mains");
        data.put("power", "100");
        data.put("temp", "22");
        data.put("humidity", "45");
        data.put("hardware", gateway.hardware);
        return ok(data);
    }

    /** Device types with how many accessories of each the gateway has. */
    private Object deviceTypes(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null) {
            return fail("Please log in again");
        }
        Map<Object, Map<String, Object>> types = new LinkedHashMap<>();
        for (Map<String, Object> device : gateway.devices) {
            Map<String, Object> type = types.computeIfAbsent(device.get("type"), t -> new LinkedHashMap<>());
            type.put("devicetype", device.get("type"));
            type.put("deviceName", device.get("type"));
            type.put("gwid", String.valueOf(gateway.id));
            type.merge("devicealarmnum", "1", (a, b) -> String.valueOf(Integer.parseInt((String) a) + 1));
        }
        return ok(new ArrayList<>(types.values()));
    }

    private Object devices(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null) {
            return fail("Please log in again");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> device : gateway.devices) {
            if (form.get("type") == null || form.get("type").isEmpty() || form.get("type").equals(device.get("type"))) {
                list.add(device);
            }
        }
        return ok(list);
    }

    /** The gateway's scenes: its arming modes. */
    private Object controls(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null) {
            return fail("Please log in again");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : new String[]{"Arm", "Home arm", "Disarm"}) {
            list.add(Map.of("name", name));
        }
        return ok(list);
    }

    /** The gateway's SIM number (given at registration) and the password the gateway holds now. */
    private Object gwSettings(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null) {
            return fail("Please log in again");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gwnumber", gateway.tel);
        data.put("gwpassword", host.Gateway.value(gateway.gwmac, "password"));
        return ok(List.of(data));
    }

    private Object sosVideo(Map<String, String> form) {
        Gateway gateway = memberGateway(form);
        if (gateway == null || lastFile == null) {
            return fail("No video");
        }
        Map<String, String> upload = new LinkedHashMap<>(form);
        upload.put("bytes", String.valueOf(lastFile.length));
        uploads.add(upload);
        lastFile = null;
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("id", String.valueOf(++lastMessageId));
        video.put("gwid", form.get("gwid"));
        video.put("url", "upload/svideo/" + video.get("id") + ".mp4");
        video.put("lat", form.get("latitude"));
        video.put("lon", form.get("longitude"));
        video.put("time", now());
        for (String phonemac : gateway.members.keySet()) {
            videos.computeIfAbsent(phonemac, k -> new ArrayList<>()).add(0, video);
        }
        return ok(null);
    }

    /** The gateway form gwid names, when the form's session is one of its members'. */
    private Gateway memberGateway(Map<String, String> form) {
        Gateway gateway = byId(form.get("gwid"));
        String phonemac = sids.get(form.get("sid"));
        return gateway == null || phonemac == null || !gateway.members.containsKey(phonemac) ? null : gateway;
    }

    /** An accessory that gateway gwmac reports (as a real gateway tells its server). */
    public static void addDevice(String gwmac, String deviceid, String type, String name) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("deviceid", deviceid);
        device.put("type", type);
        device.put("name", name);
        device.put("devicestatus", "0");
        synchronized (BACKEND) {
            BACKEND.gateways.get(gwmac).devices.add(device);
        }
    }

    /** The SOS videos uploaded so far: each its form and its size in "bytes". */
    public static List<Map<String, String>> uploads() {
        synchronized (BACKEND) {
            return new ArrayList<>(BACKEND.uploads);
        }
    }

    /** Where system/update's package is served, after the backend's address. */
    static final String PACKAGE = "download/atlas-update.apk";

    /**
     * A page of the notice board, newest first: count notices from offset (count 0: all of them);
     * total is the number of notices the board holds.
     */
    private Object notice(Map<String, String> form) {
        if (session(form) == null) {
            return fail("Please log in again");
        }
        int offset = Integer.parseInt(form.get("offset"));
        int count = Integer.parseInt(form.get("count"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = notices.size() - 1 - offset; i >= 0 && (count == 0 || page.size() < count); i--) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", notices.get(i)[0]);
            row.put("title", notices.get(i)[1]);
            page.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", page);
        data.put("total", notices.size());
        return ok(data);
    }

    private Object noticeDetail(Map<String, String> form) {
        if (session(form) == null) {
            return fail("Please log in again");
        }
        for (String[] notice : notices) {
            if (notice[0].equals(form.get("id"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", notice[0]);
                data.put("title", notice[1]);
                data.put("content", notice[2]);
                return ok(data);
            }
        }
        return fail("This notice no longer exists");
    }

    /** The owner deletes a gateway: it leaves every member's list. */
    private Object delGateway(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        Gateway gateway = gateways.get(form.get("gwmac"));
        if (gateway == null || !gateway.owner.equals(member.phonemac)) {
            return fail("Only the gateway's owner can delete it");
        }
        gateways.remove(gateway.gwmac);
        return ok(null);
    }

    /**
     * The newest app for os: its version code is the system property backend.app.version (the app's
     * own, 1, unless set), its package the bytes that download() serves.
     */
    private Object update(Map<String, String> form) {
        if (!"android".equals(form.get("os"))) {
            return fail("No app for this system");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", PACKAGE);
        data.put("publish", "2026-12-01");
        data.put("version", System.getProperty("backend.app.version", "1"));
        return ok(data);
    }

    /** Serves the update package: a stand-in archive of 256 KiB, its bytes counting up. */
    private static void download(HttpExchange exchange) throws IOException {
        // The bytes run 0, 1, 2 … 255 and repeat 1024 times (262144 bytes), so the file holds no
        // zip structure: no installer or zip reader can open it, and a test can only count or
        // compare it.
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        exchange.getResponseBody().write(apk);
        exchange.close();
    }
}
