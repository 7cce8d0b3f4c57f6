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
    private int lastGatewayId;

    private Backend() {
        paths.put("member/login", this::login);
        paths.put("member/setgoogletoken", this::setGoogleToken);
        paths.put("member/create", this::create);
        paths.put("member/gwlist", this::gwlist);
        paths.put("gw/code", this::code);
        paths.put("member/getaddinfo", this::addInfo);
        paths.put("gw/addtogw", this::addToGw);
        paths.put("gw/members", this::gwMembers);
        paths.put("gw/delmember", this::delMember);
        paths.put("gw/detail", this::detail);
        paths.put("gw/stdtype", this::deviceTypes);
        paths.put("gw/std", this::devices);
        paths.put("gw/control", this::controls);
        paths.put("member/getGwSettingsById", this::gwSettings);
        paths.put("member/sendsvideo", this::sosVideo);
    }

    public static void start() {
        Proxy.route("203.0.113.10:5580", BACKEND);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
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

    /** The file parts of multipart uploads, by the form they came with. */
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private byte[] lastFile;

    /** Its text parts as a urlencoded form (in its part order); the file part is kept in lastFile. */
    private String multipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        StringBuilder form = new StringBuilder();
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
        data.put("hardware", "ZK-GW " + gateway.gwmac.substring(Math.max(0, gateway.gwmac.length() - 4)) + " v2.1");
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
}
