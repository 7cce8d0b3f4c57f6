/*
 * Keeps a single shared table of server base addresses, keyed by the integer service-type
 * constants below, for the HTTP layer to look up. The constructor fills a fixed list for every
 * type except the cloud one. The cloud list stays empty until setCloud_links_Service supplies one,
 * or until getPaths fills four defaults the first time it finds it empty. getPaths hands out the
 * very list objects held in the map. Changes made later through the setters are therefore seen by
 * callers that already hold a list.
 */
package com.cydara.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器地址管理器
 */
public class ServicePath {
    //服务器地址 类型
    public final static int CLOUD_LINKS_SERVICE = 0x000;
    public final static int DOORBELL_LINKS_SERVICE = 0x001;
    public final static int IMAGE_LINKS_SERVICE = 0x002;
    public final static int DEVICE_LOCATION_SERVICE = 0x003;
    public final static int DEVICE_VERSION_UPDATE_INFO = 0x004;
    public static final int APP_UPDATE = 0X005;
    public static final int ADDEDVALUE_SERVICE = 0x006;//增值服务的地址
    public static final int TEST_PAHT = 0x007;//测试服务器地址

    //微信的  基地址
    public static final String WX_BASEURL = "https://api.weixin.qq.com/";


    //服务器地址 集合
    private Map<Integer, List<String>> allPath = new HashMap<>();
    //云端的地址
    private List<String> cloud_links_Service = new ArrayList<>();
    //门铃的 地址
    private List<String> doorbell_links_Service = new ArrayList<>();
    //图片地址
    private List<String> image_links_Service = new ArrayList<>();
    //设备云服务地址
    private List<String> device_location_service = new ArrayList<>();
    //升级信息
    private List<String> device_version_update_info = new ArrayList<>();
    //APP更新
    private List<String> app_update = new ArrayList<>();

    /**
     * Registered under TEST_PAHT by the constructor.
     */
    private List<String> tests = new ArrayList<>();

    //增值服务的地址
    private List<String> addedvalue_service_list = new ArrayList<>();
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static ServicePath path;

    public static ServicePath getInstance() {
        if (path == null) {
            path = new ServicePath();
        }
        return path;
    }

    //增值服务的基地址
    public static String VAS_BASEPATH = "https://vasapi.vendorcn.example:10443/";

    /**
     * CLOUD_LINKS_SERVICE gets no map entry here, so it has none until a setter or getPaths adds
     * one.
     */
    private ServicePath() {
        //填入服务器地址
        //doorbell
        doorbell_links_Service.add("http://api.bellhost.example/");
        allPath.put(DOORBELL_LINKS_SERVICE, doorbell_links_Service);
        //image
        image_links_Service.add("http://res.bellhost.example/");
        allPath.put(IMAGE_LINKS_SERVICE, image_links_Service);
        //device_location_service
        device_location_service.add("http://collect.vendornet.example/");
        allPath.put(DEVICE_LOCATION_SERVICE, device_location_service);
        device_version_update_info.add("http://upg1.vendorcn.example/");
        allPath.put(DEVICE_VERSION_UPDATE_INFO, device_version_update_info);
        //APP更新 信息
        app_update.add("http://upg1.vendorcn.example/");
        allPath.put(APP_UPDATE, app_update);
        //增值服务 地址
        addedvalue_service_list.add(VAS_BASEPATH);
        allPath.put(ADDEDVALUE_SERVICE, addedvalue_service_list);
        //测试服务器地址
        tests.add("http://203.0.113.10:8091/");
        allPath.put(TEST_PAHT, tests);
    }

    /**
     * 设置 服务器地址
     */
    public void setCloud_links_Service(List<String> cloud_links_Service) {
        // Clearing empties the old list object in place, so a caller still holding it from
        // getPaths sees it empty. The map then keeps the caller's own list, not a copy.
        if (this.cloud_links_Service != null && this.cloud_links_Service.size() > 0) {
            this.cloud_links_Service.clear();
        }
        this.cloud_links_Service = cloud_links_Service;
        allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
    }

    //设置增值服务的接口
    public void setVasSrvice(List<String> vasSrvice) {
        // The same list object is kept and refilled, so lists returned earlier for
        // ADDEDVALUE_SERVICE see the new addresses.
        if (addedvalue_service_list != null && addedvalue_service_list.size() > 0) {
            this.addedvalue_service_list.clear();
        }
        addedvalue_service_list.addAll(vasSrvice);
        allPath.put(ADDEDVALUE_SERVICE, addedvalue_service_list);
        // With an empty vasSrvice the list is already cleared when get(0) throws
        // IndexOutOfBoundsException.
        Log.e("ServicePath", "setVasSrvice = " + vasSrvice.get(0));
    }

    /**
     * Returns only the first added-value address; this throws if that list has been emptied.
     */
    public String getVasService() {
        return allPath.get(ADDEDVALUE_SERVICE).get(0);
    }

    public List<String> getPaths(int service) {
        // The defaults are filled in whatever service is asked for. If the current cloud list came
        // from setCloud_links_Service empty, the four addresses go into the caller's list.
        if (cloud_links_Service == null || cloud_links_Service.size() == 0) {
            cloud_links_Service.add("https://api1.vendorcn.example/");
            cloud_links_Service.add("https://api2.vendorcn.example/");
            cloud_links_Service.add("https://api3.vendornet.example/");
            cloud_links_Service.add("https://api4.vendornet.example/");
            allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
        }
        // Returns null for a type with no entry.
        return allPath.get(service);
    }
}
