// Host side, not part of the app: the IP-camera part of the gateway backend stand-in (Backend): the cameras
// that each phone (known by its MAC) added, with their user, password and name, for com.zendevo.util.HttpRequest.
// Its forms carry no vcode. Changes answer {"result":1} when done, {"result":0,...} when not; the list is a
// bare JSON array of cameras, pagenum counting from 0.
package host.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

final class Cameras {

    /** phone MAC ("" for none) -> its cameras, in the order they were added. */
    private final Map<String, List<Map<String, String>>> cameras = new HashMap<>();

    void addTo(Map<String, Function<Map<String, String>, Object>> paths) {
        paths.put("member/getZendevoCameraList", this::list);
        paths.put("member/addZendevoCamera", this::add);
        paths.put("member/modifyZendevoCameraName", this::rename);
        paths.put("member/modifyZendevoCameraAccount", this::account);
        paths.put("member/deleteZendevoCamera", this::delete);
    }

    private List<Map<String, String>> of(Map<String, String> form) {
        return cameras.computeIfAbsent(form.getOrDefault("phonemac", ""), k -> new ArrayList<>());
    }

    private Map<String, String> find(Map<String, String> form) {
        for (Map<String, String> camera : of(form)) {
            if (camera.get("uid").equals(form.get("uid"))) {
                return camera;
            }
        }
        return null;
    }

    /** Page pagenum (from 0) of range cameras of the phone on gateway gwmac ("" for the phone's own). */
    private Object list(Map<String, String> form) {
        String gwmac = form.getOrDefault("gwmac", "");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> camera : of(form)) {
            if (camera.get("gwmac").equals(gwmac)) {
                list.add(camera);
            }
        }
        int range = Integer.parseInt(form.getOrDefault("range", "10"));
        int from = Math.min(list.size(), Integer.parseInt(form.getOrDefault("pagenum", "0")) * range);
        return list.subList(from, Math.min(list.size(), from + range));
    }

    private Object add(Map<String, String> form) {
        if (form.get("uid") == null || find(form) != null) {
            return Backend.fail("This camera has already been added");
        }
        Map<String, String> camera = new LinkedHashMap<>();
        camera.put("uid", form.get("uid"));
        camera.put("gwmac", form.getOrDefault("gwmac", ""));
        camera.put("name", form.getOrDefault("name", ""));
        camera.put("account", form.get("account"));
        camera.put("password", form.getOrDefault("password", ""));
        of(form).add(camera);
        return Backend.ok(null);
    }

    private Object rename(Map<String, String> form) {
        Map<String, String> camera = find(form);
        if (camera == null || form.get("name") == null) {
            return Backend.fail("No such camera");
        }
        camera.put("name", form.get("name"));
        return Backend.ok(null);
    }

    /** The camera's user and password change, if the old ones are given right. */
    private Object account(Map<String, String> form) {
        Map<String, String> camera = find(form);
        if (camera == null || !Objects.equals(camera.get("account"), form.get("account"))
                || !Objects.equals(camera.get("password"), form.getOrDefault("password", ""))) {
            return Backend.fail("No such camera, or a wrong user or password");
        }
        camera.put("account", form.get("newAccount"));
        camera.put("password", form.getOrDefault("newPassword", ""));
        return Backend.ok(null);
    }

    private Object delete(Map<String, String> form) {
        Map<String, String> camera = find(form);
        if (camera == null) {
            return Backend.fail("No such camera");
        }
        of(form).remove(camera);
        return Backend.ok(null);
    }
}
