/*
 * Declares the client's HTTP API as a Retrofit interface, where each method maps one server path
 * to a call whose RxJava Observable emits the parsed reply. Most calls are form-encoded POSTs
 * whose @Field names become the body keys, so account, verification-code, push, group and device
 * requests all travel as key-value pairs. Replies come back either as a raw Gson JsonObject for
 * the caller to pick apart or as DHBaseResult. Uploads send one multipart part with a tag in the
 * query string, and downloads take a full URL and yield the raw ResponseBody for the caller to
 * stream.
 */
package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DHService {

  //邮箱 注册接口
  @FormUrlEncoded
  @POST("/user/emailReg")
  Observable<JsonObject> registerByEmail(@Field("femail") String email,
      @Field("fpwd") String pwd, @Field("fvcode") String code);

  //手机注册接口
  @FormUrlEncoded
  @POST("/user/reg")
  Observable<JsonObject> phoneRigster(@Field("fcountrycode") String countryCode,
      @Field("ftel") String tel, @Field("fpwd") String pwd, @Field("fvcode") String code);

  //添加通用反馈信息接口
  @FormUrlEncoded
  @POST("/feedback/save")
  Observable<DHBaseResult> saveUserFeedback(@Field("ftel") String tel, @Field("fmsg") String msg);

  //获取邮箱验证码接口
  @FormUrlEncoded @POST("/code/emailCode")
  Observable<DHBaseResult> getEmailCode(@Field("femail") String email, @Field("freg") String reg);

  //获取手机短信验证码接口
  @FormUrlEncoded
  @POST("/code/sms")
  Observable<DHBaseResult> getPhoneSmsCode(@Field("fcountrycode") String countryCode, @Field("ftel") String tel, @Field("freg") String code);

  //获取短信验证码提供商接口
  @POST("/code/smsSupport")
  Observable<JsonObject> getSmsSupportCode();

  //校验验证码接口
  @FormUrlEncoded @POST("/code/validate")
  Observable<DHBaseResult> checkPhoneSmsCode(@Field("fcountrycode") String countryCode,@Field("ftel") String tel, @Field("fvcode") String code);

  //邮箱验证码校验接口
  @FormUrlEncoded @POST("/code/valiEmailCode")
  Observable<DHBaseResult> checkEmailCode(@Field("femail") String email, @Field("fvcode") String code);

  //重置密码接口
  @FormUrlEncoded @POST("/user/pwdreset")
  Observable<DHBaseResult> pwdReset(@Field("fcountrycode") String countryCode,@Field("ftel") String tel, @Field("fpwd") String pwd, @Field("fvcode") String code);

  //修改密码接口
  @FormUrlEncoded @POST("/user/pwdchange")
  Observable<DHBaseResult> pwdModify(@Field("foldpwd") String oldPwd, @Field("fpwd") String pwd);

  //邮件重置密码接口
  @FormUrlEncoded @POST("/user/pwdResetByEmail")
  Observable<DHBaseResult> pwdResetByEmail(@Field("femail") String email, @Field("fpwd") String pwd, @Field("fvcode") String code);

  //邮件绑定接口
  @FormUrlEncoded @POST("/user/bindEmail")
  Observable<DHBaseResult> emailBind(@Field("femail") String email, @Field("fvcode") String pcode, @Field("fpwd") String pwd);

  //手机绑定接口
  @FormUrlEncoded @POST("/user/bindPhoneNum")
  Observable<DHBaseResult> phoneNumBind(@Field("fcountrycode") String countryCode,@Field("ftel") String tel, @Field("fvcode") String pcode, @Field("fpwd") String pwd);


  //登录接口
  @FormUrlEncoded @POST("/user/login")
  Observable<JsonObject> login(@Field("faccount") String account, @Field("fpwd") String pwd, @Field("ftoken") String token);

  //退出登录接口
  @FormUrlEncoded @POST("/user/logout")
  Observable<DHBaseResult> logout(@Field("ipaddr") String ipAdd);


  //查询用户信息接口
  @Deprecated
  @POST("/user/info")
  Observable<JsonObject> queryUserInfo();

  //查询用户信息接口 v2
  @POST("/v2/user/info")
  Observable<JsonObject> queryUserInfos();

  //修改用户信息接口
  @FormUrlEncoded @POST("/user/update")
  Observable<DHBaseResult> updateUserInfo(@Field("fnick") String nick, @Field("furl") String url);

  //用户头像上传接口
  @Multipart
  @POST("/res/pic/upload")
  Observable<JsonObject> uploadUserHead(@Query("ftag") String tag, @Part MultipartBody.Part file);

  //推送绑定真实ID接口
  @FormUrlEncoded @POST("/push/bindalidevid")
  Observable<DHBaseResult> bindingPushToken(@Field("fuserid") String fuserid, @Field("isDebug") String isDebug, @Field("brand") String brand,
                                            @Field("fgetuideviceId") String fgetuideviceId, @Field("fmeizudeviceId") String fmeizudeviceId,
                                            @Field("falideviceid") String falideviceid, @Field("fgoogledeviceid") String fgoogledeviceid);

  //推送解绑真实ID接口
  @FormUrlEncoded @POST("/push/cancelalidevid")
  Observable<DHBaseResult> unbindALiPush(@Field("fuserid") String fuserid);

  //通用接口获取推送消息列表接口
  @POST("/user/message/list")
  Observable<JsonObject> getSystemMessagesList();

  //获取推送消息详情接口
  @FormUrlEncoded @POST("/user/message/info")
  Observable<JsonObject> getSysteMsessageInfo(@Field("fmessageid") String fmeaageId);

  //查询所有设备列表接口
  @Deprecated
  @FormUrlEncoded @POST("/device/my")
  Observable<JsonObject> getMyDeviceList(@Field("pageno") String pageno, @Field("pagesize") String pagesize);

  //查询所有设备列表接口
  @POST("/device/myList")
  Observable<JsonObject> getMyDeviceList();

  //APP升级接口
  @FormUrlEncoded @POST("/upgrade/info")
  Observable<JsonObject> getAppUpgradeAddress(@Field("fname") String fname, @Field("fversionno") String fversionno);

  //服务端时间接口
  @GET("/comm/serverTime")
  Observable<JsonObject> getServerTime();

  //语音上传接口
  @Multipart
  @POST("/comm/voice/upload")
  Observable<JsonObject> uploadVoiceFile(@Query("ftag") String tag, @Part MultipartBody.Part file);

  //查找用户
  @FormUrlEncoded
  @POST("/user/findByAccount")
  Observable<JsonObject> findUserByAccount(@Field("faccount")String key);

  //绑定第三方账号接口
  @FormUrlEncoded
  @POST("/user/thridBind")
  Observable<JsonObject> thirdBindUser(@Field("fthridtype") String type,
                                       @Field("ftoken") String token, @Field("ftype") String fType, @Field("faccount") String account,
                                       @Field("fpwd") String pwd);

  //第三方登录接口
  @FormUrlEncoded
  @POST("/user/thridLogin")
  Observable<JsonObject> thirdLogin(@Field("fthridtype") String type, @Field("fcode") String code);

  //和我们的微信订阅号绑定
  @FormUrlEncoded
  @POST("/user/bindOpenIdOAuth")
  Observable<DHBaseResult> bindWeChatLogin(@Field("fcode") String code);

  //关注公众号消息接口
  @FormUrlEncoded @POST("/user/followOfficialAccounts")
  Observable<DHBaseResult> sendWxSubscreMessage(@Field("ftouser") String ftouser, @Field("fscene") int fscene);

  //获取群列表
  @FormUrlEncoded
  @POST("/group/my")
  Observable<JsonObject> getMyGroupList(@Field("pageno") String pageno, @Field("pagesize") String pagesize);

  //删除群成员
  @FormUrlEncoded
  @POST("/group/delmember")
  Observable<DHBaseResult> deleteGroupMember(@Field("fgroupid") String groupid, @Field("fuserid") String fuserid);

  //添加群成员
  @FormUrlEncoded
  @POST("/group/addmember")
  Observable<DHBaseResult> addGroupMember(@Field("fgroupid") String groupid, @Field("fuserid") String fuserid, @Field("fisdevice") String fisdevice);

  //创建组
  @FormUrlEncoded
  @POST("/group/create")
  Observable<JsonObject> createGroup(@Field("fdeviceid") String pid, @Field("fname") String pname);

  //更新群信息
  @FormUrlEncoded
  @POST("/group/update")
  Observable<DHBaseResult> updateGroupInfo(@Field("fgroupid") String groupid, @Field("fname") String pname);

  //删除群
  @FormUrlEncoded
  @POST("/group/dissolve")
  Observable<DHBaseResult> dissolveGroup(@Field("fgroupid") String groupid);

  //获取群信息
  @FormUrlEncoded
  @POST("/group/info")
  Observable<JsonObject> getGroupInfo(@Field("fgroupid") String groupid);

  //加入群
  @FormUrlEncoded
  @POST("/group/join")
  Observable<DHBaseResult> joinGroup(@Field("fgroupid") String groupid);

  //离开群
  @FormUrlEncoded
  @POST("/group/leave")
  Observable<DHBaseResult> leaveGroup(@Field("fgroupid") String groupid);

  //移动设备组
  @FormUrlEncoded
  @POST("/group/move")
  Observable<JsonObject> deviceMoveGroup(@Field("fgroupid") String groupid,
                                         @Field("fnewgroupid") String fnewgroupid,
                                         @Field("fuserid") String fuserid,
                                         @Field("fcreatenew") String fcreatenew,
                                         @Field("fname") String fname);


  /**
   * 下载app升级文件
   */
  @GET
  Observable<ResponseBody> downAppUpdateFile(@Url String url);

  /**
   * 下载文件[图片录像]
   */
  @GET
  Observable<ResponseBody> downFile(@Url String url);

  /**
   * 下载语音文件
   */
  @GET
  Observable<ResponseBody> downloadVoiceFile(@Url String url);
}
