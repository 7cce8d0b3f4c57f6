// Host side, not part of the app: stands in for the gateway backend (http://203.0.113.10:5580/api.php/...),
// the app's own server, which can't be had. It answers on 127.0.0.1 through host.Proxy, keeps its state in
// memory (members known by their phone's MAC, their gateways, sessions and invitation codes), checks each
// request's vcode (the MD5 of the form without it, as ConnetionTools makes it) and answers in the JSON the
// app parses: {"result":1,"data":...} or {"result":0,"error":"..."}.
// Each path after "api.php/" is one small method, listed in the constructor: add a path there.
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
import java.util.UUID;
import java.util.function.Function;

public final class Backend implements HttpHandler {

    private static final Backend BACKEND = new Backend();

    /** Path after "api.php/" -> its answer: the request's form in, the reply (made JSON) out. */
    private final Map<String, Function<Map<String, String>, Object>> paths = new HashMap<>();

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
        paths.put("system/notice", this::notice);
        paths.put("system/noticedetail", this::noticeDetail);
        paths.put("gw/del", this::delGateway);
        paths.put("gw/detail", this::gatewayDetail);
        paths.put("system/update", this::update);
        for (int i = 1; i <= 25; i++) {
            notices.add(new String[]{String.valueOf(i), "Service notice " + i,
                    "The gateway service has news number " + i + " for you."});
        }
    }

    public static void start() {
        Proxy.route("203.0.113.10:5580", BACKEND);
    }

    /** Takes the backend off the network: every request gets 503 until start() again. */
    public static void stop() {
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
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Object reply;
        if (!md5(String.join("&", signed.values())).equals(form.get("vcode"))) {
            reply = fail("vcode error");
        } else {
            synchronized (this) {
                reply = answer.apply(form);
            }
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
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (codes.containsKey(code));
        codes.put(code, new Invitation(gateway.gwmac, form.get("type")));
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
        String hardware = "ATLAS-GW-2.1";
        /** phone MAC -> the member's number on the gateway ("1": the owner). */
        final Map<String, String> members = new LinkedHashMap<>();

        Gateway(int id, String gwmac, String owner) {
            this.id = id;
            this.gwmac = gwmac;
            this.owner = owner;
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

    /** The state of one of the member's gateways, with its firmware (hardware). */
    private Object gatewayDetail(Map<String, String> form) {
        Member member = session(form);
        if (member == null) {
            return fail("Please log in again");
        }
        Gateway gateway = byId(form.get("gwid"));
        if (gateway == null || !gateway.members.containsKey(member.phonemac)) {
            return fail("No such gateway");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hardware", gateway.hardware);
        data.put("wifi", gateway.ssid == null ? "0" : "5");
        data.put("source", "1");
        data.put("lang", "1");
        return ok(data);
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
