/*
 * Declares the doorbell calls of the cloud as a Retrofit interface. Each method is a POST whose
 * answer arrives as an RxJava Observable, holding either a DHBaseResult or a raw JsonObject.
 * getDoorbellLeaveMessageWaitTime has no fields and so carries no @FormUrlEncoded, since Retrofit
 * rejects a form-encoded method without any @Field.
 */
package com.callavex.http.service;

import com.callavex.http.DHBaseResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DHDoorbellService {

  //unbind a device
  @FormUrlEncoded
  @POST("/device/unbind")
  Observable<DHBaseResult> unbindDevice(@Field("fdeviceid") String deviceid);

  //the device's song list
  @FormUrlEncoded
  @POST("/song/list")
  Observable<JsonObject> getDeviceSongList(@Field("flang") String flang, @Field("fmodel") String fmodel,
      @Field("pagesize") String pagesize, @Field("pageno") String pageno);

  //device info
  @FormUrlEncoded
  @POST("/device/info")
  Observable<JsonObject> getDeviceInfo(@Field("fdeviceid") String deviceid);

  //update the bell's info
  @FormUrlEncoded
  @POST("/bell/update")
  Observable<DHBaseResult> updateDeviceInfo(@Field("fdeviceid") String deviceid, @Field("fbellname") String fbellname,
      @Field("fvolumeout") String fvolumeout, @Field("fvolumein") String fvolumein, @Field("fmusicno") String fmusicno);

  //how long the doorbell waits before taking a message
  @POST("/bell/info")
  Observable<JsonObject> getDoorbellLeaveMessageWaitTime();

  /**
   * This call and the next three identify the bell by fbarcode, while the earlier device calls use
   * fdeviceid.
   */
  @FormUrlEncoded
  @POST("/bell/getAlarmInfo")
  Observable<JsonObject> getAlarmInfo(@Field("fbarcode") String fbarcode);

  @FormUrlEncoded
  @POST("/bell/getTimeZone")
  Observable<JsonObject> getTimeZone(@Field("fbarcode") String fbarcode);

  @FormUrlEncoded
  @POST("/bell/getVideoFormat")
  Observable<JsonObject> getVideoFormat(@Field("fbarcode") String fbarcode);

  /**
   * All seven values are Strings, so a setting passed as null is left out of the form rather than
   * sent empty.
   */
  @FormUrlEncoded
  @POST("/bell/setVideobellAttr")
  Observable<DHBaseResult> setVideobellAttr(@Field("jsondata") String jsondata, @Field("fbarcode") String fbarcode,
      @Field("rectime") String rectime, @Field("alarm") String alarm, @Field("silencemode") String silencemode,
      @Field("leavemsgwait") String leavemsgwait, @Field("socket") String socket);

  @FormUrlEncoded
  @POST("/bell/getRemoteRecordList")
  Observable<JsonObject> getRemoteRecordList(@Field("jsondata") String jsondata, @Field("fbarcode") String fbarcode,
      @Field("stime") String stime, @Field("etime") String etime, @Field("pagecount") String pagecount);
}
