/*
 * Holder of one event, with its id, device, notice type, message and timestamp, all as strings.
 * Unlike most answers here it does not extend HttpResult, so it carries no error code.
 */
package com.cydara.entity;

/**
 * One cloud event message of a device.
 */
public class VasCloudAlarmResult {
    private String msgid;
    private String device_id;
    private String notice_type;
    private String message;
    /**
     * Held as text and not parsed in this class.
     */
    private String n_timestamp;

    public String getMsgid() {
        return msgid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public String getMessage() {
        return message;
    }

    public String getN_timestamp() {
        return n_timestamp;
    }
}
