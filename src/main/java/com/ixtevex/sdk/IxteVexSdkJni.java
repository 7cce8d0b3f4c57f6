package com.ixtevex.sdk;

/**
 * 安防sdk
 */
public class IxteVexSdkJni {

  static {
    // A load failure is only printed, so class initialization still succeeds. The first native
    // call then throws UnsatisfiedLinkError.
    try {
      // On Android the name maps to libIxteVexSdkJni.so through System.mapLibraryName.
      System.loadLibrary("IxteVexSdkJni");
    } catch (UnsatisfiedLinkError e) {
      e.printStackTrace();
    }
  }

  /**
   * 登录设备
   *
   * @param context SDK句柄
   * @param timeout 等待超时
   * @return 错误码：
   *         0     成功
   *         1     失败
   *         2     句柄已失效
   *         3     用户名或密码错误
   *         4     参数错误
   *         5     调用API时间间隔太短
   *         6     被拒绝访问
   *         7     被锁定
   *         8     达到最大用户连接数
   *
   *         13    未知错误
   *         16    无操作权限
   */
  public static native int login(int context, int timeout);

  /**
   * 退出登陆
   *
   * @param context SDK句柄
   */
  public static native void logout(int context);

  /**
   * 发送命令
   *
   * @param context     SDK句柄
   * @param command     待发送的命令
   * @param reqContent    发送内容
   * @param response 返回的结果
   * @param timeout   等待超时
   * @return 错误码，见 Result
   */
  public static native int sendCommand(int context, int command, String reqContent, Response response, int timeout);

  /**
   * 打开视频
   *
   * @param context         SDK句柄
   * @param args          视频参数
   * @param streamType    码流类型
   * @param videoId        通道号
   * @return 错误码，0成功，其他失败
   */
  public static native int openVideo(int context, OpenVideoArgs args, int streamType, int videoId);

  /**
   * 关闭视频
   * @param context SDK句柄
   * @return 错误码
   */
  public static native int closeVideo(int context, int streamType, int videoId);

  /**
   * 打开音频
   * @param context SDK句柄
   * @return 错误码
   */
  public static native int openAudio(int context, int streamType, int audioFormat, int videoId);

  /**
   * 关闭音频
   * @param context SDK句柄
   * @return 错误码
   */
  public static native int closeAudio(int context, int streamType, int videoId);


  /**
   * 打开对讲
   *
   * @param context             SDK句柄
   * @param option              对讲选项
   * @return 错误码
   */
  public static native int openTalk(int context, int streamType, int option);

  /**
   * 关闭对讲
   *
   * @param context             SDK句柄
   * @return 错误码
   */
  public static native int closeTalk(int context, int streamType, int option);


  /**
   * 打开回放码流
   *
   * @param context 句柄
   * @param args 参数
   * @return 错误码
   */
  public static native int openPlayback(int context, OpenPlaybackArgs args, int streamType, int option);

  /**
   * 关闭回放码流
   *
   * @param context 句柄
   * @param args 参数
   * @return 错误码
   */
  public static native int closePlayback(int context, ClosePlaybackArgs args, int streamType, int option);

  /**
   * 回放暂停
   *
   * @param context 句柄
   * @param args 参数
   * @return 错误码
   */
  public static native int playbackPause(int context, PlaybackPauseArgs args, int streamType);

  /**
   * 回放恢复播放
   *
   * @param context 句柄
   * @param args 参数
   * @return 错误码
   */
  public static native int playbackResume(int context, PlaybackResumeArgs args, int streamType);

  /**
   * 回放seek
   *
   * @param context 句柄
   * @param args 参数
   * @param timeout 超时
   *
   * @return 错误码
   */
  public static native int playbackSeek(int context, PlaybackSeekArgs args, int streamType, int timeout);

  /**
   * 获取录像文件列表
   *
   * @param context             SDK句柄
   * @param args   查询参数
   * @param result 输出参数，录像列表
   * @return 错误码
   */
  public static native int getPlaybackRecordList(int context, GetPlaybackListArgs args, PlaybackRecordListArgs result, int streamType, int start);

  /**
   * 对外接口
   * 获取最新回放码流帧
   *
   * @param context SDK句柄
   * @param data    帧数据
   * @param state   状态
   * @return 错误码
   */
  public static native int getPlaybackRawStreamData(int context, int type, FrameData data, IxteVexInteger state, int vid);

  /**
   * 对外接口
   * 获取最新回放码流帧
   *
   * @param context SDK句柄
   * @param data    帧数据
   * @param state   状态
   * @return 错误码
   */
  public static native int getPlaybackStreamData(int context, int type, FrameData data, IxteVexInteger state, int streamType, int vid);

  /**
   * 对外接口
   * 获取h264解码后的帧数据
   *
   * @param context   SDK句柄
   * @param yBuf      y分量
   * @param uBuf      u分量
   * @param vBuf      v分量
   * @param width     视频宽
   * @param height    视频高
   * @param yStride   line y的行宽
   * @param uStride   line u的行宽
   * @param vStride   line v的行宽
   * @param frameType 帧类型：I帧or P帧
   * @return 错误码
   */
  public static native int getPlaybackStreamYUV420P(int context, byte[] yBuf, byte[] uBuf, byte[] vBuf, IxteVexInteger width, IxteVexInteger height,
                                                    IxteVexInteger yStride, IxteVexInteger uStride, IxteVexInteger vStride, IxteVexInteger frameType, IxteVexInteger frameIdx,
                                                    IxteVexLong seconds, int videoId);

  /**
   * 对外接口
   * 获取最新码流帧
   *
   * @param context SDK句柄
   * @param data    帧数据
   * @param state   状态
   * @return 错误码
   */
  public static native int getRawStreamData(int context, int type, FrameData data, IxteVexInteger state, int vid);

  /**
   * 对外接口
   * 获取最新码流帧
   *
   * @param context SDK句柄
   * @param data    帧数据
   * @param state   状态
   * @return 错误码
   */
  public static native int getStreamData(int context, int type, FrameData data, IxteVexInteger state, int streamType, int vid);

  /**
   * 对外接口
   * 获取h264解码后的帧数据
   *
   * @param context   SDK句柄
   * @param yBuf      y分量
   * @param uBuf      u分量
   * @param vBuf      v分量
   * @param width     视频宽
   * @param height    视频高
   * @param yStride   line y的行宽
   * @param uStride   line u的行宽
   * @param vStride   line v的行宽
   * @param frameType 帧类型：I帧or P帧
   * @return 错误码
   */
  public static native int getStreamYUV420P(int context, byte[] yBuf, byte[] uBuf, byte[] vBuf, IxteVexInteger width, IxteVexInteger height,
                                           IxteVexInteger yStride, IxteVexInteger uStride, IxteVexInteger vStride, IxteVexInteger frameType, int videoId);

  /**
   * 对外接口
   * 发送talk音频数据
   *
   * @param context SDK句柄
   * @param buf    数据
   * @return 错误码
   */
  public static native int sendTalkData(int context, byte[] buf, int option, int timeout);

  /**
   * 开始录像
   *
   * @param context       SDK句柄
   * @param streamType    码流类型
   * @param path          文件路径
   * @return 错误码
   */
  public static native int startRecord(int context, int streamType, String path, int frameType, int option);

  /**
   * Pass the same streamType that was given to startRecord for this handle. No path is needed
   * here.
   */
  public static native int stopRecord(int context, int streamType);

  /**
   * SDK全局初始化函数
   */
  public static native void init();

  /**
   * 获取SDK版本
   *
   * @return 版本
   */
  public static native String version();


  /**
   * 创建SDK上下文(句柄)，用于执行各接口的处理环境
   *
   * @param server 设备地址
   * @param port     端口
   * @param username 用户名
   * @param password 密码
   * @param devId P2P设备Id
   * @param mode P2P模式，可选值为P2PMode里面的值
   * @return SDK上下文(句柄)
   */
  public static native int create(Url server, String port,
                                  String username, String password, String devId, int mode);

  /**
   * 创建SDK上下文(句柄)，用于执行各接口的处理环境
   *
   * @param server 设备地址
   * @param port     端口
   * @param username 用户名
   * @param password 密码
   * @param devId P2P设备Id
   * @param mode P2P模式，可选值为P2PMode里面的值
   * @param timeout  接口超时时长
   *
   * @return SDK上下文(句柄)
   */
  public static native int createEx(Url server, String port,
                                    String username, String password, String devId, int mode, int timeout);

  /**
   * 创建SDK上下文(句柄)，用于执行各接口的处理环境
   *
   * @param server 设备地址
   * @param port     端口
   * @param username 用户名
   * @param password 密码
   * @param devId P2P设备Id
   * @param mode P2P模式，可选值为P2PMode里面的值
   * @param platform 平台，可选值为PlatformType里面的值
   * @param timeout  接口超时时长
   *
   * @return SDK上下文(句柄)
   */
  public static native int createEx1(Url server, String port,
                                     String username, String password, String devId, int mode, int platform, int timeout);

  /**
   * Releases a handle returned by create, createEx or createEx1. Handles are plain ints with no
   * Java-side tracking, so callers must drop their copies after this.
   */
  public static native void destroy(int handle);


  /**
   * 对外接口
   *
   * @param handle SDK上下文
   *
   * @return sdk version
   */
  public static native int devSdkVer(int handle);

  /**
   * log打印
   *
   * @param handle
   * @param path
   * @param level
   */
  public static native void setLog(int handle, String path, int level);

  /**
   * 设置SDK信息回调
   *
   * @param handle SDK上下文
   * @param callback 回调
   */
  public static native int setEventCallback(int handle, EventCallback callback);

  /**
   * 获取设备型号
   *
   * @param handle
   * @param integer
   * @return
   */
  public static native int getModel(int handle, IxteVexInteger integer, int videoId);

  // Callback function for stream delivery
  public static native int setPlaybackStreamCallback(int handle, StreamCallback callback, int streamType, int streamId);

  /**
   * This is push-style delivery. The alternative is polling with getStreamData or
   * getRawStreamData.
   */
  public static native int setStreamCallback(int handle, StreamCallback callback, int streamType, int streamId);

  /**
   * snapshot
   *
   **/
  public static native int netSnapPicture(int handle, String path, int videoId);

  /**
   * get access level for user
   *
   * @param context SDK上下文
   * @param integer 输出参数，权限等级
   *
   * @return 错误码
   */
  public static native int getPermissionLevel(int context, IxteVexInteger integer);

  /**
   * Static and handle-free, so it acts on the process-wide LAN search used by discovery, not on
   * one device.
   */
  public static native void stopDiscovery();

  /**
   * Handle-free like stopDiscovery. It affects the same global search that discovery and
   * getDiscoveryState use.
   */
  public static native void restartDiscovery();

  /**
   * Takes the same int handle as login and sendCommand. The answer is an int status, not a
   * boolean.
   */
  public static native int checkHandle(int context);

  /**
   * This is a per-handle setting with a void return, so an out-of-range max gives no error code
   * back.
   */
  public static native void setHeartBeatMaxInterval(int context, int max);


  /**
   * Per-handle setting. The address is passed as a plain string and no status is returned.
   */
  public static native void setZendevoDispatchSvr(int context, String addr);

  /**
   * 局域网搜索
   *
   * @param node     输出参数，搜索结果
   * @param time_out 超时
   */
  public static native int discovery(DiscoveryNode[] node, int time_out);

  /**
   * Reports the state of the global LAN search. It takes no handle and no timeout.
   */
  public static native int getDiscoveryState();

  /**
   * @param context  SDK上下文
   * @param url      请求地址
   * @param response 返回的结果
   * @param timeout  设置超时间
   * @return 错误码
   */
  public static native int doCGI(int context, String url, Response response, int timeout);

  /**
   * 获取连接信息
   *
   * @param context SDK上下文
   * @param info   输出参数
   * @return 错误码，0成功
   */
  public static native int getConnectionInfo(int context, ConnectionInfo info);

  /**
   * 获取最新的事件
   *
   * @param context SDK上下文
   * @param event   输出参数，事件对象
   * @return 错误码
   */
  public static native int getEvent(int context, Event event);

  /**
   * 对外接口.
   *
   * @param context    SDK上下文
   * @param pixelBuf  像素缓冲区
   * @param maxLength 像素区长度
   * @param imgPath   图片路径
   * @param videoId   通道号
   * @return 错误码
   */
  public static native int snapshotRawVideoData(int context, byte[] pixelBuf, int maxLength, String imgPath, int videoId);


  /**
   * 对外接口
   * 关键帧转图片
   *
   * @param context      SDK上下文
   * @param frame        输入参数，关键帧数据
   * @param file_suffix 输入参数，保存的文件路径
   * @param length       输入参数，关键帧长度
   * @return 错误码
   */
  public static native int keyFrame2Picture(int context, byte[] frame, byte[] file_suffix, IxteVexInteger length, int videoId);

  /**
   * set cpu count
   *
   * @param context SDK上下文
   * @param n       输入参数，cpu个数
   * @return 错误码
   */
  public static native int setCPUCount(int context, int n);

  /**
   * 下载录像
   *
   * @param context  句柄
   * @param records  录像
   * @param path     文件目录
   * @param videoId 通道号
   * @return 错误码
   */
  public static native int downloadRecord(int context, DownloadRecord records, String path, int videoId);

  /**
   * 取消录像下载
   *
   * @param context 句柄
   */
  public static native void downloadRecordCancel(int context);

  /**
   * ts文件转封装为mp4
   *
   * @param fileName  输入ts文件路径
   * @param fileName1 输出mp4文件路径
   */
  public static native void ts2mp4(String fileName, String fileName1, int option);

  // mstar challenge
  public static native int mstarAecChallenge(int handle, byte[] srcdata, int srclen, byte[] dstdata, IxteVexInteger dstlen, int timeout);
  /**
   * None of the Aec calls below take a handle, so the handle set here is shared by all of them.
   * Call this before AecOpenAudio or AecOpenTalk.
   */
  public static native int AecSetHandle(int handle);
  /**
   * Counterpart to AecSetHandle. It ends the session that the argument-less Aec calls act on.
   */
  public static native int AecQuit();

  /**
   * AecOpenAudio and AecOpenTalk pair with AecCloseAudio and AecCloseTalk below.
   */
  public static native int AecOpenAudio();
  public static native int AecOpenTalk();

  /**
   * Closes what the matching Aec open started, on the handle last given to AecSetHandle.
   */
  public static native int AecCloseAudio();
  public static native int AecCloseTalk();

  /**
   * Unlike sendTalkData, this takes no buffer and no timeout.
   */
  public static native int AecSendTalkData();
  public static native int AecRunAlTalk();
}
