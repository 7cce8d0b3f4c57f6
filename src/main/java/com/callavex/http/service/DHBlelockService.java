/*
 * Declares the lock calls of the cloud as a Retrofit interface. Each method is a form-encoded POST
 * to a /lock/ path, and each @Field name becomes a form key exactly as written, so keys such as
 * macaddr and fmacaddr are not interchangeable. Calls that return only a code and message map to
 * DHBaseResult. All others return the raw Gson JsonObject for the caller to read. Retrofit leaves
 * out a @Field whose value is null, so any parameter may be dropped from the request by passing
 * null.
 */
package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DHBlelockService {

  /**
   * lockShare and stopLockShare send the same four fields. Only the answer type differs.
   */
  @FormUrlEncoded
  @POST("/lock/lockShare")
  Observable<JsonObject> lockShare(@Field("atoken") String atoken, @Field("macaddr") String macaddr,
      @Field("fhouruid") String fhouruid, @Field("jsondata") String jsondata);

  /**
   * Passing null for sharestate or offertype leaves that key out of the form.
   */
  @FormUrlEncoded
  @POST("/lock/getlockShareList")
  Observable<JsonObject> getlockShareList(@Field("macaddr") String macaddr, @Field("sharestate") Integer sharestate,
      @Field("offertype") Integer offertype);

  @FormUrlEncoded
  @POST("/lock/stopLockShare")
  Observable<DHBaseResult> stopLockShare(@Field("atoken") String atoken, @Field("macaddr") String macaddr,
      @Field("fhouruid") String fhouruid, @Field("jsondata") String jsondata);

  /**
   * Unlike stopLockShare, this call sends no atoken.
   */
  @FormUrlEncoded
  @POST("/lock/StopLockAllShare")
  Observable<JsonObject> StopLockAllShare(@Field("macaddr") String macaddr, @Field("fhouruid") String fhouruid,
      @Field("jsondata") String jsondata);

  @FormUrlEncoded
  @POST("/lock/bindLock")
  Observable<JsonObject> bindLock(@Field("atoken") String atoken, @Field("blowmode") Integer blowmode,
      @Field("macaddr") String macaddr, @Field("versionid") Integer versionid, @Field("jsondata") String jsondata);

  @FormUrlEncoded
  @POST("/lock/confirmLockBind")
  Observable<JsonObject> confirmLockBind(@Field("atoken") String atoken, @Field("macaddr") String macaddr);

  @FormUrlEncoded
  @POST("/lock/unbindLock")
  Observable<DHBaseResult> unbindLock(@Field("atoken") String atoken, @Field("fhouruid") String fhouruid);

  @FormUrlEncoded
  @POST("/lock/rsetLockAttr")
  Observable<DHBaseResult> rsetLockAttr(@Field("macaddr") String macaddr, @Field("fhouruid") String fhouruid,
      @Field("optype") Integer optype, @Field("optypename") String optypename);

  @FormUrlEncoded
  @POST("/lock/getLockAttr")
  Observable<JsonObject> getLockAttr(@Field("fhouruid") String fhouruid);

  @FormUrlEncoded
  @POST("/lock/getLockManageID")
  Observable<JsonObject> getLockManageID(@Field("fhouruid") String fhouruid);

  @FormUrlEncoded
  @POST("/lock/getLockDynaCip")
  Observable<JsonObject> getLockDynaCip(@Field("fhouruid") String fhouruid, @Field("fsetid") Integer fsetid);

  @FormUrlEncoded
  @POST("/lock/confirmLockDynaCip")
  Observable<JsonObject> confirmLockDynaCip(@Field("fhouruid") String fhouruid);

  /**
   * flen is a primitive int, so it can't be null and is always sent.
   */
  @FormUrlEncoded
  @POST("/lock/createNumcip")
  Observable<JsonObject> createNumcip(@Field("fmacaddr") String fmacaddr, @Field("flen") int flen);

  @FormUrlEncoded
  @POST("/lock/getLockNumcipList")
  Observable<JsonObject> getLockNumcipList(@Field("fhouruid") String fhouruid, @Field("fcreatetype") Integer fcreatetype,
      @Field("flen") Integer flen);

  @FormUrlEncoded
  @POST("/lock/deleteLockNumcip")
  Observable<JsonObject> deleteLockNumcip(@Field("fmacaddr") String fmacaddr, @Field("fhouruid") String fhouruid);

  @FormUrlEncoded
  @POST("/lock/uploadLockRecord")
  Observable<DHBaseResult> uploadLockRecord(@Field("fhouruid") String fhouruid, @Field("jsondata") String jsondata);

  /**
   * size and deviation are Integer, so either can be omitted by passing null.
   */
  @FormUrlEncoded
  @POST("/lock/getLockRecordList")
  Observable<JsonObject> getLockRecordList(@Field("fmacaddr") String fmacaddr, @Field("acluid") String acluid,
      @Field("fhouruid") String fhouruid, @Field("size") Integer size, @Field("deviation") Integer deviation);

  @FormUrlEncoded
  @POST("/lock/findOwner")
  Observable<JsonObject> findOwner(@Field("fmacaddr") String fmacaddr);

  @FormUrlEncoded
  @POST("/lock/authcode")
  Observable<JsonObject> authcode(@Field("fmacaddr") String fmacaddr);

  @FormUrlEncoded
  @POST("/lock/bindByQrcode")
  Observable<DHBaseResult> bindByQrcode(@Field("atoken") String atoken, @Field("code") String code);
}
