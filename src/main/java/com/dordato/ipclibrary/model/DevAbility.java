/*
 * Plain holder of a device's feature flags, three reserve integers and its model number. All
 * fields are public and mutable, and the class has no methods. Every flag starts as false and
 * every integer as 0 until some code sets it. CommonUtil compares model with 313 and 315 to tell
 * the platforms apart.
 */
package com.dordato.ipclibrary.model;

public class DevAbility {
    /**
     * Each enable flag below defaults to false, so a field that is never set reads as an absent
     * feature.
     */
    public boolean enableSD;
    public boolean enableOutdoor;
    public boolean enablePT;
    public boolean enableZoom;
    public boolean enableRS485;
    public boolean enableIOAlarm;
    public boolean enableOnvif;
    public boolean enableP2P;
    public boolean enableWPS;
    public boolean enableAudio;
    public boolean enableTalk;
    public boolean enableDuplexVoice;
    public boolean enableNetworkAdapter;
    public boolean enableStreamMode;
    public boolean enableMotionArea;
    public boolean enableOneKeyCall;
    public boolean enableNightVisionSchedule;
    public boolean enableDropboxStorage;
    public boolean enableBaiduPush;
    public boolean enableZendevoPush;
    public boolean enableZendevoStorage;
    public boolean enableZendevoRichPush;
    public boolean enableAlexa;
    public boolean enable24HStorage;
    public boolean enableRecordTimeSet;
    public boolean enablePresetCruise;
    public boolean enableSmartHome;
    public boolean enableOutSideDetect;
    public boolean enableAudioDetect;
    public boolean enableTemperatureDetect;
    public boolean enableHumidityDetect;
    public boolean enablePIRDetect;
    public boolean enableIVDetect;
    public boolean enableHumanDetect_aiwinn;
    public boolean enableHumanDetect_sanko;
    public boolean enableBabyMusic;
    public boolean enableChipEncrypt;
    public boolean enableSoftAP;
    public boolean enableEZLink;
    public boolean enablePPPoE;
    public boolean enableNightIRCut;
    public boolean enableDistortion;
    public boolean enableRecord;
    public boolean enableReboot;
    public boolean enableDefend;
    public boolean enableLEDLight;
    public boolean enableNightLight;
    public boolean enableVolume;
    public boolean enableHDR;
    public boolean enableWDR;
    public boolean enableVoiceTip;
    public boolean enable2MotorsAutoFocus;
    public boolean enablePTCruise;
    /**
     * These reserve values are kept as whole integers; this class does not split them into bits.
     */
    public int reserveFlag1;
    public int reserveFlag3;
    public int reserveFlag4;
    /**
     * The device model from getModel.
     */
    public int model;
}
