package com.elvavik.atlas.entity;

import java.util.List;

/**
 * A page of a gateway's alarm records (Gson): data holds the records, total how many there are.
 */
public class AlertList {

    /**
     * Gson fills these fields by name from the server's keys; total counts every alarm, so it may
     * exceed the size of data.
     */
    private int total;
    private List<Alert> data;

    public int getTotal() {
        return total;
    }

    public List<Alert> getData() {
        return data;
    }

    /** One alarm that a device of the gateway raised. */
    public static class Alert {
        /**
         * Every field stays as the server's text; a key missing from the reply leaves its field
         * null.
         */
        private String id;
        private String gwid;
        private String gwname;
        private String deviceid;
        private String type;
        private String title;
        private String time;

        public String getId() {
            return id;
        }

        public String getGwid() {
            return gwid;
        }

        public String getGwname() {
            return gwname;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
