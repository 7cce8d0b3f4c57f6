/*
 * Builds the fixed lists of SettingConfigure entries behind the host settings menus: top-level
 * host settings, wireless accessory categories, query-setting items, numbered emergency, medical
 * and fire entries, languages and siren volume levels. Every title is resolved through the Context
 * given to the constructor, so titles follow that Context's resources at the moment a getter runs.
 * Each getter allocates and returns a new ArrayList, so a caller may change its result without
 * affecting later calls. No entry gets command data, a nested configuration or a selectable count;
 * those stay null or zero until a caller fills them in.
 */
package com.elvavik.atlas.entity;

import android.content.Context;

import com.elvavik.atlas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机语言、主机布防延时、主机报警延时、主机撤防延时、主机报警音量、主机警号关闭时间、主机温度报警、无线配件、可视对讲、相位网络、
 * 查询设置功能、防拆状态、校正时钟、WIFI设置、布防地址、绑定电话号码、系统密码、
 * 解锁密码、主机地址；
 */
public class Configuras {
    /**
     * Every getter uses this to look up string resources, and each one calls getString on it, so
     * it must be non-null before any getter runs.
     */
    private Context context;

    /**
     * Stores the reference as given, with no null check; a null here fails only later, on the
     * first getString call inside a getter.
     */
    public Configuras(Context context) {
        this.context = context;
    }

    /**
     * 主机语言、主机布防延时、主机报警延时、主机撤防延时、主机报警音量、主机警号关闭时间、主机温度报警、无线配件、可视对讲、相位网络、
     * 查询设置功能、防拆状态、校正时钟、WIFI设置、布防地址、绑定电话号码、系统密码、 解锁密码、主机地址；
     */
    public List<SettingConfigure> getFirstConfig() {
        // Produces nineteen entries whose positions follow add order, so index 0 is the language
        // item and index 18 the host address item; any caller that looks entries up by index must
        // change in step with an insert or removal here.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        // The five-argument form passes null command data, no nested configuration and a
        // selectable count of zero, which leaves the same field values the two-argument
        // constructor would.
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_language), null, null, 0));
        // This and the next four entries (the three delays, siren volume and siren close time) are
        // the only ones in this list created with isExpand false; every other entry here is true.
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_arm_delay), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_alarm_delay), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_disarm_delay), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_siren_volume), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_siren_close_time), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_room_temperature_alarm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_wireless_accessories), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_visual_intercom), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_phone_net), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_inquire_set_function), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_siren_status), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_modify_time), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_wifi_set), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_move_address), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_sms_dail_number), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_system_password), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_unlock_shield), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_host_address), null, null, 0));


        return list;
    }

    /**
     * 遥控器、应急按键、医疗求助、火警报警、非法入侵、进水报警、另一个
     */
    public List<SettingConfigure> getWirelessConfig() {
        // Returns seven expandable category entries; getNetworkConfig builds the same titles in
        // the same order with the two-argument constructor and ends with identical field values.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_remote), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_help), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_illegal_invasion), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_water_alarm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_another), null, null, 0));
        return list;
    }

    /**
     * 遥控器、应急按键、医疗求助、火警报警、非法入侵、进水报警、另一个，以及两个空白项
     */
    public List<SettingConfigure> getVisualTallConfig() {
        // Builds nine expandable entries: the same seven categories as getWirelessConfig, followed
        // by two with empty titles.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        // The shorter constructor leaves cmdData, nextConfig and nextConfigJson null and selectNum
        // 0, matching the five-argument calls used elsewhere.
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_remote)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_help)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_illegal_invasion)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_water_alarm)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_another)));
        // The two blank entries still count toward the list size and occupy indices 7 and 8;
        // getJson on them emits an empty cmdTitle string.
        list.add(new SettingConfigure(true, ""));
        list.add(new SettingConfigure(true, ""));
        return list;
    }

    /**
     * 查询设置功能的各个子项
     */
    public List<SettingConfigure> getSettingQereyConfig() {
        // Twenty expandable entries for the query-settings sub-menu, indexed 0 to 19 in add order,
        // each with null command data and a count of zero until a caller sets them.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_gsm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_wifi), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_wireless), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_doorwindow_arm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_power), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_power_open), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_sms_hint), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_arm_siren), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_siren_volume), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_arm_delay_time), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_alarm_delay_time), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_diarm_delay_time), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_siren_long_voice), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_timing_arm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_timing_diarm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_timing_home_arm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_tcpip), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_wire_long_alarm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_temperature_alarm), null, null, 0));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_set_inquiry_anybody_hint), null, null, 0));
        return list;
    }

    /**
     * "应急按键1" ,"应急按键2" ,"应急按键3" ,"应急按键4"
     * ,"应急按键5" ,"应急按键6" ,"应急按键7" ,"应急按键8"
     */
    public List<SettingConfigure> getDangerConfig() {
        // Eight expandable entries, each title taken from its own string resource rather than
        // formatted from a shared one, so adding another position needs another resource.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_1)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_2)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_3)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_4)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_5)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_6)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_7)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button_8)));
        return list;
    }

    /**
     * "医疗求助1" ,"医疗求助2" ,"医疗求助3" ,"医疗求助4"
     * ,"医疗求助5" ,"医疗求助6" ,"医疗求助7" ,"医疗求助8"
     */
    public List<SettingConfigure> getMedicalConfig() {
        // Same shape as getDangerConfig: eight expandable entries, with indices 0 to 7 mapping to
        // resources suffixed 1 to 8.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_1)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_2)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_3)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_4)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_5)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_6)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_7)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_call_8)));
        return list;
    }

    /**
     * "火警1" ,"火警2" ,"火警3" ,"火警4" ,"火警5"
     * ,"火警6" ,"火警7" ,"火警8"
     */
    public List<SettingConfigure> getFireAlarmConfig() {
        // Eight fire-alarm entries built the same way; list index i holds the resource with suffix
        // i + 1, so index 0 uses the suffix _1 and index 7 uses _8.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_1)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_2)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_3)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_4)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_5)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_6)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_7)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm_8)));
        return list;
    }

    /**
     * 遥控器、应急按键、医疗求助、火警报警、非法入侵、进水报警、另一个
     */
    public List<SettingConfigure> getNetworkConfig() {
        // Returns a separate list with the same seven titles and flags as getWirelessConfig; the
        // two lists share no entry objects, so changing one leaves the other untouched.
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_remote)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_emergency_button)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_medical_help)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_fire_alarm)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_illegal_invasion)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_water_alarm)));
        list.add(new SettingConfigure(true, context.getString(R.string.Configuras_host_another)));
        return list;
    }

    /**
     * Six language entries, all with isExpand false, ordered Chinese, English, Spanish, Russian,
     * French, German by resource name; a caller matching a language by index depends on this
     * order.
     */
    public List<SettingConfigure> getLanguageConfig() {
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_chinese), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_english), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_spanish), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_russian), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_french), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_german), null, null, 0));
        return list;
    }

    /**
     * Three siren levels, none expandable: low at index 0, middle at 1 and high at 2.
     */
    public List<SettingConfigure> getVolumeConfig() {
        List<SettingConfigure> list = new ArrayList<SettingConfigure>();
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_siren_low), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_siren_middle), null, null, 0));
        list.add(new SettingConfigure(false, context.getString(R.string.Configuras_host_siren_high), null, null, 0));
        return list;
    }
}
