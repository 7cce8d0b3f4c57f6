/*
 * Declares the backend HTTP API as a Retrofit interface: each method maps to one endpoint, and
 * Retrofit generates the implementation that sends the request. Most calls POST form-encoded
 * fields and return an RxJava Observable of either DHBaseResult or a raw Gson JsonObject left for
 * the caller to parse. The multipart methods send a file part; two of them also put a tag in the
 * query string. Methods taking @Url skip the base URL and request the absolute address given, as
 * the download calls and the update-info lookup do. Every parameter is a String, so values such as
 * page numbers are sent as text.
 */
package com.callavex.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 网络接口
 */
public interface DHService {

    @POST("/user/info")
    Observable<JsonObject> queryUserInfo();

    //获取手机验证码
    @FormUrlEncoded
    @POST("/code/sms")
    Observable<DHBaseResult> getPhoneSmsCode(@Field("fcountrycode") String countryCode,
                                             @Field("ftel") String tel,
                                             @Field("freg") String reg);

    //校验验证码是否正确
    @FormUrlEncoded
    @POST("/code/validate")
    Observable<DHBaseResult> checkPhoneSmsCode(@Field("fcountrycode") String countryCode,
                                               @Field("ftel") String tel,
                                               @Field("fvcode") String code);

    //手机注册
    @FormUrlEncoded
    @POST("/user/reg")
    Observable<JsonObject> phoneRigster(@Field("fcountrycode") String countryCode,
                                        @Field("ftel") String tel,
                                        @Field("fpwd") String pwd,
                                        @Field("fvcode") String code);

    //登录
    @FormUrlEncoded
    @POST("/user/login")
    Observable<JsonObject> login(@Field("faccount") String account,
                                 @Field("fpwd") String pwd,
                                 @Field("ftoken") String token);

    //退出
    @FormUrlEncoded
    @POST("/user/logout")
    Observable<DHBaseResult> logout(@Field("ipaddr") String ipaddr);

    //重置密码
    @FormUrlEncoded
    @POST("/user/pwdreset")
    Observable<DHBaseResult> pwdReset(@Field("fcountrycode") String countryCode,
                                      @Field("ftel") String tel,
                                      @Field("fpwd") String pwd,
                                      @Field("fvcode") String code);

    //修改密码
    @FormUrlEncoded
    @POST("/user/pwdchange")
    Observable<DHBaseResult> pwdModify(@Field("foldpwd") String oldPwd,
                                       @Field("fpwd") String pwd);

    //上传用户手机token
    @FormUrlEncoded
    @POST("/user/token")
    Observable<JsonObject> uploadUserPhoneToken(@Field("ftoken") String token);

    //获取我的设备列表
    @FormUrlEncoded
    @POST("/device/my")
    Observable<JsonObject> getMyDeviceList(@Field("pageno") String pageno,
                                           @Field("pagesize") String pagesize);

    //获取设备信息
    @FormUrlEncoded
    @POST("/device/info")
    Observable<JsonObject> getDeviceInfo(@Field("fdeviceid") String deviceid);

    //获取我的群组列表
    @FormUrlEncoded
    @POST("/group/my")
    Observable<JsonObject> getMyGroupList(@Field("pageno") String pageno,
                                          @Field("pagesize") String pagesize);

    //获取群组信息
    @FormUrlEncoded
    @POST("/group/info")
    Observable<JsonObject> getGroupInfo(@Field("fgroupid") String groupid);

    //创建群组
    @FormUrlEncoded
    @POST("/group/create")
    Observable<JsonObject> createGroup(@Field("fdeviceid") String deviceid,
                                       @Field("fname") String name);
    //添加群组
    @FormUrlEncoded
    @POST("/group/join")
    Observable<DHBaseResult> joinGroup(@Field("fgroupid") String groupid);

    //更新群组
    @FormUrlEncoded
    @POST("/group/update")
    Observable<DHBaseResult> updateGroupInfo(@Field("fgroupid") String groupid,
                                             @Field("fname") String name);
    //解绑设备
    @FormUrlEncoded
    @POST("/device/unbind")
    Observable<DHBaseResult> unbindDevice(@Field("fdeviceid") String deviceid);

    //添加群组成员
    @FormUrlEncoded
    @POST("/group/addmember")
    Observable<DHBaseResult> addGroupMember(@Field("fgroupid") String groupid,
                                            @Field("fuserid") String userid,
                                            @Field("fisdevice") String flag);

    //删除群组成员
    @FormUrlEncoded
    @POST("/group/delmember")
    Observable<DHBaseResult> deleteGroupMember(@Field("fgroupid") String groupid,
                                               @Field("fuserid") String userid);

    //获取系统信息列表
    @POST("/user/message/list")
    Observable<JsonObject> getSystemMessagesList();

    //获取系统信息详情
    @FormUrlEncoded
    @POST("/user/message/info")
    Observable<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String messageid);

    //上传用户头像
    @Multipart
    @POST("/res/pic/upload")
    Observable<JsonObject> uploadUserHead(@Query("ftag") String tag,
                                          @Part MultipartBody.Part file);

    //上传文件信息
    @Multipart
    @POST(".")
    Call<DHBaseResult> upload(@Part("description") RequestBody description,
                            @Part MultipartBody.Part file);
    //更新用户信息
    @FormUrlEncoded
    @POST("/user/update")
    Observable<DHBaseResult> updateUserInfo(@Field("fnick") String nick,
                                            @Field("furl") String url);

    //绑定推送amsc
    @FormUrlEncoded
    @POST("/push/bindalidevid")
    Observable<DHBaseResult> bindingPushToken(@Field("fuserid") String fuserid,
                                              @Field("isDebug") String isDebug,
                                              @Field("brand") String brand,
                                              @Field("isInland") String isInland,
                                              @Field("fgetuideviceId") String fgetuideviceId,
                                              @Field("fmeizudeviceId") String fmeizudeviceId,
                                              @Field("falideviceid") String falideviceid);
    //解绑amsc
    @FormUrlEncoded
    @POST("/push/cancelalidevid")
    Observable<DHBaseResult> unbindALiPush(@Field("fuserid") String userid);

    //下载图片地址（url为绝对地址）
    @GET
    Observable<ResponseBody> downFile(@Url String url);

    //获取设备歌曲列表
    @FormUrlEncoded
    @POST("/song/list")
    Observable<JsonObject> getDeviceSongList(@Field("flang") String flang,
                                             @Field("fmodel") String fmodel,
                                             @Field("pageno") String pageno,
                                             @Field("pagesize") String pagesize);

    //更新设备信息
    @FormUrlEncoded
    @POST("/bell/update")
    Observable<DHBaseResult> updateDeviceInfo(@Field("fdeviceid") String deviceid,
                                              @Field("fbellname") String fbellname,
                                              @Field("fvolumeout") String fvolumeout,
                                              @Field("fvolumein") String fvolumein,
                                              @Field("fmusicno") String fmusicno);

    //获取门铃留言超时的时间
    @POST("/bell/info")
    Observable<JsonObject> getDoorbellLeaveMessageWaitTime();

    /**
     * 上传语音文件
     */
    @Multipart
    @POST("/comm/voice/upload")
    Observable<JsonObject> uploadVoiceFile(@Query("ftag") String tag,//ftag:类型(01:对讲;02:留言)
                                           @Part MultipartBody.Part file);

    //下载语音文件（url为绝对地址）
    @GET
    Observable<ResponseBody> downloadVoiceFile(@Url String url);

    /**
     * 取得app升级信息
     */
    @FormUrlEncoded
    @POST("/upgrade/info")
    Observable<JsonObject> getAppUpgradeAddress(@Field("fname") String fname,
                                                @Field("fversionno") String fversionno);


    /**
     * 下载app升级文件
     */
    @GET
    Observable<ResponseBody> downAppUpdateFile(@Url String url);

    /**
     * 获取蒲公英的最新app版本地址
     */
    @POST
    @FormUrlEncoded
    Observable<JsonObject> getPuGongYingUpdateInfo(
            @Url String url,
            @Field("shortcut") String shortcut,
            @Field("_api_key") String _api_key
    );


    //用户反馈接口
    @FormUrlEncoded
    @POST("/feedback/save")
    Observable<DHBaseResult> saveUserFeedback(@Field("ftel") String ftel,  /* 反馈人电话 */
                                              @Field("fmsg") String fmsg /* 反馈信息 */);

}
