/*
 * Builds and sends signed form POST requests to a remote member and gateway service, with one
 * public method per operation. Each method fills a HashMap with its fields and serializes it
 * through StringTool. It hashes that string with MD5 in getVCode, adds the hash as the vcode
 * field, serializes again, and hands the body to a new HttpRequest before calling connect. Replies
 * reach the HttpResponseListener held by the shared instance, tagged with the integer code given
 * to each HttpRequest so one listener can tell the operations apart. setListener must therefore
 * run before a request is built for that request to report to it.
 */
package com.elvavik.atlas.http;

import android.content.Context;
import android.util.Log;

import com.elvavik.atlas.utils.MD5Util;
import com.elvavik.atlas.utils.StringTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared instance and one listener. Every request method reads the listener field at the
 * moment it constructs its HttpRequest, so the listener in place at call time is the one that
 * request is built with.
 */
public class ConnetionTools {
    /**
     * Created lazily by instean and returned by setListener; stays null until instean runs for the
     * first time.
     */
    private static ConnetionTools connetion;

    /**
     * Passed by reference into each HttpRequest constructor. Reassigning this field afterwards
     * changes only requests built later, not ones already created.
     */
    private HttpResponseListener response;

    /**
     * Returns the shared instance, creating it on the first call only; ctx is not read. Every
     * later call returns the same object, so all callers share one listener field and the last
     * setListener wins for all of them.
     */
    public static ConnetionTools instean(Context ctx) {
        // A non-null instance is returned as is, so a second call never replaces it or resets its
        // listener.
        if (connetion != null) {
            return connetion;
        }
        connetion = new ConnetionTools();
        return connetion;
    }

    /**
     * Replaces the listener for every caller of the shared instance. It returns the static
     * instance so calls chain, e.g. instean(ctx).setListener(l).login(mac, ctx); on an object
     * obtained from instean that is the same object.
     */
    public ConnetionTools setListener(HttpResponseListener listener) {
        response = listener;
        return connetion;
    }

    /**
     * 注册
     *
     * @param phonemac
     * @param gwmac
     * @param gwname
     * @param gwssid
     * @param gwip
     * @param tel
     */
    public void register(String phonemac, String gwmac, String gwname, String gwssid, String gwip, String tel) {
        // Request code 1 tags replies to this registration. The four-argument overload posts to
        // the same path with the same code, so the listener cannot tell the two overloads apart by
        // code.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/create", response, 1);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("phonemac", phonemac);
        params.put("gwmac", gwmac);
        params.put("gwname", gwname);
        params.put("gwssid", gwssid);
        params.put("gwip", gwip);
        params.put("tel", tel);
        // The signature input is the serialization of the six caller fields only. vcode must not
        // be in the map yet, or the hash would cover itself and the server could not recompute it
        // from the fields it receives.
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        // Adding vcode after hashing makes the second serialization differ from the first: it
        // carries the same six fields plus the hash.
        params.put("vcode", vCode);


        // Serializes again so the body includes vcode. Reusing vCodestr here would post the fields
        // without their signature.
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        // This overload sets a time value of 5 on the request before connecting; none of the other
        // methods here calls setTime.
        request.setTime(5);
        // In this method, as in every other here, method, body and any time value are all set
        // before connect is called.
        request.connect();

    }


    /**
     * 注册
     *
     * @param phonemac
     * @param gwmac
     * @param gwname
     * @param tel
     */
    public void register(String phonemac, String gwmac, String gwname, String tel) {
        // Same path and request code 1 as the six-field overload, but gwssid and gwip appear
        // neither in the signed string nor in the body.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/create", response, 1);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("phonemac", phonemac);
        params.put("gwmac", gwmac);
        params.put("gwname", gwname);
        params.put("tel", tel);
        // Hashes the four-field serialization; the server must see exactly these four fields to
        // match it.
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());

        request.connect();

    }

    /**
     * 登录
     *
     * @param phonemac
     */
    public void login(String phonemac, Context ctx) {
        // Request code 2. The pushtype field takes the app's package name from ctx, so ctx must be
        // non-null or getPackageName throws before anything is sent.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/login", response, 2);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("phonemac", phonemac);
        // The package name joins the signed fields, so two apps sending the same phonemac produce
        // different vcodes.
        params.put("pushtype", ctx.getPackageName());
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        // Logs the unsigned field string at error level; it holds the phonemac and package name,
        // not the hash.
        Log.e("login", "----====" + vCodestr);
        request.connect();

    }

    /**
     * 通知
     *
     * @param sid
     * @param offset
     * @param count
     */
    public void notice(String sid, String offset, String count) {
        // Request code 3. offset and count arrive as strings and are signed exactly as passed, so
        // the caller formats the paging numbers.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/system/notice", response, 3);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("offset", offset);
        params.put("count", count);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());

        request.connect();

    }

    /**
     * 发送视频消息
     *
     * @param sid
     * @param file
     * @param latitude
     * @param longitude
     */
    public void sendMsg(String sid, String file, String latitude, String longitude) {
        // Request code 4. latitude and longitude are signed as the given text, so the server must
        // compare against the same characters, e.g. "31.20" and "31.2" yield different vcodes.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/sendsvideo", response, 4);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("file", file);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 列出智能网关
     *
     * @param sid
     */
    public void listDevice(String sid) {
        // Request code 5. With sid as the only caller field, the signed string is the
        // serialization of that single entry.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/gwlist", response, 5);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 删除主机(智能网关)
     */
    public void delHostDevice(String gwmac, String sid) {
        // Request code 37. The gateway to remove is named by gwmac, not by a gateway id, together
        // with the session sid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/del", response, 37);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwmac", gwmac);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 列出智能设备类
     *
     * @param sid
     */
    public void listDeviceType(String sid, String gwid) {
        // Request code 6. Lists device types for the gateway given by gwid within the session sid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/stdtype", response,
                6);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", gwid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 列出智能设备
     *
     * @param sid
     * @param type
     */
    public void listDeviceBelow(String sid, String id, String type) {
        // Same path and fields as listDeviceAll; only the request code differs, 14 here and 38
        // there, which lets the listener route the two replies to different handlers.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/std", response,
                14);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        // The id argument is sent under the key gwid, so the server reads it as a gateway id.
        params.put("gwid", id);
        params.put("type", type);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 按场景 列出对应网关的控制面板
     *
     * @param sid
     * @param gwid
     */
    public void listControl(String sid, String gwid) {
        // Request code 41. Fetches the control panel entries for one gateway, keyed by sid and
        // gwid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/control", response, 41);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", gwid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * 列出所有智能设备
     */
    public void listDeviceAll(String sid, String id, String type) {
        // Request code 38 on the same std path as listDeviceBelow, with the same three fields sid,
        // gwid and type.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/std", response,
                38);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        params.put("type", type);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取单个智能设备状态
     *
     * @param sid
     * @param id
     */
    public void getSingleDeviceStatue(String sid, String id) {
        // Request code 7. The id argument is posted as gwid to the detail path.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/detail", response,
                7);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取单个智能网关的配置
     *
     * @param sid
     * @param id
     */
    public void getSingleGWConfig(String sid, String id) {
        // Request code 8. Posts sid and gwid, with gwid taken from id, to the path shown here.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/", response,
                8);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取安防警情记录
     */
    public void getAlarmRecord(String sid, String id, String offset, String count, String queryTime) {
        // Request code 9. Sends five paging and filter fields; querytime is passed as text and
        // signed unchanged.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/alarm", response,
                9);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        params.put("offset", offset);
        params.put("count", count);
        // The Java name queryTime becomes the lowercase key querytime in both the signed string
        // and the body.
        params.put("querytime", queryTime);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 按类型获取安防警情记录
     */
    public void getAlarmRecordByType(String sid, String id, String offset, String count, String type,
                                     String queryTime) {
        // Reports under request code 9, the same code getAlarmRecord uses, so a listener handling
        // 9 receives replies from both methods.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/alarmbytype", response,
                9);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        params.put("offset", offset);
        params.put("count", count);
        // type is the only field this method adds over getAlarmRecord, and it is included in the
        // hash.
        params.put("type", type);
        params.put("querytime", queryTime);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取生活圈成员
     *
     * @param sid
     * @param id
     */
    public void getGWMember(String sid, String id) {
        // Request code 10. Lists members attached to the gateway given by id.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/members", response,
                10);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 删除生活圈成员
     *
     * @param sid
     * @param id
     */
    public void delGWMember(String sid, String id, String memberid) {
        // Request code 11. memberid picks the member to remove from the gateway given by id,
        // within session sid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/delmember", response,
                11);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        params.put("memberid", memberid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 链接配对
     */
    public void getAddInfo(String addcode) {
        // Request code 29. No sid is sent; the addcode alone, plus the constant version value
        // "new", forms the signed string.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/getaddinfo", response,
                29);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("addcode", addcode);
        // The fixed version entry is part of the signed data, so the server hashes it along with
        // addcode.
        params.put("version", "new");
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Sends an address text for the gateway named by gwmac under request code 32. No session field
     * is included, only addr and gwmac, which are signed together.
     */
    public void setAddress(String addr, String gwmac) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/setaddress", response,
                32);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("addr", addr);
        params.put("gwmac", gwmac);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Joins a member to a gateway under request code 30. region is sent under the key no, and the
     * package name from ctx under packetname, so ctx must be non-null.
     */
    public void addGWMember(String id, String code, String phonemac, String tel, String name, String region,
                            Context ctx) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/addtogw", response,
                30);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("phonemac", phonemac);
        params.put("code", code);
        params.put("tel", tel);
        params.put("name", name);
        params.put("no", region);
        // The package name is read before signing, so it is covered by vcode like the other
        // fields.
        params.put("packetname", ctx.getPackageName());
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * 获得邀请码
     *
     * @param sid
     * @param id
     * @param type
     */
    public void getInviCode(String sid, String id, String type) {
        // Request code 13. type is passed through to select the kind of invitation code for the
        // gateway given by id.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/code", response,
                13);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        params.put("type", type);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 远程配置
     *
     * @param sid
     * @param id
     * @param type
     * @param data
     */
    public void config(String id, String sid, String type, String data) {
        // Request code 15 on the appsync path, which uploadPerson also uses with code 26. The
        // listener tells the two apart only by code.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/appsync", response, 15);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwid", id);
        params.put("sid", sid);
        params.put("type", type);
        // data is signed as one opaque string; any structure inside it is the caller's concern.
        params.put("data", data);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }


    /**
     * 列出网关配置信息
     *
     * @param sid
     */
    public void gwlistcmdinfo(String sid) {
        // Request code 36. Takes only sid, like listDevice, but posts to the gwlistcmdinfo path.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/gwlistcmdinfo", response,
                36);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 上传日志
     *
     * @param sid
     * @param time
     */
    public void hint(String sid, String type, String id, String data, String time) {
        // Request code 18. Five fields are signed together; time is sent under the key time
        // exactly as given.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/appsynchint", response, 18);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        params.put("id", id);
        params.put("data", data);
        params.put("time", time);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 下载日志
     *
     * @param id
     * @param sid
     * @param type
     */
    public void download(String id, String sid, String type) {
        // Request code 19. The id argument becomes gwid, the same mapping as in config.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/getappsyncinfo", response, 19);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwid", id);
        params.put("sid", sid);
        params.put("type", type);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 视频列表
     *
     * @param sid
     */
    public void videolist(String sid, String offset, String count) {
        // Request code 20. Paged listing with offset and count passed through as strings.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/svideolist", response,
                20);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("offset", offset);
        params.put("count", count);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 视频详情
     *
     * @param sid
     * @param vid
     */
    public void videodetail(String sid, String vid) {
        // Request code 23. vid names a single video for the session sid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/svideodetail", response,
                23);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("vid", vid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 删除日志
     *
     * @param sid
     * @param id
     */
    public void log(String sid, String id, String type, String videoId) {
        // Request code 16. Only sid and type are always sent; gwid and id depend on the null
        // checks below.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/savedelete", response, 16);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        // A null id adds no gwid entry at all rather than an empty value, so both signature and
        // body omit it, e.g. log(sid, null, t, v) signs sid, type and id only.
        if (id != null) {
            params.put("gwid", id);
        }
        // videoId is sent under the key id, so the remote side sees it as id, not as a
        // video-specific key.
        if (videoId != null) {
            params.put("id", videoId);
        }
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取订单号
     *
     * @param sid
     * @param id
     * @param time
     * @param type
     */
    public void getOrderNo(String sid, String id, String time, String type, String money) {
        // Request code 21. The time argument is sent as expiry and money as given, both signed, so
        // the hash binds the amount to this order request.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/orderno", response, 21);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        params.put("gwid", id);
        params.put("expiry", time);
        params.put("money", money);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * Requests a payment order under request code 33 from a host distinct from the main API,
     * signing the order number, expiry and money with the same MD5 scheme.
     */
    public void getWXOrderNo(String out_trade_no, String expiry, String money) {
        final HttpRequest request = new HttpRequest("http://192.168.1.220/payapp/wxpay/unifiedorder.php", response, 33);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("orderno ", out_trade_no);
        params.put("expiry", expiry);
        params.put("money", money);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Posts a single out_trade_no field under request code 22 to a payment host separate from the
     * main API, with the usual vcode.
     */
    public void pay(String out_trade_no) {
        final HttpRequest request = new HttpRequest("http://203.0.113.20/payapp/alipay/notify_url_test.php", response, 22);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", out_trade_no);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 升级
     *
     * @param os
     * @param phonemac
     */
    public void update(String os, String phonemac) {
        // Request code 27. Sends the os string and phonemac so the reply can describe an update
        // for that platform and device.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/system/update", response, 27);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("os", os);
        params.put("phonemac", phonemac);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 反馈意见
     *
     * @param sid
     * @param name
     * @param tel
     * @param content
     */
    public void feedback(String sid, String name, String tel, String content) {
        // Posts to the savedelete path under request code 16, the same path and code as log, so
        // the listener receives replies from both under 16.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/savedelete", response, 16);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("name", name);
        params.put("tel", tel);
        // content is signed as one string, so any change to the text changes vcode.
        params.put("content", content);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 公告详情
     *
     * @param id
     * @param sid
     */
    public void noticedetail(String id, String sid) {
        // Request code 24. id selects one notice; the argument order is id then sid, the reverse
        // of most methods here.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/system/noticedetail", response,
                24);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("sid", sid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 批量下载日志
     *
     * @param sid
     * @param type
     * @param offset
     * @param count
     */
    public void hintDown(String sid, String type, String offset, String count) {
        // Uses the same path and request code 24 as noticedetail, so their replies share one code
        // at the listener.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/system/noticedetail", response,
                24);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        // A null type leaves the key out of both the signature and the body, matching the null
        // handling in log.
        if (type != null) {
            params.put("type", type);
        }
        params.put("offset", offset);
        params.put("count", count);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取提醒
     *
     * @param sid
     * @param offset
     * @param count
     */
    public void getHint(String sid, String offset, String count) {
        // Request code 39. Paged retrieval of hints with offset and count as strings.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/gethint", response, 39);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("offset", offset);
        params.put("count", count);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 删除提醒
     *
     * @param sid
     * @param id
     */
    public void delHint(String sid, String id) {
        // Request code 40. id names the hint to delete for session sid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/delhint", response, 40);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("id", id);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取单个智能网关资源代码
     *
     * @param sid
     * @param id
     */
    public void getStbCode(String sid, String id) {
        // Request code 42. The id argument is posted as gwid to the stbCode path.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/gw/stbCode", response, 42);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", id);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 更改用户名
     *
     * @param sid
     * @param name
     */
    public void upDataUserName(String sid, String name) {
        // Request code 34. The name argument is sent under the key truename.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/setname", response, 34);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("truename", name);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 更改用户资料
     */
    public void upDataUserInfo(String sid, String name, String telNo) {
        // Request code 35. Like upDataUserName but also sends telNo under tel, so both fields are
        // covered by one vcode.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/setinfo", response, 35);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("truename", name);
        params.put("tel", telNo);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 上传人员信息
     */
    public void uploadPerson(String sid, String type, String data) {
        // Request code 26 on the appsync path shared with config; unlike config it sends no gwid.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/appsync", response, 26);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        // type is optional here; when null it is absent from the hash input and the body alike.
        if (type != null) {
            params.put("type", type);
        }
        params.put("data", data);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }


    /**
     * 获取验证码
     *
     * @param sid,phonemac
     */
    public void getVerificationCode(String sid, String phonemac) {
        // Request code 43. Asks for a verification code tied to sid and phonemac; the code itself
        // comes back through the listener.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/getVerificationCode", response,
                43);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("phonemac", phonemac);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 创建锁定密码
     *
     * @param sid,phonemac,lockpassword,email,verificationcode
     */
    public void createPassword(String sid, String phonemac, String lockpassword, String email, String verificationcode) {
        // Request code 44. All five fields, including lockpassword and verificationcode, are part
        // of the signed string and the body.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/appRegistered", response,
                44);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("phonemac", phonemac);
        params.put("lockpassword", lockpassword);
        params.put("email", email);
        params.put("verificationcode", verificationcode);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 更改锁定密码开关状态
     *
     * @param sid,phonemac,lockpasswordstatus
     */
    public void changePwStatus(String sid, String phonemac, String lockpasswordstatus) {
        // Request code 45. lockpasswordstatus is a string chosen by the caller; no value check is
        // made here.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/appPasswordOpen", response,
                45);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("phonemac", phonemac);
        params.put("lockpasswordstatus", lockpasswordstatus);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 重置密码
     *
     * @param sid,phonemac,newpassword
     */
    public void changePw(String sid, String phonemac, String newpassword) {
        // Request code 46. Sends newpassword with sid and phonemac; the old password is not part
        // of this request.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/modifyAppPassword", response,
                46);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("phonemac", phonemac);
        params.put("newpassword", newpassword);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 获取网关设置
     *
     * @param sid,gwid,id
     */
    public void getGwSettingsById(String sid, String gwid, String id) {
        // Request code 47. gwid and id together select one settings record.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/getGwSettingsById", response,
                47);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("gwid", gwid);
        params.put("id", id);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }

    /**
     * 添加token
     *
     * @param ctx,sid,devicetoken
     */
    public void setGoogleToken(Context ctx, String sid, String devicetoken) {
        // Request code 48. The push token and the app package name from ctx are signed together,
        // so ctx must be non-null.
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/setgoogletoken", response,
                48);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("devicetoken", devicetoken);
        params.put("packetname", ctx.getPackageName());
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();

    }


    // vcode is the MD5 of the request data before the vcode itself is added
    private String getVCode(String data) {
        // Delegates to MD5Util with UTF-8 and returns its text unchanged; the same input string
        // always yields the same vcode, so the server can check it by repeating the hash.
        return MD5Util.MD5Encode(data, "utf-8");
    }

    /**
     * Registers a camera on the gateway named by gwMac under request code 52. The camera's account
     * and password are sent as form fields and included in the signature.
     */
    public void addZendevoCamera(String gwMac, String uid, String account, String password, String name) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/addZendevoCamera", response,
                52);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwmac", gwMac);
        params.put("uid", uid);
        params.put("account", account);
        params.put("password", password);
        params.put("name", name);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Renames the camera identified by gwMac and uid under request code 54; only name changes, and
     * the other two fields locate the camera.
     */
    public void modifyZendevoCameraName(String gwMac, String uid, String name) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/modifyZendevoCameraName", response,
                54);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwmac", gwMac);
        params.put("uid", uid);
        params.put("name", name);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Changes camera credentials under request code 55. The old pair goes under account and
     * password, the same keys addZendevoCamera uses, and the new pair under newAccount and
     * newPassword.
     */
    public void modifyZendevoCameraAccount(String gwMac, String uid, String oldAccount, String oldPw, String newAccount, String newPw) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/modifyZendevoCameraAccount", response,
                55);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwmac", gwMac);
        params.put("uid", uid);
        params.put("account", oldAccount);
        params.put("password", oldPw);
        params.put("newAccount", newAccount);
        params.put("newPassword", newPw);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Removes the camera given by gwMac and uid under request code 56; no session field is sent.
     */
    public void deleteZendevoCamera(String gwMac, String uid) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/deleteZendevoCamera", response,
                56);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwmac", gwMac);
        params.put("uid", uid);
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

    /**
     * Lists cameras for a gateway under request code 53. The int page values are turned into text
     * before signing, e.g. pageNum 2 and range 20 become "2" and "20"; negative values pass
     * through unchecked.
     */
    public void getZendevoCameraList(String gwMac, int pageNum, int range) {
        final HttpRequest request = new HttpRequest("http://203.0.113.10:5580/api.php/member/getZendevoCameraList", response,
                53);
        request.setMethod("POST");
        Map<String, String> params = new HashMap<>();
        params.put("gwmac", gwMac);
        // String.valueOf is applied here so the map stays String to String, as getRequestData
        // expects throughout this class.
        params.put("pagenum", String.valueOf(pageNum));
        params.put("range", String.valueOf(range));
        String vCodestr = StringTool.insteans().getRequestData(params, "utf-8").toString();
        String vCode = getVCode(vCodestr);
        params.put("vcode", vCode);
        StringBuffer sb = StringTool.insteans().getRequestData(params, "utf-8");
        request.setPostData(sb.toString());
        request.connect();
    }

}
