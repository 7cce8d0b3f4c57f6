/*
 * Exposes the app's cloud HTTP calls through one lazily created singleton. Each public request
 * method first picks a server group and language with changeServiceHub. It then asks the resulting
 * ServiceHub for a base URL with changePath, which rebuilds the Retrofit HttpService against that
 * URL. Finally it builds an Observable and hands it, wrapped in a ProgressSubscriber, to
 * HttpSender.toSubscribe. serviceHub and httpService are shared by every method and overwritten by
 * each call. When no URL is available, the listener gets error code 30401002 at once and nothing
 * is sent. Most methods register a retry callback that re-enters the same method with the same
 * arguments.
 */
package com.cydara.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.BannerListResult;
import com.cydara.entity.DevOfflinePushSetResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceBindedStatusResult;
import com.cydara.entity.DeviceSync;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAdvertiseInfoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetVisitorInformationResult;
import com.cydara.entity.HttpMode;
import com.cydara.entity.HttpResult;
import com.cydara.entity.HttpWXResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.OptionType;
import com.cydara.entity.SupportAIResult;
import com.cydara.entity.SupportVasResult;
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
import com.cydara.request.MasterDeviceSync;
import com.cydara.subscribers.HttpResultFunc;
import com.cydara.subscribers.ProgressSubscriber;
import com.cydara.subscribers.SubscriberListener;
import com.cydara.utils.DeviceInfoCastUtils;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;
import com.cydara.utils.SHA;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 对外提供接口
 */
public class HttpMethods {

    /**
     * Hub chosen by the most recent request. It is replaced only when changeServiceHub sees a
     * different mark or language, or finds none stored. Consecutive calls to the same group
     * therefore keep drawing paths from the same hub object.
     */
    private ServiceHub serviceHub;
    /**
     * One MD5 helper, shared by every method that hashes a password, a confirmation password or a
     * Wi-Fi password before it leaves the app.
     */
    private MD5 md5 = new MD5();
    /**
     * Retrofit proxy that cutoverService rebuilds on every successful changePath. It stays null
     * until the first request gets that far, so no HttpService call may be made before changePath
     * has returned true.
     */
    private HttpService httpService;
    /**
     * Set only by initContext and read by every request through HttpUtils.getLanguage. The
     * language it yields decides whether changeServiceHub rebuilds the hub, so initContext is
     * expected to run before the first request.
     */
    private Context context;

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * exactly one HttpMethods is built lazily without explicit locking.
     */
    private static class HttpMethodsHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return HttpMethodsHolder.INSTANCE;
    }

    /**
     * Keeps the given Context for the language lookups of later requests. A later call simply
     * replaces it; no request method changes it.
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the hub picked by the latest request. It is null until some request has run
     * changeServiceHub with a known pool type.
     */
    public ServiceHub getServiceHub() {
        return serviceHub;
    }

    // 转换域名
    private void cutoverService(String url) {
        // 如此操作实现域名切换
        HttpSender.getInstance().cutoverService(url);
        // The proxy must be created after HttpSender has switched, so it comes from the Retrofit
        // that HttpSender holds after the change. A proxy made before the switch would keep using
        // whatever Retrofit it was created from.
        httpService = HttpSender.getInstance().getRetrofit().create(HttpService.class);
    }

    /**
     * 设置本次http请求的类型，决定了请求使用哪套ip地址
     *
     * @param mark           具体类型
     * @param language       语言
     * @param poolType       资源池类型 0-通用池 1-复用池
     * @param reuseMaxNumber 复用次数
     */
    private void changeServiceHub(int mark, String language, int poolType, int reuseMaxNumber) {
        // A new hub is built when none exists, when its language is null or empty, when the
        // language differs from the requested one, or when the mark differs. Pool type and reuse
        // count are not compared. Example: after getDeviceList builds an ordinary
        // CLOUD_LINKS_SERVICE hub, an addDevice call (reuse pool, count 8) with the same language
        // keeps that ordinary hub.
        if (serviceHub == null || serviceHub.getLanguage() == null
                || serviceHub.getLanguage().equals("") || !serviceHub.getLanguage().equals(language)
                || serviceHub.getMark() != mark) {
            // An ordinary-pool hub is built from mark and language only, so any reuseMaxNumber
            // passed with this pool type is dropped. modifyPermission passes 8 here and it has no
            // effect.
            if (poolType == ServiceHub.GS_ORDINARY) {
                serviceHub = new ServiceHub(mark, language);
            } else if (poolType == ServiceHub.GS_LESS_AND_EQUAL_FOUR) {
                // Only the reuse pool takes poolType and reuseMaxNumber. Any other poolType value
                // leaves the previous hub, or null, in place.
                serviceHub = new ServiceHub(mark, language, poolType, reuseMaxNumber);
            }
        }
    }

    /**
     * 确定请求哪套域名
     *
     * @return true-存在此类型ip false-不存在此类型ip
     */
    private boolean changePath() {
        // Every call asks the hub for a path; which URL comes back next is decided by ServiceHub,
        // not by this class.
        String crrUrl = serviceHub.getNextPath();
        // A null path means the hub offers no URL for this mark. Callers turn false into the
        // 30401002 error without touching httpService, so a stale proxy from an earlier request is
        // never used.
        if (crrUrl == null) {
            return false;
        }
        // The sender is switched and httpService rebuilt before returning true, because every
        // caller uses httpService on the very next lines.
        cutoverService(crrUrl);
        return true;
    }

    /**
     * 登录接口
     *
     * @param account            手机账号
     * @param userPwd            用户密码
     * @param subscriberListener
     */
    public void login(final String account, final String userPwd, final SubscriberListener subscriberListener) {
        // All account calls use the CLOUD_LINKS_SERVICE group with the ordinary pool and a reuse
        // count of 0. The language is read again on each call, so a locale change since the last
        // request rebuilds the hub.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        // With no URL, the listener's onError runs synchronously on the calling thread and no
        // subscriber or request is created. The method then returns without a retry hook.
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // The subscriber wraps the caller's listener and is created fresh for each attempt, so a
        // retry never reuses an earlier subscriber.
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // The retry re-enters login with the caller's plain account and password. Account
        // conversion, hashing, hub selection and changePath all run again on every retry.
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                login(account, userPwd, subscriberListener);
            }
        });
        // A separate variable is needed because account is final and captured by the retry
        // callback, which must resend the unconverted value.
        String usernameStr = account;
        // 判断账号是否是数字
        try {
            // 如果账号是数字型且以0开头，就将最高位置1
            if (usernameStr.charAt(0) == '0') {
                if (HttpUtils.isNumeric(usernameStr)) {
                    // parseInt accepts values only up to 2147483647. A zero-led number above that,
                    // such as 02147483648, throws, and the account is sent unchanged.
                    int accountNumber = Integer.parseInt(usernameStr);
                    // Example: "0123" parses to 123, and OR-ing in bit 31 gives -2147483525, so
                    // the server receives "-2147483525". "0" becomes "-2147483648". Leading zeros
                    // are lost in the parse, so "0123" and "00123" map to the same value.
                    int flaggedNumber = 0x80000000 | accountNumber;
                    usernameStr = String.valueOf(flaggedNumber);
                }
            }
        } catch (NumberFormatException e) {
            // 超出账号范围的数字（如以0开头的手机号）按原样登录
            e.printStackTrace();
        }
        // Only the MD5 digest of the password is sent, and the two "1" arguments are fixed.
        // TYPE_LOGIN selects the HttpResultFunc mapping that this method shares with ThirdLogin.
        Observable observable = httpService.login(usernameStr, md5.getMD5ofStr(userPwd), "1", "1")
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGIN));
        // The request runs when HttpSender subscribes, not when the Observable is built, so the
        // order of building the Observable and the subscriber does not matter.
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取账号信息接口
     *
     * @param subscriberListener
     */
    public void getAccountInfo(final SubscriberListener subscriberListener) {
        // Same CLOUD_LINKS_SERVICE, ordinary-pool setup as login. When the previous call used the
        // same mark and language, no new hub is created.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountInfo(subscriberListener);
            }
        });
        // Sends the fixed value "GetParam" where setAccountInfo sends "SetParam". The reply goes
        // through the ordinary HttpResultFunc mapping before the listener sees it.
        Observable observable = httpService.getAccountInfo("GetParam")
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备列表接口
     *
     * @param phone
     * @param subscriberListener
     */
    public void getDeviceList(final String phone, final SubscriberListener subscriberListener) {
        // If a reuse-pool call such as addFeedback ran last, the mark differs and this call
        // rebuilds an ordinary CLOUD_LINKS_SERVICE hub.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends the same phone value. A phone changed by the caller after the
                // first attempt is not picked up, because only the captured argument is used.
                getDeviceList(phone, subscriberListener);
            }
        });
        // phone goes straight to HttpService. The ordinary HttpResultFunc mapping is applied
        // before the subscriber receives the result.
        Observable observable = httpService.getDeviceList(phone).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设备绑定账号列表
     *
     * @param phone
     * @param deviceId           设备ID
     * @param subscriberListener
     */
    public void getBindDeviceAccountList(final String phone, final String deviceId, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // Both IDs are captured by the retry, so each retry targets exactly the same
                // device and account list as the first attempt.
                getBindDeviceAccountList(phone, deviceId, subscriberListener);
            }
        });
        // phone and deviceId are forwarded in the order given. The ordinary mapping unwraps the
        // reply.
        Observable observable = httpService.getBindDeviceAccountList(phone, deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 用户报警记录接口
     *
     * @param index              起始索引
     * @param pageSize           每页的大小
     * @param option
     * @param subscriberListener
     */
    public void getAlarmRecordList(final String index, final int pageSize, final int option,
                                   final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry keeps the same start index, so repeating a page request does not move
                // the paging window.
                getAlarmRecordList(index, pageSize, option, subscriberListener);
            }
        });
        // Both ints are sent as decimal strings; for example, pageSize 20 and option 1 become "20"
        // and "1". index is already a string and passes through unchanged.
        Observable observable = httpService.getAlarmRecordList(index,
                String.valueOf(pageSize), String.valueOf(option)).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改登录密码
     *
     * @param oldPwd             用户原来的登录密码
     * @param newPwd             准备设置的新密码
     * @param rePwd              对新密码进行重新确认的密码
     * @param subscriberListener
     */
    public void modifyLoginPassword(final String oldPwd, final String newPwd, final String rePwd,
                                    final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends the plain passwords, and they are hashed again below on every
                // attempt.
                modifyLoginPassword(oldPwd, newPwd, rePwd, subscriberListener);
            }
        });
        // All three passwords are hashed separately, so equal plain newPwd and rePwd values give
        // equal digests. Only digests reach httpService.
        Observable observable = httpService.modifyLoginPassword(md5.getMD5ofStr(oldPwd),
                md5.getMD5ofStr(newPwd), md5.getMD5ofStr(rePwd)).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设置账号信息
     *
     * @param phoneNO
     * @param mail
     * @param countryCode
     * @param userPwd
     * @param flag
     * @param phoneCheckCode
     * @param IsValidMail
     * @param MailCode
     * @param subscriberListener
     */
    public void setAccountInfo(final String phoneNO, final String mail, final String countryCode, final String userPwd,
                               final String flag, final String phoneCheckCode, final String IsValidMail,
                               final String MailCode,
                               final SubscriberListener subscriberListener) {
        // Account-setting calls share the ordinary CLOUD_LINKS_SERVICE hub with login and the
        // other account methods.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // All eight values plus the listener are captured, so a retry resubmits the whole
                // form unchanged.
                setAccountInfo(phoneNO, mail, countryCode, userPwd, flag, phoneCheckCode, IsValidMail, MailCode, subscriberListener);
            }
        });
        // The argument order differs from this method's signature: mail and countryCode come
        // before phoneNO, to match HttpService.setAccountInfo. Only userPwd is hashed;
        // phoneCheckCode, IsValidMail and MailCode are sent as given.
        Observable observable = httpService.setAccountInfo("SetParam", mail, countryCode, phoneNO,
                md5.getMD5ofStr(userPwd), flag, phoneCheckCode,
                IsValidMail, MailCode).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设置设备绑定账号
     *
     * @param phone
     * @param deviceId           设备Id
     * @param account            账号
     * @param flag
     * @param name               昵称
     * @param subscriberListener
     */
    public void setBindDeviceAccount(final String phone, final String deviceId, final String account,
                                     final String flag, final String name,
                                     final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends the same bind request with the same account, flag and
                // nickname.
                setBindDeviceAccount(phone, deviceId, account, flag, name, subscriberListener);
            }
        });
        // All five values are forwarded in declared order. This method checks none of them, so
        // empty values reach the server as they are.
        Observable observable = httpService.setBindDeviceAccount(phone, deviceId, account, flag, name)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改设备绑定账号的昵称
     *
     * @param phone
     * @param deviceId           设备id
     * @param name               昵称
     * @param subscriberListener
     */
    public void modifyNikeName(final String phone, final String deviceId, final String name,
                               final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends the same nickname for the same device binding.
                modifyNikeName(phone, deviceId, name, subscriberListener);
            }
        });
        // The nickname is sent unchanged; phone and deviceId pick the binding whose name is
        // changed.
        Observable observable = httpService.modifyNikeName(phone, deviceId, name)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除设备绑定账号
     *
     * @param phone
     * @param deviceId           设备id
     * @param account            账号
     * @param subscriberListener
     */
    public void deleteBindDeviceAccount(final String phone, final String deviceId, final String account,
                                        final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry repeats the delete with the same account.
                deleteBindDeviceAccount(phone, deviceId, account, subscriberListener);
            }
        });
        // Removes one account from a device's binding list. Arguments are forwarded in declared
        // order.
        Observable observable = httpService.deleteBindDeviceAccount(phone, deviceId, account)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取报警消息
     *
     * @param pageSize           页大小
     * @param option
     * @param subscriberListener
     */
    public void getAlarmMessage(final int pageSize, final int option, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAlarmMessage(pageSize, option, subscriberListener);
            }
        });
        // Both ints become decimal strings. Unlike getAlarmRecordList, no start index is sent,
        // only page size and option.
        Observable observable = httpService.getAlarmMessage(String.valueOf(pageSize), String.valueOf(option))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取手机号验证码(注册用)
     *
     * @param subscriberListener
     */
    public void getPhoneCode(final String countryCode, final String telPhone, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry asks for a new code with the same country code and number.
                getPhoneCode(countryCode, telPhone, subscriberListener);
            }
        });
        // countryCode and telPhone are forwarded in that order, with ordinary reply mapping.
        Observable observable = httpService.getPhoneCode(countryCode, telPhone).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 验证账号是否存在（忘记密码）
     *
     * @param account
     * @param subscriberListener
     */
    public void getAccountExist(final String account, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAccountExist(account, subscriberListener);
            }
        });
        // The account string is sent as typed. Unlike login, no zero-prefix conversion is applied
        // here.
        Observable observable = httpService.getAccountExist(account).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 校验手机验证码
     *
     * @param countryCode        国码
     * @param phoneNO            手机号
     * @param verifyCode         验证码
     * @param subscriberListener
     */
    public void verifyPhoneCode(final String countryCode, final String phoneNO, final String verifyCode,
                                final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // All three values are captured, so a retry checks the same code again.
                verifyPhoneCode(countryCode, phoneNO, verifyCode, subscriberListener);
            }
        });
        // countryCode, phoneNO and verifyCode keep their declared order when passed to
        // HttpService.
        Observable observable = httpService.verifyPhoneCode(countryCode, phoneNO, verifyCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 注册接口
     *
     * @param versionFlag
     * @param mail
     * @param countryCode
     * @param phoneNO
     * @param password           密码
     * @param rePassword         确认密码
     * @param verifyCode         验证码
     * @param ignoreSafeWarning
     * @param isValidMail
     * @param mailCode
     * @param subscriberListener
     */
    public void register(final String versionFlag, final String mail, final String countryCode,
                         final String phoneNO, final String password, final String rePassword,
                         final String verifyCode, final String ignoreSafeWarning, final String isValidMail,
                         final String mailCode,
                         final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry passes the plain passwords again, so they are rehashed on each
                // attempt.
                register(versionFlag, mail, countryCode, phoneNO, password, rePassword,
                        verifyCode, ignoreSafeWarning, isValidMail, mailCode, subscriberListener);
            }
        });
        // password and rePassword are both MD5-hashed. versionFlag, mail, countryCode, phoneNO,
        // verifyCode, ignoreSafeWarning, isValidMail and mailCode keep the same relative order as
        // declared.
        Observable observable = httpService.register(versionFlag, mail, countryCode, phoneNO,
                md5.getMD5ofStr(password), md5.getMD5ofStr(rePassword), verifyCode, ignoreSafeWarning,
                isValidMail, mailCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 发送邮件接口（注册用）
     *
     * @param mail               邮箱
     * @param subscriberListener
     */
    public void sendEmail(final String mail, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                sendEmail(mail, subscriberListener);
            }
        });
        // The mail address is the only argument, and the reply goes through the ordinary mapping.
        Observable observable = httpService.sendEmail(mail).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 重置密码(忘记密码用)
     *
     * @param ID
     * @param VKey
     * @param newPwd             新密码
     * @param reNewPwd           确认密码
     * @param subscriberListener
     */
    public void resetPwd(final String ID, final String VKey, final String newPwd, final String reNewPwd,
                         final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends ID, VKey and both new passwords unchanged.
                resetPwd(ID, VKey, newPwd, reNewPwd, subscriberListener);
            }
        });
        // All four values are forwarded to HttpService.resetPwd in declared order.
        Observable observable = httpService.resetPwd(ID, VKey, newPwd, reNewPwd)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 用手机号来获取对应账号
     *
     * @param countryCode        国码
     * @param phone              手机号
     * @param subscriberListener
     */
    public void getAccountByPhoneNO(final String countryCode, final String phone,
                                    final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry repeats the lookup with the same country code and number.
                getAccountByPhoneNO(countryCode, phone, subscriberListener);
            }
        });
        // countryCode precedes phone, matching this method's parameter order.
        Observable observable = httpService.getAccountByPhoneNO(countryCode, phone)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 校验手机验证码
     *
     * @param ID
     * @param VKey
     * @param countryCode        国码
     * @param phoneNO            手机号
     * @param phoneVerifyCode    验证码
     * @param subscriberListener
     */
    public void getCheckPhoneVKey(final String ID, final String VKey, final String countryCode,
                                  final String phoneNO, final String phoneVerifyCode,
                                  final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // All five inputs are captured for the retry, including the verification code.
                getCheckPhoneVKey(ID, VKey, countryCode, phoneNO, phoneVerifyCode, subscriberListener);
            }
        });
        // ID, VKey, countryCode, phoneNO and phoneVerifyCode are forwarded in declared order.
        Observable observable = httpService.getCheckPhoneVKey(ID, VKey, countryCode, phoneNO, phoneVerifyCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取系统消息列表
     *
     * @param SellerID
     * @param PageSize
     * @param Option
     * @param subscriberListener
     */
    public void getSystemMessage(final String SellerID, final int PageSize,
                                 final int Option, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry keeps SellerID, PageSize and Option exactly as first given.
                getSystemMessage(SellerID, PageSize, Option, subscriberListener);
            }
        });
        // Option is passed before PageSize, the reverse of this method's parameter order, to match
        // HttpService.getSystemMessage. Swapping them here would put each value in the other's
        // slot; for example, PageSize 10 and Option 1 are sent as "1" then "10".
        Observable observable = httpService.getSystemMessage(SellerID, String.valueOf(Option), String.valueOf(PageSize))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取系统消息
     *
     * @param SellerID
     * @param MsgIndex
     * @param PageSize
     * @param Option
     * @param subscriberListener
     */
    public void getSystemMessageByMsgId(final String SellerID, final String MsgIndex, final int PageSize,
                                        final int Option, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSystemMessageByMsgId(SellerID, MsgIndex, PageSize, Option, subscriberListener);
            }
        });
        // As in getSystemMessage, Option goes before PageSize, after SellerID and MsgIndex. Both
        // ints are converted with String.valueOf.
        Observable observable = httpService.getSystemMessageByMsgId(SellerID, MsgIndex, String.valueOf(Option), String.valueOf(PageSize))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 从服务器端获取启动页信息
     *
     * @param SellerID
     * @param subscriberListener
     */
    public void getLogoStartInfo(final String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry requests the start-page info for the same SellerID.
                getLogoStartInfo(SellerID, subscriberListener);
            }
        });
        // SellerID is the only argument, and the reply goes through the ordinary HttpResultFunc
        // mapping.
        Observable observable = httpService.getLogoStartInfo(SellerID).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取商城Url
     *
     * @param SellerID
     * @param subscriberListener
     */
    public void getMallUrl(final String SellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getMallUrl(SellerID, subscriberListener);
            }
        });
        // SellerID is sent unchanged, and the reply is mapped like the other ordinary account
        // calls.
        Observable observable = httpService.getMallUrl(SellerID).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定storeID
     *
     * @param OldSellerID
     * @param subscriberListener
     */
    public void setStoreId(final String OldSellerID, final SubscriberListener subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setStoreId(OldSellerID, subscriberListener);
            }
        });
        // OldSellerID is forwarded as the only argument.
        Observable observable = httpService.setStoreId(OldSellerID).map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 三方登录
     *
     * @param option
     * @param unionId            第三方的unionid
     * @param user               账号
     * @param userPwd            密码
     * @param storeID
     * @param type               第三方类型
     * @param nickName           昵称
     * @param subscriberListener
     */
    public void ThirdLogin(final String option, final String unionId, final String user, final String userPwd,
                           final String storeID, final String type,
                           final String nickName, final SubscriberListener subscriberListener)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Hub selection happens before SHA.SHA256 runs. A missing URL therefore returns early
        // without hashing and without throwing the declared checked exceptions.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                // The retry re-enters with the raw unionId, so the digest and check value are
                // recomputed each time.
                ThirdLogin(option, unionId, user, userPwd, storeID, type, nickName, subscriberListener);
            }
        });
        // The raw unionId is never sent, only its SHA-256 digest. That helper's checked exceptions
        // are why this method and its retry callback declare throws.
        String sha_unionid = SHA.SHA256(unionId);
        String thirdUser;
        String thirdUserPwd;
        String thirdStoreID;
        // option 不为 "2" 时，非空的账号、密码、storeID 都以空串上传
        if (!"2".equals(option)) {
            // Example: user "abc" becomes "", while an empty or null user is passed on as it is.
            // The same mapping applies to the password and storeID lines below.
            thirdUser = !TextUtils.isEmpty(user) ? "" : user;
            thirdUserPwd = !TextUtils.isEmpty(userPwd) ? "" : userPwd;
            thirdStoreID = !TextUtils.isEmpty(storeID) ? "" : storeID;
        } else {
            // With option "2" the account, password and storeID are sent exactly as supplied.
            // userPwd is not hashed on either branch.
            thirdUser = user;
            thirdUserPwd = userPwd;
            thirdStoreID = storeID;
        }
        // The check value is the MD5 of the digest, the type and the digest again; with digest D
        // and type "1", the hashed string is D + "1" + D. option and type go first, then the
        // digest, the check value, the three mapped values, a fixed "1" and nickName.
        Observable observable = httpService.ThirdLogin(option, type, sha_unionid, md5.getMD5ofStr(sha_unionid + type + sha_unionid),
                thirdUser, thirdUserPwd, thirdStoreID, "1",
                nickName).map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGIN));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 退出登录接口
     *
     * @param subscriberListener
     */
    public void exit_application(final SubscriberListener subscriberListener) {
        // Logout uses the same CLOUD_LINKS_SERVICE hub as login, so it needs a path from that
        // group like any other account call.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                exit_application(subscriberListener);
            }
        });
        // TYPE_LOGOUT is used only by this method. Every other mapped call uses TYPE_ORDINARY or
        // TYPE_LOGIN.
        Observable observable = httpService.exit_application().map(new HttpResultFunc<>(HttpResultFunc.TYPE_LOGOUT));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 上传图片
     *
     * @param filePath
     * @param subscriberListener
     */
    public void uploadImage(final String filePath,
                            final SubscriberListener<UploadPictureResult> subscriberListener) {
        // The file check runs before any hub work. A missing file only logs and returns, so the
        // listener receives neither onError nor a result.
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("HttpMethods", "file not exists");
            return;
        }
        // Images use IMAGE_LINKS_SERVICE with the reuse pool and count 8. Because the mark differs
        // from the cloud calls, switching between them rebuilds the hub.
        changeServiceHub(ServicePath.IMAGE_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry re-checks that the file still exists and rebuilds the multipart body
                // from disk.
                uploadImage(filePath, subscriberListener);
            }
        });
        // The form field is "aImage" and the file name is always "imageFile", whatever filePath
        // is. The body is sent as application/octet-stream and reads the file when the request is
        // written.
        MultipartBody.Part part = MultipartBody.Part.createFormData("aImage", "imageFile",
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // No HttpResultFunc mapping is applied, so the subscriber gets the raw response. The first
        // argument is passed as null.
        Observable observable = httpService.uploadImage(null, part);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * feedback
     *
     * @param ftel
     * @param fmsg
     * @param pic1  图片id
     * @param ftype
     */
    public void addFeedback(final String ftel, final String fmsg, final String pic1, final String ftype,
                            final String appVersion, final String appuserid, final String ftelType,
                            final SubscriberListener<FeedbackInfoResult> subscriberListener) {
        // Feedback goes to DOORBELL_LINKS_SERVICE with the reuse pool. Its own mark means a cloud
        // call before or after it triggers a hub rebuild.
        changeServiceHub(ServicePath.DOORBELL_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // All seven form values are captured, so a retry resubmits the same feedback.
                addFeedback(ftel, fmsg, pic1, ftype, appVersion, appuserid, ftelType, subscriberListener);
            }
        });
        // Sent without HttpResultFunc and with a null first argument, as in uploadImage. The
        // remaining values keep their declared order.
        Observable observable = httpService.addFeedback(null,
                ftel, fmsg, pic1, ftype, appVersion, appuserid, ftelType);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 添加设备
     *
     * @param device             同步设备信息
     * @param subscriberListener 添加设备结果
     */
    public void addDevice(final DeviceSync device, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        // Device writes ask for the reuse pool with count 8. Because changeServiceHub ignores pool
        // type, an existing ordinary CLOUD_LINKS_SERVICE hub with the same language is kept
        // instead.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Seven DeviceSync getters fill the form map under fixed server key names. device must be
        // non-null, because every getter is called on it.
        Map<String, Object> args = new HashMap<>();
        args.put("ModifyTime", device.getModifyTime());
        args.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        args.put("GroupID", device.getGroupID());
        args.put("DeviceID", device.getDeviceID());
        args.put("Permission", device.getPermission());
        args.put("SecretKey", device.getSecretKey());
        args.put("RemarkName", device.getRemarkName());

        // The Observable is built before the subscriber, which is fine because the request starts
        // only in toSubscribe. The raw OptionDeviceResult reaches the listener without
        // HttpResultFunc.
        Observable observable = httpService.addDevice(args);
        ProgressSubscriber subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry reads the same DeviceSync object again, so any field changed on it
                // since the first attempt is sent on the retry.
                addDevice(device, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改设备信息
     *
     * @param device             需要修改的设备信息
     * @param subscriberListener 修改设备结果
     */
    public void modifyDevice(final DeviceSync device, final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // The map is built exactly as in addDevice, with the same seven keys. The two methods
        // differ only in which HttpService method they call.
        Map<String, Object> args = new HashMap<>();
        args.put("ModifyTime", device.getModifyTime());
        args.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        args.put("GroupID", device.getGroupID());
        args.put("DeviceID", device.getDeviceID());
        args.put("Permission", device.getPermission());
        args.put("SecretKey", device.getSecretKey());
        args.put("RemarkName", device.getRemarkName());

        Observable observable = httpService.modifyDevice(args);
        ProgressSubscriber subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // As in addDevice, the retry rebuilds the map from the current state of the same
                // DeviceSync.
                modifyDevice(device, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设备添加/修改/删除接口
     *
     * @param deviceList
     * @param option             操作类型
     * @param subscriberListener
     */
    public void upgradeDeviceInfo(final List<DeviceSync> deviceList, final OptionType option,
                                  final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // DeviceInfoCastUtils.getDeviceInfo turns the operation type and the whole list into the
        // payload. The list is read at that moment, and a retry passes the same list object again.
        Observable observable =
                httpService.upgradeDeviceInfo(DeviceInfoCastUtils.getDeviceInfo(option, deviceList));
        ProgressSubscriber subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry re-runs the conversion, so the payload reflects the list's contents at
                // retry time.
                upgradeDeviceInfo(deviceList, option, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除设备
     *
     * @param deviceId           设备id
     * @param modifyTime         修改时间
     * @param subscriberListener 接收回调监听
     */
    public void deleteDevice(final String deviceId, final String modifyTime,
                             final SubscriberListener<OptionDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Only ModifyTime and DeviceID are sent, and modifyTime is passed through as a string.
        Map<String, Object> args = new HashMap<>();
        args.put("ModifyTime", modifyTime);
        args.put("DeviceID", deviceId);

        Observable observable = httpService.deleteDevice(args);
        ProgressSubscriber subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry deletes the same device with the same modifyTime.
                deleteDevice(deviceId, modifyTime, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 同步设备信息
     *
     * @param preDeviceId        最后一台设备的id
     * @param requestCount       请求数量
     * @param upgradeFlag
     * @param upgDeviceList      检查设备列表
     * @param subscriberListener 设备同步结果
     */
    public void loadDeviceInfo(final String preDeviceId, final int requestCount,
                               final int upgradeFlag, final String upgDeviceList,
                               final SubscriberListener<LoadDeviceResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // PreDeviceID names the last device already received and RequestCount the number wanted
        // next, which lets the caller page through devices. The int values stay ints in the Object
        // map.
        Map<String, Object> args = new HashMap<>();
        args.put("PreDeviceID", preDeviceId);
        args.put("RequestCount", requestCount);
        args.put("MyUpgradeFlag", upgradeFlag);
        // upgDeviceList is sent unchanged under the key UpgCheckList, and upgradeFlag under
        // MyUpgradeFlag.
        args.put("UpgCheckList", upgDeviceList);

        Observable observable = httpService.loadDeviceInfo(args);
        ProgressSubscriber subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDeviceInfo(preDeviceId, requestCount, upgradeFlag, upgDeviceList, subscriberListener);
            }
        });
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Sends one position string to DEVICE_LOCATION_SERVICE on the reuse pool. The reply reaches
     * the listener without HttpResultFunc mapping.
     */
    public void uploadLocation(final String PositionInfo,
                               final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.DEVICE_LOCATION_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends the same PositionInfo string.
                uploadLocation(PositionInfo, subscriberListener);
            }
        });

        Observable observable = httpService.uploadLocation(PositionInfo);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备升级信息
     *
     * @param versionInfo        设备信息（设备id,主版本，次版本）
     * @param subscriberListener 监听
     */
    public void getDeviceVersionUpdateInfo(final String versionInfo,
                                           final SubscriberListener<DeviceVersionUpdateInfoResult> subscriberListener) {
        // DEVICE_VERSION_UPDATE_INFO is its own mark, so alternating this call with cloud calls
        // rebuilds the hub each time the mark changes.
        changeServiceHub(ServicePath.DEVICE_VERSION_UPDATE_INFO, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber =
                new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceVersionUpdateInfo(versionInfo, subscriberListener);
            }
        });
        // versionInfo is a single preformatted string sent as is. No HttpResultFunc mapping is
        // applied.
        Observable observable =
                httpService.getDeviceVersionUpdateInfo(versionInfo);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 锁绑
     *
     * @param deviceId           设备id
     * @param subscriberListener
     */
    public void lockDeviceBindMaster(final String deviceId,
                                     final SubscriberListener<LockDeviceBindMasterResult> subscriberListener) {
        // Binding calls use the ordinary CLOUD_LINKS_SERVICE hub with reuse count 0.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                lockDeviceBindMaster(deviceId, subscriberListener);
            }
        });
        // deviceId is the only argument, and the reply is unwrapped by the ordinary mapping.
        Observable observable = httpService.lockDeviceBindMaster(deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定设备
     *
     * @param deviceSync         设备同步对象
     * @param KeyID              Key的版本
     * @param IsSupport
     * @param subscriberListener
     */
    public void deviceBindMaster(final MasterDeviceSync deviceSync, final long KeyID, final int IsSupport,
                                 final SubscriberListener<DeviceBindMasterResult> subscriberListener) {
        // Uses the ordinary pool even though it sends a device map like addDevice, which asks for
        // the reuse pool.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        Map<String, Object> args = new HashMap<>();
        // getDeviceSync must return a non-null DeviceSync. Its fields fill most keys, while
        // GuestKey, CustomID and MacAddr come from the MasterDeviceSync wrapper itself.
        DeviceSync device = deviceSync.getDeviceSync();
        args.put("DeviceID", device.getDeviceID());
        args.put("ModifyTime", device.getModifyTime());
        args.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        args.put("GroupID", device.getGroupID());
        args.put("Permission", device.getPermission());
        args.put("SecretKey", device.getSecretKey());
        args.put("GuestKey", deviceSync.getGuestKey());
        args.put("RemarkName", device.getRemarkName());
        // KeyID stays a long and IsSupport an int inside the Object map.
        args.put("KeyID", KeyID);
        args.put("CustomID", deviceSync.getCustomID());
        args.put("MacAddr", deviceSync.getMacAddr());
        args.put("IsSupport", IsSupport);
        String masterEnablePwd = deviceSync.getMasterEnablePwd();
        // configBit0Ret is added only for a non-empty value, so null or "" leaves the key out
        // entirely rather than sending an empty field.
        if (!TextUtils.isEmpty(masterEnablePwd)) {
            args.put("configBit0Ret", masterEnablePwd);
        }
        String guestEnablePwd = deviceSync.getGuestEnablePwd();
        // configBit1Ret follows the same rule, so each of the two entries can be present or absent
        // independently.
        if (!TextUtils.isEmpty(guestEnablePwd)) {
            args.put("configBit1Ret", guestEnablePwd);
        }

        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry rebuilds the map from the same wrapper, re-reading both optional
                // config values.
                deviceBindMaster(deviceSync, KeyID, IsSupport, subscriberListener);
            }
        });
        Observable observable = httpService.deviceBindMaster(args)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取邀请码
     *
     * @param deviceId
     * @param permission
     */
    public void getInviteCode(final String deviceId, final String permission, final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getInviteCode(deviceId, permission, subscriberListener);
            }
        });
        // The two-argument HttpService.getInviteCode overload is called, with only device and
        // permission.
        Observable observable = httpService.getInviteCode(deviceId, permission)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 生成邀请码,发送通过电话或邮件方式
     *
     * @param deviceId
     * @param permission
     * @param GuestID    邀请手机号或邮件
     * @param GuestRemark
     * @param AppendMsg
     * @param mode
     */
    public void shareByPhoneOrEmail(final String deviceId, final String permission, final String GuestID,
                                    final String GuestRemark, final String AppendMsg, final String mode,
                                    final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                shareByPhoneOrEmail(deviceId, permission, GuestID, GuestRemark, AppendMsg, mode, subscriberListener);
            }
        });
        // Calls the six-argument overload of HttpService.getInviteCode rather than a separate
        // endpoint method. GuestID, GuestRemark, AppendMsg and mode follow deviceId and
        // permission.
        Observable observable = httpService.getInviteCode(deviceId, permission, GuestID, GuestRemark, AppendMsg, mode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取访客列表
     *
     * @param deviceId
     */
    public void getGuestList(final String deviceId, final SubscriberListener<GetGuestListResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry fetches the guest list for the same device.
                getGuestList(deviceId, subscriberListener);
            }
        });
        // deviceId is the only argument, and the ordinary mapping unwraps the reply.
        Observable observable = httpService.getGuestList(deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除访客
     *
     * @param deviceId
     * @param guestId
     * @param subscriberListener
     */
    public void deleteGuestInfo(final String deviceId, final String guestId,
                                final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteGuestInfo(deviceId, guestId, subscriberListener);
            }
        });
        // deviceId and guestId are forwarded in order.
        Observable observable = httpService.deleteGuestInfo(deviceId, guestId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除绑定
     *
     * @param deviceId
     * @param packageOption
     */
    public void deleteMasterInfo(final String deviceId, final String packageOption,
                                 final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                deleteMasterInfo(deviceId, packageOption, subscriberListener);
            }
        });
        // deviceId and packageOption are forwarded in order.
        Observable observable = httpService.deleteMasterInfo(deviceId, packageOption)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 通过邀请码获取账号信息
     *
     * @param inviteCode
     * @param DeviceModifyTime 记录同步修改时间
     */
    public void getSharedDeviceInfo(final String inviteCode, final String DeviceModifyTime,
                                    final SubscriberListener<GetSharedDeviceInfoResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getSharedDeviceInfo(inviteCode, DeviceModifyTime, subscriberListener);
            }
        });
        // DeviceModifyTime is sent along with the invite code, in declared order.
        Observable observable = httpService.getSharedDeviceInfo(inviteCode, DeviceModifyTime)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 查找设备初始密码
     *
     * @param deviceId
     * @param subscriberListener
     */
    public void getDevicePwd(final String deviceId, final SubscriberListener<GetDevicePwdResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDevicePwd(deviceId, subscriberListener);
            }
        });
        // deviceId is the only argument.
        Observable observable = httpService.getDevicePwd(deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * aPP升级
     *
     * @param subscriberListener
     */
    public void appUpdate(final SubscriberListener<AppUpdateResult> subscriberListener) {
        // APP_UPDATE has its own mark and uses the reuse pool. It is the only reuse-pool call here
        // whose reply goes through HttpResultFunc.
        changeServiceHub(ServicePath.APP_UPDATE, HttpUtils.getLanguage(context), ServiceHub.GS_LESS_AND_EQUAL_FOUR, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                appUpdate(subscriberListener);
            }
        });
        Observable observable = httpService.appUpdate()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 编辑用户权限
     *
     * @param deviceId
     * @param userId
     * @param permission
     * @param subscriberListener
     */
    public void modifyPermission(final String deviceId, final String userId, final String permission,
                                 final SubscriberListener<ModifyPermissionResult> subscriberListener) {
        // GS_ORDINARY ignores the 8 passed as reuse count, so this call behaves like the other
        // ordinary-pool calls.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 8);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyPermission(deviceId, userId, permission, subscriberListener);
            }
        });

        // deviceId, userId and permission are forwarded in declared order.
        Observable observable = httpService.ModifyPermission(deviceId, userId, permission)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取回放记录列表
     *
     * @param deviceId           设备ID
     * @param startTime          开始时间戳
     * @param endTime            结束时间戳
     * @param subscriberListener
     */
    public void getPlaybackList(final String deviceId, final String startTime, final String endTime, final SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> subscriberListener) {
        // Added-value calls use ADDEDVALUE_SERVICE with the ordinary pool and register no retry
        // callback. ProgressSubscriber therefore has nothing to re-run this method with.
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // The start and end timestamps are sent as the strings given, with no conversion.
        Observable observable = httpService.getPlaybackList(deviceId, startTime, endTime)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 获取可回看日历
     *
     * @param deviceId
     * @param date
     * @param subscriberListener
     */
    public void queryPlaybackableList(final String deviceId, final String date, final SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // deviceId and date are forwarded unchanged, and the ordinary mapping is applied.
        Observable observable = httpService.queryPlaybackableList(deviceId, date)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 通过回看时间获取云存储视频回看剪辑下载url
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param subscriberListener
     */
    public void getPlaybackDownloadUrl(final String deviceId, final String startTime, final String endTime,
                                       final SubscriberListener<VasBaseResult<String>> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // Same time window arguments as getPlaybackList, but a different HttpService method and
        // result type.
        Observable observable = httpService.getPlaybackDownloadUrl(deviceId, startTime, endTime)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取单设备VAS权限信息
     *
     * @param deviceId
     * @param userId
     * @param subscriberListener
     */
    public void getPermission(final String deviceId, final String userId,
                              final SubscriberListener<VasBaseResult<VasPermissionResult>> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // No retry is registered, so the subscriber variable only carries the listener.
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        Observable observable = httpService.getPermission(deviceId, userId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 提交监控事件到后台
     *
     * @param deviceId           设备ID
     * @param VasEventType       VAS事件ID
     * @param VasEventTimeStamp  发生的时间戳
     * @param VasEventInfo       与事件相关的参数
     * @param subscriberListener 结果
     */
    public void noteMonitorEvent(final String deviceId, final String VasEventType, final String VasEventTimeStamp,
                                 final String VasEventInfo, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // VasEventInfo is passed before VasEventTimeStamp, reversing this method's parameter order
        // to match HttpService.noteMonitorEvent.
        Observable observable = httpService.noteMonitorEvent(deviceId, VasEventType, VasEventInfo, VasEventTimeStamp)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取报警列表
     *
     * @param deviceId           设备ID
     * @param pageIdx            页码
     * @param subscriberListener
     */
    public void loadCloudMsgList(final String deviceId, final String pageIdx,
                                 final SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // pageIdx is already a string and is sent unchanged together with deviceId.
        Observable observable = httpService.loadCloudMsgList(deviceId, pageIdx)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 删除报警记录
     *
     * @param msgId              消息ID
     * @param subscriberListener
     */
    public void removeCloudMsgById(final String msgId, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // msgId is the only argument, and there is no retry.
        Observable observable = httpService.removeCloudMsgById(msgId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 清空事件消息列表
     *
     * @param subscriberListener
     */
    public void clearCloudMsgList(final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // Sends no parameters; like the other added-value calls it has no retry callback.
        Observable observable = httpService.clearCloudMsgList()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 获取报警信息详情
     *
     * @param msgId
     * @param subscriberListener
     */
    public void getCloudMsgDetail(final String msgId,
                                  final SubscriberListener<VasBaseResult<VasCloudAlarmResult>> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // msgId is the only argument, and the ordinary mapping is applied.
        Observable observable = httpService.getCloudMsgDetail(msgId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取所有设备VAS权限信息
     *
     * @param userId
     * @param subscriberListener
     */
    public void queryAllDeviceVasPermission(final String userId,
                                            final SubscriberListener<VasBaseResult<VasDevicePermissionListResult>> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // userId is the only argument; unlike getPermission, no device is named.
        Observable observable = httpService.queryAllDeviceVasPermission(userId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定阿里Push接口
     *
     * @param userId
     * @param app_key
     * @param device_token
     * @param subscriberListener
     */
    public void bindALiPush(final String userId, final String app_key, final String device_token, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // device_token is passed first, then userId and app_key, which differs from this method's
        // own order of userId, app_key, device_token.
        Observable observable = httpService.bindALiPush(device_token, userId, app_key)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 解绑阿里Push
     *
     * @param subscriberListener
     */
    public void unBindALiPush(final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        // Sends no parameters, and there is no retry.
        Observable observable = httpService.unBindALiPush()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取国家列表
     *
     * @param subscriberListener
     */
    public void getCountryCodeList(final SubscriberListener<GetCountryCodeListResult> subscriberListener) {
        // Runs on the ordinary CLOUD_LINKS_SERVICE hub and retries, unlike the added-value calls
        // just above.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getCountryCodeList(subscriberListener);
            }
        });
        Observable observable = httpService.getCountryCodeList()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 初始化登录密码
     *
     * @param OldUserPwd
     * @param subscriberListener
     */
    public void initPassword(final String OldUserPwd, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                initPassword(OldUserPwd, subscriberListener);
            }
        });
        // OldUserPwd is sent only as its MD5 digest.
        Observable observable = httpService.initPassword(md5.getMD5ofStr(OldUserPwd))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定第三方推送
     *
     * @param isInland
     * @param geTuiID
     * @param meiZuID
     * @param aliID
     * @param brand
     * @param xgToken
     * @param XingeVip
     * @param subscriberListener
     */
    public void bindThirdPush(final String isInland, final String geTuiID, final String meiZuID,
                              final String aliID, final String brand, final String xgToken,
                              final String XingeVip,
                              final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindThirdPush(isInland, geTuiID, meiZuID, aliID, brand, xgToken, XingeVip, subscriberListener);
            }
        });
        // A fixed "1" sits between aliID and brand; every other argument keeps the caller's order.
        Observable observable = httpService.bindThirdPush(isInland, geTuiID, meiZuID, aliID, "1", brand, xgToken, XingeVip)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改用户昵称
     *
     * @param nickName
     * @param subscriberListener
     */
    public void modifyUserNickname(final String nickName, final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry resends the same nickname.
                modifyUserNickname(nickName, subscriberListener);
            }
        });
        Observable observable = httpService.modifyUserNickname(nickName)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取访客信息
     *
     * @param deviceId
     * @param guestAccount
     * @param subscriberListener
     */
    public void getVisitorInformation(final String deviceId, final String guestAccount,
                                      final SubscriberListener<GetVisitorInformationResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getVisitorInformation(deviceId, guestAccount, subscriberListener);
            }
        });
        // deviceId and guestAccount are forwarded in order.
        Observable observable = httpService.getVisitorInformation(deviceId, guestAccount)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 关闭调试模式
     */
    public void closeDebugMode() {
        // Resets both the main and the added-value server modes with "1" and an empty address.
        // serviceHub is not cleared, so the next request keeps its hub if mark and language are
        // unchanged.
        HttpSender.getInstance().setMode("1", "");
        HttpSender.getInstance().setAddedServerMode("1","");
    }

    /**
     * Sets only the main server mode to "0" with the given address; the added-value mode stays as
     * it was.
     */
    public void openDebugMode(String ip) {
        HttpSender.getInstance().setMode("0", ip);
    }

    /**
     * Sets only the added-value server mode to "0" with the given address; the main mode stays as
     * it was.
     */
    public void openAddedServerDebugMode(String ip) {
        HttpSender.getInstance().setAddedServerMode("0", ip);
    }

    /**
     * Reads the current mode directly from HttpSender; this class keeps no copy of it.
     */
    public HttpMode getHttpMode() {
        return HttpSender.getInstance().getHttpMode();
    }

    /**
     * 修改访客备注名
     *
     * @param deviceId
     * @param guestAccount
     * @param RemarkName
     * @param subscriberListener
     */
    public void modifyVisitorRemarkName(final String deviceId, final String guestAccount, final String RemarkName,
                                        final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                modifyVisitorRemarkName(deviceId, guestAccount, RemarkName, subscriberListener);
            }
        });
        // deviceId, guestAccount and RemarkName are forwarded in declared order.
        Observable observable = httpService.modifyVisitorRemarkName(deviceId, guestAccount, RemarkName)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 取消接收消息
     *
     * @param deviceId           设备ID
     * @param subscriberListener
     */
    public void cancelReceivePush(final String deviceId,
                                  final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cancelReceivePush(deviceId, subscriberListener);
            }
        });
        // deviceId is the only argument.
        Observable observable = httpService.cancelReceivePush(deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 缓存Wi-Fi
     *
     * @param deviceId           设备ID
     * @param wifiPwd
     * @param subscriberListener
     */
    public void cacheNetwork(final String deviceId, final String wifiPwd,
                             final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                cacheNetwork(deviceId, wifiPwd, subscriberListener);
            }
        });
        // The Wi-Fi password is sent only as its MD5 digest.
        Observable observable = httpService.cacheNetwork(deviceId, md5.getMD5ofStr(wifiPwd))
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 发送邮箱验证码
     *
     * @param email              邮箱账号
     * @param sendType           发送类型
     * @param subscriberListener
     */
    public void sendEmailVercode(final String email, final String sendType,
                                 final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                sendEmailVercode(email, sendType, subscriberListener);
            }
        });
        // email and sendType are forwarded unchanged.
        Observable observable = httpService.sendEmailVercode(email, sendType)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改绑定邮箱的时候检验验证码
     *
     * @param userPwd            用户密码
     * @param email              绑定邮箱号
     * @param vercode            邮箱验证码
     * @param subscriberListener
     */
    public void checkEmailVerCode(final String userPwd, final String email, final String vercode,
                                  final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                checkEmailVerCode(userPwd, email, vercode, subscriberListener);
            }
        });
        // Only userPwd is hashed; email and vercode are sent as entered.
        Observable observable = httpService.checkEmailVerCode(md5.getMD5ofStr(userPwd), email, vercode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设置设备离线推送
     *
     * @param deviceID
     * @param type
     * @param subscriberListener
     */
    public void setDevOfflinePush(final int deviceID, final int type,
                                  final SubscriberListener<DevOfflinePushSetResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                setDevOfflinePush(deviceID, type, subscriberListener);
            }
        });
        // deviceID and type are ints here, unlike the string device IDs used elsewhere, and they
        // go to HttpService as ints.
        Observable observable = httpService.setDevOfflinePush(deviceID, type)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 开启设备权限管理
     *
     * @param deviceID
     * @param subscriberListener
     */
    public void openDeviceAuthorityManagement(final int deviceID,
                                              final SubscriberListener<HttpResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                openDeviceAuthorityManagement(deviceID, subscriberListener);
            }
        });
        // The int deviceID is forwarded unchanged.
        Observable observable = httpService.openDeviceAuthorityManagement(deviceID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 设备绑定状态检测
     *
     * @param deviceID
     * @param subscriberListener
     */
    public void getDeviceBindedStatus(final String deviceID,
                                      final SubscriberListener<DeviceBindedStatusResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getDeviceBindedStatus(deviceID, subscriberListener);
            }
        });
        // The string deviceID is forwarded unchanged.
        Observable observable = httpService.getDeviceBindedStatus(deviceID)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 修改设备初始密码
     *
     * @param deviceSync
     * @param KeyID
     * @param IsSupport
     * @param subscriberListener
     */
    public void updateDevicePwd(final MasterDeviceSync deviceSync, final long KeyID, final int IsSupport,
                                final SubscriberListener<UpdateDevicePwdResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        // Builds the same keys as deviceBindMaster, minus CustomID, MacAddr and the two configBit
        // entries. KeyID and IsSupport are added as they are.
        Map<String, Object> args = new HashMap<>();
        DeviceSync device = deviceSync.getDeviceSync();
        args.put("DeviceID", device.getDeviceID());
        args.put("ModifyTime", device.getModifyTime());
        args.put("DeviceInfoVersion", device.getDeviceInfoVersion());
        args.put("GroupID", device.getGroupID());
        args.put("Permission", device.getPermission());
        args.put("SecretKey", device.getSecretKey());
        args.put("GuestKey", deviceSync.getGuestKey());
        args.put("RemarkName", device.getRemarkName());
        args.put("KeyID", KeyID);
        args.put("IsSupport", IsSupport);

        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry rebuilds the map from the same wrapper.
                updateDevicePwd(deviceSync, KeyID, IsSupport, subscriberListener);
            }
        });
        Observable observable = httpService.updateDevicePwd(args)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取广告信息
     *
     * @param subscriberListener
     */
    public void getAdvertiseInfo(final SubscriberListener<GetAdvertiseInfoResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getAdvertiseInfo(subscriberListener);
            }
        });
        // Sends no parameters and retries through the ordinary hub.
        Observable observable = httpService.getAdvertiseInfo()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    // ====================================
    // 微信相关接口
    // ====================================

    /**
     * 通过 code 获取 access_token
     */
    public void getWXAccessToken(final String code, final String appId, final String secret, final String grant_type,
                                 final SubscriberListener<WXAccessAndRefreshToken> subscriberListener) {
        // Still resolves a CLOUD_LINKS_SERVICE path first. Without one, the token request is never
        // built and the listener gets 30401002.
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXAccessToken(code, appId, secret, grant_type, subscriberListener);
            }
        });
        // Query values go in a String map under appid, secret, code and grant_type. The raw token
        // object reaches the listener without HttpResultFunc.
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("secret", secret);
        params.put("code", code);
        params.put("grant_type", grant_type);

        Observable observable = httpService.getWXAccessToken(params);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 通过网络获取订阅用的token
     *
     * @param grant_type
     * @param appid
     * @param secret
     * @param subscriberListener
     */
    public void getWXSubscribeAccessToken(final String grant_type, final String appid, final String secret,
                                          final SubscriberListener<WXSubscribeAccessToken> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWXSubscribeAccessToken(grant_type, appid, secret, subscriberListener);
            }
        });
        // The String map holds grant_type, appid and secret, and the reply is passed on without
        // mapping.
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", grant_type);
        params.put("appid", appid);
        params.put("secret", secret);
        Observable observable = httpService.getWXSubscribeAccessToken(params);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 提交订阅消息
     *
     * @param access_token
     * @param wxSubscribePostReq
     * @param subscriberListener
     */
    public void postSubscribeToUser(final String access_token, final WXSubscribePostReq wxSubscribePostReq,
                                    final SubscriberListener<HttpWXResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                postSubscribeToUser(access_token, wxSubscribePostReq, subscriberListener);
            }
        });
        // Unlike the other WeChat calls, this reply goes through the ordinary HttpResultFunc
        // mapping. access_token and the request object are forwarded untouched.
        Observable observable = httpService.postSubscribeToUser(access_token, wxSubscribePostReq)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    // 刷新token
    public void refreshWXToken(final String appid, final String refresh_token, final String grant_type, final SubscriberListener<WXAccessAndRefreshToken> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                refreshWXToken(appid, refresh_token, grant_type, subscriberListener);
            }
        });
        // The map holds appid, grant_type and refresh_token, and the raw reply reaches the
        // listener.
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);
        params.put("grant_type", grant_type);
        params.put("refresh_token", refresh_token);

        Observable observable = httpService.refreshWXToken(params);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取微信用户信息
     *
     * @param access_token
     * @param openid
     * @param subscriberListener
     */
    public void getWeChatUserInfo(final String access_token, final String openid,
                                  final SubscriberListener<WeChatInfo> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException {
                getWeChatUserInfo(access_token, openid, subscriberListener);
            }
        });
        // The map holds access_token and openid, and no HttpResultFunc mapping is applied.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);

        Observable observable = httpService.getWXUserInfo(params);
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 根据模式返回邀请码
     *
     * @param deviceId
     * @param permission
     * @param modeFlag
     * @param subscriberListener
     */
    public void getInviteCodeByMode(final String deviceId, final String permission, final String modeFlag, final SubscriberListener<GetInviteCodeResult> subscriberListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            subscriberListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(subscriberListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                getInviteCodeByMode(deviceId, permission, modeFlag, subscriberListener);
            }
        });
        // modeFlag follows deviceId and permission, and this call uses a separate HttpService
        // method rather than a getInviteCode overload.
        Observable observable = httpService.getInviteCodeByMode(deviceId, permission, modeFlag)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }


    /**
     * 绑定手机和设置密码
     *
     * @param countryCode
     * @param phone
     * @param password
     * @param validCode
     * @param resultListener
     */
    public void bindPhoneAndInitPwd(final String countryCode, final String phone, final String password,
                                    final String validCode, final SubscriberListener<HttpResult> resultListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            resultListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(resultListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindPhoneAndInitPwd(countryCode, phone, password, validCode, resultListener);
            }
        });
        // Only the password is hashed; countryCode, phone and validCode are sent as entered.
        Observable observable = httpService.bindPhoneAndInitPwd(countryCode, phone, md5.getMD5ofStr(password), validCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 绑定邮箱和设置密码
     *
     * @param email
     * @param password
     * @param validCode
     * @param resultListener
     */
    public void bindEmailAndInitPwd(final String email, final String password, final String validCode,
                                    final SubscriberListener<HttpResult> resultListener) {
        changeServiceHub(ServicePath.CLOUD_LINKS_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            resultListener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        final ProgressSubscriber subscriber = new ProgressSubscriber<>(resultListener);
        subscriber.setOnRetryListener(new ProgressSubscriber.OnRetryListener() {
            @Override
            public void onRetry() {
                bindEmailAndInitPwd(email, password, validCode, resultListener);
            }
        });
        // Only the password is hashed; email and validCode are sent unchanged.
        Observable observable = httpService.bindEmailAndInitPwd(email, md5.getMD5ofStr(password), validCode)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * 获取banner列表
     * @param listener
     */
    public void getBannerList(final SubscriberListener<BannerListResult> listener) {
        // Uses the added-value hub and registers no retry.
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.getBannerList()
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Takes the listener first and the device ID second, the reverse of most methods here, and
     * registers no retry.
     */
    public void getSupportVas(SubscriberListener<SupportVasResult> listener, String deviceId) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.getSupportVas(deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Same shape as getSupportVas, with listener first, the added-value hub and no retry; only the
     * HttpService method and result type differ.
     */
    public void getSupportAI(SubscriberListener<SupportAIResult> listener, String deviceId) {
        changeServiceHub(ServicePath.ADDEDVALUE_SERVICE, HttpUtils.getLanguage(context), ServiceHub.GS_ORDINARY, 0);
        if (!changePath()) {
            listener.onError("30401002", new Throwable("HTTP_NO_SERVICE"));
            return;
        }
        ProgressSubscriber subscriber = new ProgressSubscriber<>(listener);
        Observable observable = httpService.getSupportAI(deviceId)
                .map(new HttpResultFunc<>(HttpResultFunc.TYPE_ORDINARY));
        HttpSender.getInstance().toSubscribe(observable, subscriber);
    }
}
