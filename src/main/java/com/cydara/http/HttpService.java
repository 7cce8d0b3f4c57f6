/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method binds a path, relative to
 * the base URL unless it starts with a slash, to a typed result, and calling it yields an RxJava
 * Observable whose subscription sends the request and emits the parsed result object. Almost every
 * argument, even on POST calls, goes into the URL query string rather than a body; uploadImage's
 * multipart part and postSubscribeToUser's @Body are the exceptions. Retrofit leaves out any
 * @Query argument whose value is null, so callers can omit an optional field by passing null.
 * Methods tagged url_name:wx send that header with the request, and nothing in this interface
 * itself changes their host.
 */
package com.cydara.http;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.DevOfflinePushSetResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.HttpWXResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.entity.UpdateDevicePwdResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;
import com.cydara.entity.VasPlaybackableResult;
import com.cydara.entity.WXAccessAndRefreshToken;
import com.cydara.entity.WXSubscribeAccessToken;
import com.cydara.entity.WXSubscribePostReq;
import com.cydara.entity.WeChatInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Holds no state: Retrofit builds the implementation from these annotations. A method's return
 * type, path and parameter annotations must therefore stay consistent, or building or first use of
 * the method fails at runtime.
 */
public interface HttpService {

    /**
     * 第三方登录
     */
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> ThirdLogin(@Query("Option") String option,
                                                 @Query("PlatformType") String PlatformType,
                                                 @Query("UnionID") String UnionID,
                                                 @Query("Sign") String Sign,
                                                 @Query("User") String User,
                                                 @Query("UserPwd") String UserPwd,
                                                 @Query("StoreID") String StoreID,
                                                 @Query("SessionID2") String SessionID2,
                                                 @Query("NickName") String NickName);

    /******************* Start 与AccountServer相关 *******************/
    // 站点管理

    /**
     * 获取启动信息
     */
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String SellerID);

    /**
     * 注册临时卖家信息
     */
    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId(@Query("StoreID") String StoreID);

    //*******************非工作组内成员 Start*******************/

    /**
     * 获取用户帐号是否存在
     */
    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> getAccountExist(@Query("Account") String Account);

    /**
     * 获取帐号绑定的设备列表
     */
    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> getDeviceList(@Query("Account") String Account);

    /**
     * 获取当前设备的绑定帐号列表
     *
     * @param account
     * @param devId
     * @return
     */
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> getBindDeviceAccountList(@Query("Account") String account, @Query("DevID") String devId);

    /**
     * 删除绑定设备帐号
     *
     * @param Account
     * @param DevID
     * @param BindAccount
     * @return
     */
    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> deleteBindDeviceAccount(@Query("Account") String Account,
                                                   @Query("DevID") String DevID,
                                                   @Query("BindAccount") String BindAccount);

    /**
     * 设置绑定帐号
     *
     * @param account     主设备帐号
     * @param devId       设备id
     * @param bindAccount 被绑定的设备帐号
     * @return
     */
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> setBindDeviceAccount(@Query("Account") String account, @Query("DevID") String devId,
                                                @Query("BindAccount") String bindAccount, @Query("Level") String Level,
                                                @Query("NickName") String NickName);

    /**
     * 修改好友昵称
     *
     * @param account
     * @param devId
     * @param nickName
     * @return
     */
    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNikeName(@Query("Account") String account, @Query("DevID") String devId,
                                          @Query("NickName") String nickName);


    /**
     * 上传第三方推送参数
     */
    @POST("Users/UploadPushParam.ashx")
    Observable<HttpResult> bindThirdPush(@Query("isInland") String isInland, @Query("GeTuiID") String GeTuiID,
                                         @Query("MeiZuID") String MeiZuID, @Query("AliID") String AliID,
                                         @Query("isDebug") String isDebug, @Query("Brand") String Brand,
                                         @Query("XingeID") String XingeID, @Query("XingeVip") String XingeVip);

    /**
     * 绑定云端阿里推送
     */
    @POST("vas/push/bindalidevid")
    Observable<HttpResult> bindALiPush(@Query("deviceToken") String deviceToken, @Query("fuserid") String fuserid, @Query("isDebug") String isDebug);

    /**
     * 解绑云端阿里推送
     *
     * @return
     */
    @POST("vas/push/cancelalidevid")
    Observable<HttpResult> unBindALiPush();

    /**
     * 获取系统消息
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessage(@Query("StoreID") String StoreID, @Query("Option") String Option, @Query("PageSize") String PageSize);

    /**
     * 获取系统消息
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessageByMsgId(@Query("StoreID") String StoreID, @Query("Index") String Index, @Query("Option") String Option, @Query("PageSize") String PageSize);

    /**
     * 获取App最新版本信息及升级信息
     */
    @POST("api/app/checkupgrade.ashx")
    Observable<AppUpdateResult> appUpdate();

    //*******************非工作组内成员 End*******************/
    /******************* End *******************/


    //*******************工作组内成员 Start*******************/
    //**************工作组****************/

    /**
     * 注册
     */
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register(@Query("VersionFlag") String VersionFlag,
                                    @Query("Email") String Email,
                                    @Query("CountryCode") String CountryCode,
                                    @Query("PhoneNO") String PhoneNO,
                                    @Query("Pwd") String Pwd,
                                    @Query("RePwd") String RePwd,
                                    @Query("VerifyCode") String VerifyCode,
                                    @Query("IgnoreSafeWarning") String IgnoreSafeWarning,
                                    @Query("IsValidMail") String IsValidMail,
                                    @Query("MailCode") String MailCode);

    /**
     * 退出登录
     */
    @POST("Users/Logout.ashx")
    Observable<HttpResult> exit_application();

    /**
     * 初始化密码修改
     */
    @POST("Users/InitPassword.ashx")
    Observable<HttpResult> initPassword(@Query("Password") String Password);

    /**
     * 修改用户昵称
     */
    @POST("Users/ModifyNickname.ashx")
    Observable<HttpResult> modifyUserNickname(@Query("NickName") String NickName);

    /*-------------------工作组成员------------------------*/

    /**
     * 登录
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("User") String User,
                                  @Query("Pwd") String Pwd,
                                  @Query("VersionFlag") String VersionFlag,
                                  @Query("SessionID2") String SessionID2);
    /**
     * Overload of login that posts to the same LoginCheck path but sends the app version, OS,
     * name, language and DomainList instead of SessionID2. Java picks the overload by its eight
     * parameters, and since all of them are Strings, swapping two arguments still compiles but
     * sends the values under the wrong keys.
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("AppVersion") String AppVersion,
                                  @Query("AppOS") String AppOS,
                                  @Query("AppName") String AppName,
                                  @Query("Language") String Language,
                                  @Query("User") String User,
                                  @Query("Pwd") String Pwd,
                                  @Query("VersionFlag") String VersionFlag,
                                  @Query("DomainList") String DomainList);

    /**
     * 获取帐号安全信息
     *
     * @param Option
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> getAccountInfo(@Query("Opion") String Option);

    /**
     * 获取手机验证码
     */
    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> getPhoneCode(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO);

    /**
     * 设置帐号安全信息
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(@Query("Opion") String Opion, @Query("Email") String Email,
                                          @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO,
                                          @Query("UserPwd") String UserPwd, @Query("BindFlag") String BindFlag,
                                          @Query("PhoneCheckCode") String PhoneCheckCode,
                                          @Query("IsValidMail") String IsValidMail, @Query("MailCode") String MailCode);

    /**
     * 获取国家码列表
     */
    @POST("Users/GetCountryCodeList.ashx")
    Observable<GetCountryCodeListResult> getCountryCodeList();

    /**
     * 上传位置信息
     */
    @POST("api/deviceinfo/position.ashx")
    Observable<HttpResult> uploadLocation(@Query("PositionInfo") String PositionInfo);

    /**
     * 设备信息上传
     */
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Observable<OptionDeviceResult> upgradeDeviceInfo(@Query("DeviceInfo") String DeviceInfo);

    /**
     * 获取设备固件升级信息接口
     */
    @POST("api/Device/GetUpgInfo.ashx")
    Observable<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String VersionList);

    /**
     * 验证邮件验证码是否正确
     */
    @POST("Users/MailCodeCheck.ashx")
    Observable<HttpResult> checkEmailVerCode(@Query("UserPwd") String UserPwd, @Query("Email") String Email, @Query("MailCode") String MailCode);

    /**
     * 发送邮件验证码
     */
    @POST("Users/SendMail.ashx")
    Observable<HttpResult> sendEmailVercode(@Query("Email") String Email, @Query("SendType") String SendType);

    /**
     * 修改登录密码
     */
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyLoginPassword(@Query("OldPwd") String OldPwd,
                                                              @Query("Pwd") String Pwd,
                                                              @Query("RePwd") String RePwd);

    /**
     * 获取背景图
     */
    @POST("/appinfo/BootDiagram/IsShow.ashx")
    Observable<GetAdvertiseInfoResult> getAdvertiseInfo();

    /******************* End *******************/


    //*******************密码找回 Start*******************/

    /**
     * 邮箱找回密码
     */
    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> sendEmail(@Query("Email") String Email);

    /**
     * 根据手机号获取帐号
     */
    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNO(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO);

    /**
     * 校验手机验证码
     */
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode(@Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO, @Query("VerifyCode") String VerifyCode);

    /****************** End ********************/


    /*****************  FileServer相关  ********************/
    /**
     * 图片上传
     */
    @Multipart
    @POST("res/pic/upload")
    Observable<UploadPictureResult> uploadImage(@Query("ftag") String ftag, @Part MultipartBody.Part part);

    /****************** End *******************/

    /*****************  反馈意见  **********************/
    /**
     * 添加反馈意见
     */
    @POST("feedback/add")
    Observable<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionid,
                                               @Query("ftel") String ftel,
                                               @Query("fmsg") String fmsg,
                                               @Query("furl") String furl,
                                               @Query("ftype") String ftype,
                                               @Query("fappversion") String fappversion,
                                               @Query("fappuserid") String fappuserid,
                                               @Query("fteltype") String fteltype);

    /**
     * 获取推送消息列表
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordList(@Query("MsgIndex") String MsgIndex, @Query("PageSize") String PageSize, @Query("Option") String Option);

    /**
     * 获取推送消息列表
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmMessage(@Query("PageSize") String PageSize, @Query("Option") String Option);

    /**
     * Posts a device's WifiInfo string keyed by DeviceID. Both values go in the query, so Retrofit
     * percent-encodes the WifiInfo text and its length adds to the URL.
     */
    @POST("Relationship/cacheNetwork.ashx")
    Observable<HttpResult> cacheNetwork(@Query("DeviceID") String DeviceID,
                                        @Query("WifiInfo") String WifiInfo);

    /**
     * Fetches one cloud message by msgid. The VasBaseResult type argument tells the converter to
     * parse the wrapped data as a single VasCloudAlarmResult.
     */
    @POST("vas/ja/v1/vas/msg/detail")
    Observable<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgid);

    /**
     * Lists cloud messages. Unlike getCloudMsgDetail, the wrapper's type argument is a List, so
     * the converter expects an array. msgid and read are passed through as given, and a null one
     * is left out of the query.
     */
    @POST("vas/ja/v1/vas/msg/list")
    Observable<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String msgid,
                                                                          @Query("read") String read);

    /**
     * Reports a monitor event for a device with four query strings. The timestamp is sent as a
     * String, so the caller decides its format and unit before the call.
     */
    @POST("vas/ja/v1/vas/msg/monitor")
    Observable<HttpResult> noteMonitorEvent(@Query("device_id") String device_id,
                                            @Query("notice_type") String notice_type,
                                            @Query("message") String message,
                                            @Query("n_timestamp") String n_timestamp);

    /**
     * Deletes the cloud message or messages identified by the msgItem string. The value gets no
     * formatting here beyond query encoding.
     */
    @POST("vas/ja/v1/vas/msg/delete")
    Observable<HttpResult> removeCloudMsgById(@Query("msgItem") String msgItem);

    /**
     * Sends no parameters at all, so which messages are removed depends only on what the server
     * derives from the request itself.
     */
    @POST("vas/ja/v1/vas/msg/deleteAll")
    Observable<HttpResult> clearCloudMsgList();


    /**
     * 获取云服务权限
     *
     * @param gooduuid
     * @param product_type
     * @return
     */
    @POST("vas/ja/v1/vas/package/permission")
    Observable<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String gooduuid, @Query("type") String product_type);

    /**
     * 轮播图
     *
     * @return
     */
    @GET("vas/ja/v2/vas/banner/getBannerList")
    Observable<BannerListResult> getBannerList();

    /**
     * 获取设备部分支持的云服务权限
     *
     * @param gooduuids
     * @return
     */
    @GET("vas/ja/v2/vas/device/support")
    Observable<SupportVasResult> getSupportVas(@Query(value = "devices", encoded = true) String gooduuids);

    /**
     * 获取设备支持的AI功能
     *
     * @param gooduuids
     * @return
     */
    @GET("vas/ja/v2/vas/ai/getDeviceAISupportItem")
    Observable<SupportAIResult> getSupportAI(@Query(value = "devices", encoded = true) String gooduuids);

    /**
     * Queries the cloud-service packages a device owns. The Java parameter is named gooduuid, but
     * it is sent as device_id, as in the other vas calls.
     */
    @POST("vas/ja/v1/vas/package/deviceown")
    Observable<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String gooduuid);

    /**
     * 获取可回放列表
     *
     * @param gooduuid
     * @param timeZone
     * @return
     */
    @POST("vas/ja/v1/vas/video/list")
    Observable<VasBaseResult<List<VasPlaybackableResult>>> queryPlaybackableList(@Query("device_id") String gooduuid, @Query("timezone") String timeZone);

    /**
     * Asks for one device's playback items on a given date. date and timezone are plain strings,
     * so the caller must already have formatted them. The reply wraps a List of
     * VasPlayBackListResult.
     */
    @POST("vas/ja/v1/vas/video/play")
    Observable<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String gooduuid, @Query("date") String date, @Query("timezone") String timeZone);

    /**
     * Requests a download link for the begin to end span of a device's cloud video. The wrapper's
     * type argument is String, so the link is the wrapped data itself.
     */
    @POST("vas/ja/v1/vas/video/downloadUrl")
    Observable<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String gooduuid, @Query("begin") String begin, @Query("end") String end);

    /*****************  End  **********************/

    /*****************  工作组邀请相关  *****************/

    /**
     * 获取分享链接或者二维码(旧)
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String DeviceID, @Query("Permission") String Permission);

    /**
     * 获取分享链接或二维码(新:关联)
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String DeviceID, @Query("Permission") String Permission,
                                                  @Query("GuestID") String GuestID, @Query("GuestRemark") String GuestRemark
            , @Query("AppendMsg") String AppendMsg, @Query("FixedPermission") String FixedPermission);

    /**
     * 获取分享链接或二维码(新:不带关联)
     */
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCodeByMode(@Query("DeviceID") String DeviceID,
                                                        @Query("Permission") String Permission,
                                                        @Query("FixedPermission") String fixPermission);

    /**
     * 查看邀请码相关设备信息
     */
    @POST("Relationship/GetSharedDevInfo.ashx")
    Observable<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String InviteCode, @Query("ModifyTime") String ModifyTime);

    /**
     * 获取设备访客列表
     */
    @POST("Relationship/GetGuestList.ashx")
    Observable<GetGuestListResult> getGuestList(@Query("DeviceID") String DeviceID);

    /**
     * 修改权限
     */
    @POST("Relationship/ModifyPermission.ashx")
    Observable<ModifyPermissionResult> ModifyPermission(@Query("DeviceID") String DeviceID, @Query("GuestID") String GuestID, @Query("Permission") String Permission);

    /**
     * 更新访客备注
     */
    @POST("Relationship/ModifyGuestRemarkname.ashx")
    Observable<HttpResult> modifyVisitorRemarkName(@Query("DeviceID") String DeviceID, @Query("GuestID") String GuestID, @Query("RemarkName") String RemarkName);

    /**
     * 获取设备好友信息
     */
    @POST("Relationship/GetGuestInfo.ashx")
    Observable<GetVisitorInformationResult> getVisitorInformation(@Query("DeviceID") String DeviceID, @Query("GuestAccount") String GuestAccount);

    /**
     * 删除好友
     */
    @POST("Relationship/DeleteGuestInfo.ashx")
    Observable<HttpResult> deleteGuestInfo(@Query("DeviceID") String DeviceID, @Query("GuestID") String GuestID);

    /**
     * 取消提醒
     */
    @POST("Relationship/CancelReceivePush.ashx")
    Observable<HttpResult> cancelReceivePush(@Query("DeviceID") String DeviceID);

    /****************** End *******************/

    /*******************用户帐号相关*********************/

    /**
     * 检查手机验证码
     */
    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> getCheckPhoneVKey(@Query("ID") String ID, @Query("VKey") String VKey,
                                                       @Query("CountryCode") String CountryCode, @Query("PhoneNO") String PhoneNO,
                                                       @Query("PhoneVerifyCode") String PhoneVerifyCode);

    /**
     * 重置密码
     */
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPwd(@Query("ID") String ID, @Query("VKey") String VKey, @Query("NewPwd") String NewPwd,
                                    @Query("ReNewPwd") String ReNewPwd);

    /***************** END ********************/

    /*****************  商城链接  *********************/
    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl(@Query("StoreID") String StoreID);
    /*****************  END  ********************/

    /*****************  绑定设备  *********************/
    /**
     * 绑定设备(主人)
     */
    @POST("Relationship/BindOwner.ashx")
    Observable<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> params);

    /**
     * Adds a device using whatever entries the caller put in params. Each value is turned into
     * query text with toString, and Retrofit throws if the map holds a null key or value, so
     * optional fields must be left out rather than set to null.
     */
    @POST("Relationship/AddDevice.ashx")
    Observable<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> params);

    /**
     * Loads device information in the same map-driven style. The keys are not fixed here, so the
     * caller's map alone decides which parameters the server receives.
     */
    @POST("Relationship/LoadDeviceInfo.ashx")
    Observable<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> params);

    /**
     * Modifies a device. The map rule of addDevice applies, and the reply uses the same
     * OptionDeviceResult type as add and delete.
     */
    @POST("Relationship/ModifyDevice.ashx")
    Observable<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> params);

    /**
     * Deletes a device, again built entirely from the params map, and parses the answer as
     * OptionDeviceResult.
     */
    @POST("Relationship/DeleteDevice.ashx")
    Observable<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> params);


    /**
     * 锁定主人无权限绑定设备
     */
    @POST("Relationship/LockDeviceBindOwner.ashx")
    Observable<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String DeviceID);


    /**
     * Removes owner information for a device. PackageOption is passed through unchanged as a query
     * string.
     */
    @POST("Relationship/DeleteOwnerInfo.ashx")
    Observable<HttpResult> deleteMasterInfo(@Query("DeviceID") String DeviceID, @Query("PackageOption") String PackageOption);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped for this call, unlike the relative paths used by most other
     * methods.
     */
    @POST("/Relationship/V2/GetBindedStatus.ashx")
    Observable<DeviceBindedStatusResult> getDeviceBindedStatus(@Query("DeviceID") String DeviceID);


    /**
     * Posts the params map to /Relationship/SwitchOwner.ashx, root-relative because of the leading
     * slash, and parses the reply as UpdateDevicePwdResult.
     */
    @POST("/Relationship/SwitchOwner.ashx")
    Observable<UpdateDevicePwdResult> updateDevicePwd(@QueryMap Map<String, Object> params);

    /**
     * 获取设备密码
     */
    @POST("Relationship/GetDevPwd.ashx")
    Observable<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String DeviceID);

    /***************** END ********************/

    @POST("Relationship/OpenAuthority.ashx")
    Observable<HttpResult> openDeviceAuthorityManagement(@Query("DeviceID") int DeviceID);

    /***************** 离线推送 ********************/
    @POST("Relationship/SetDevOffinePush.ashx")
    Observable<DevOfflinePushSetResult> setDevOfflinePush(@Query("DeviceID") int DeviceID, @Query("Type") int Type);

    /*****************  END  ********************/


    /***************** 微信公众号 ********************/

    /**
     * @param options 微信授权请求参数
     * @return
     */
    @GET("sns/oauth2/access_token")
    @Headers("url_name:wx")
    Observable<WXAccessAndRefreshToken> getWXAccessToken(@QueryMap Map<String, String> options);

    /**
     * Refreshes a WeChat OAuth token with a GET whose whole query comes from options. The map is
     * String to String, and like every query map here it must not hold null keys or values.
     */
    @GET("sns/oauth2/refresh_token")
    @Headers("url_name:wx")
    Observable<WXAccessAndRefreshToken> refreshWXToken(@QueryMap Map<String, String> options);

    /**
     * Reads WeChat user info. options supplies every query parameter, and nothing is added here
     * beyond the url_name header.
     */
    @GET("sns/userinfo")
    @Headers("url_name:wx")
    Observable<WeChatInfo> getWXUserInfo(@QueryMap Map<String, String> options);

    /**
     * Fetches a WXSubscribeAccessToken with a GET built from options. It sits under the cgi-bin
     * path, like postSubscribeToUser below, which takes its token as the access_token query
     * parameter.
     */
    @GET("cgi-bin/token")
    @Headers("url_name:wx")
    Observable<WXSubscribeAccessToken> getWXSubscribeAccessToken(@QueryMap Map<String, String> options);


    @POST("cgi-bin/message/template/subscribe")
    @Headers("url_name:wx") // 指定路由的key
    Observable<HttpWXResult> postSubscribeToUser(@Query("access_token") String access_token,
                                               @Body WXSubscribePostReq info);

    /**微信绑定邮箱并初始化密码（公众号用户统一注册）**/
    @POST("Users/WX/BindEmail")
    Observable<HttpResult> bindEmailAndInitPwd(@Query("Email") String Email,
                                               @Query("Pwd") String Pwd,
                                               @Query("ValidCode") String ValidCode);

    /**微信绑定手机号并初始化密码（公众号用户统一注册）**/
    @POST("Users/WX/BindMobile")
    Observable<HttpResult> bindPhoneAndInitPwd(@Query("CountryCode") String CountryCode,
                                               @Query("PhoneNO") String PhoneNO,
                                               @Query("Pwd") String Pwd,
                                               @Query("ValidCode") String ValidCode);
    /****************** END  ********************/
}
