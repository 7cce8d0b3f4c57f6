/*
 * Models a sharing guest list as a list of GuestListBean entries plus count and maximum values
 * that arrive as strings. The int getters parse those strings, and getGuestCount prefers the live
 * list size, so removeGuest lowers the count at once. getCanShareCount works out the remaining
 * slots from maximum minus count rather than returning the stored CanShareCount. GuestListBean
 * identity is its GuestID, and removeGuest depends on that to find the entry to drop.
 */
package com.cydara.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGuestListResult extends HttpResult implements Serializable {

    /**
     * Defaults to "0"; getGuestCount reads it only when GuestList is null.
     */
    private String GuestCount = "0"; //共享成员个数
    private ArrayList<GuestListBean> GuestList; //用户列表
    /**
     * Defaults to "10"; if it is set to a string that is not an integer, getGuestMax yields 0.
     */
    private String GuestMax = "10"; //最大支持个数

    /**
     * getCanShareCount does not return this field; it works out its value from getGuestMax and
     * getGuestCount.
     */
    private int CanShareCount; //剩余可共享数量


    /**
     * Returns the list size whenever GuestList is non-null, even if that differs from GuestCount;
     * only without a list does it parse GuestCount, so a null list with "3" gives 3.
     */
    public int getGuestCount() {
        if (GuestList != null) {
            return GuestList.size();
        }
        // Stays 0 when parsing fails, and parseInt also throws NumberFormatException for null, so
        // a null GuestCount gives 0 as well.
        int count = 0;
        try {
            count = Integer.parseInt(GuestCount);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestCount error :" + GuestCount);
        }
        return count;
    }

    public void setGuestCount(String guestCount) {
        GuestCount = guestCount;
    }

    public ArrayList<GuestListBean> getGuestList() {
        return GuestList;
    }

    public void setGuestList(ArrayList<GuestListBean> guestList) {
        GuestList = guestList;
    }

    /**
     * Parses GuestMax and returns 0, with a log entry, if it is null or not an integer.
     */
    public int getGuestMax() {
        int max = 0;
        try {
            max = Integer.parseInt(GuestMax);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestMax error :" + GuestMax);
        }
        return max;
    }

    public void setGuestMax(String guestMax) {
        GuestMax = guestMax;
    }


    /**
     * Clamped at zero: with a maximum of 10 and 12 guests it returns 0 rather than -2, and with
     * the defaults and an empty list it returns 10 - 0 = 10.
     */
    public int getCanShareCount() {
        return Math.max(getGuestMax() - getGuestCount(), 0);
    }


    public void setCanShareCount(int canSharelCount) {
        CanShareCount = canSharelCount;
    }

    /**
     * Removes the first entry equal to guest, matched by GuestID through GuestListBean.equals; a
     * guest with an empty GuestID matches nothing, so it is never removed this way.
     */
    public void removeGuest(GuestListBean guest) {
        if (GuestList != null && GuestList.size() > 0) {
            GuestList.remove(guest);
        }
    }

    @Override
    public String toString() {
        return "GetGuestListResult{" +
                super.toString() +
                "GuestCount='" + GuestCount + '\'' +
                ", GuestList=" + GuestList +
                '}';
    }


    /**
     * One guest entry; every value is held as a string, and the numeric getters parse it each time
     * they are called.
     */
    public static class GuestListBean implements Serializable {
        private String GuestID;
        private String ImageID;
        private String ImageURL;
        private String Permission;
        private String Name;
        private String NickName;
        private String CreateTime;
        private String Status;  //状态值参照Status
        private String SupportPermission;//可支持的权限

        public String getGuestID() {
            return GuestID;
        }

        public void setGuestID(String guestID) {
            GuestID = guestID;
        }

        public String getImageID() {
            return ImageID;
        }

        public void setImageID(String imageID) {
            ImageID = imageID;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        /**
         * Requires Permission to hold a valid long; unlike getStatus and getSupportPermission, a
         * null or non-numeric value throws NumberFormatException to the caller.
         */
        public long getPermission() {
            return Long.parseLong(Permission);
        }

        public void setPermission(String permission) {
            Permission = permission;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        /**
         * Falls back to 0, the same as Status.DEFAUlT, when the string is null or not an integer.
         */
        public int getStatus() {
            try {
                return Integer.parseInt(Status);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public void setStatus(String status) {
            Status = status;
        }


        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }


        /**
         * Returns 0 when the string is null or not a valid long.
         */
        public long getSupportPermission() {
            try {
                return Long.parseLong(SupportPermission);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public void setSupportPermission(String supportPermission) {
            SupportPermission = supportPermission;
        }

        /**
         * Two entries are equal only when both have a non-empty GuestID and the IDs match; an
         * entry with an empty or null ID equals no entry at all.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof GuestListBean) {
                GuestListBean other = (GuestListBean) obj;
                if (TextUtils.isEmpty(this.GuestID) || TextUtils.isEmpty(other.GuestID)) {
                    return false;
                }
                return this.GuestID.equals(other.getGuestID());
            }
            return false;
        }

        /**
         * Matches equals: equal entries share a non-empty GuestID and so get the same hash, and
         * entries without an ID all hash to 0.
         */
        @Override
        public int hashCode() {
            if (TextUtils.isEmpty(this.GuestID)) {
                return 0;
            }
            return GuestID.hashCode();
        }


        @Override
        public String toString() {
            return "GuestListBean{" +
                    "GuestID='" + GuestID + '\'' +
                    ", ImageID='" + ImageID + '\'' +
                    ", ImageURL='" + ImageURL + '\'' +
                    ", Permission='" + Permission + '\'' +
                    ", Name='" + Name + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    ", Status='" + Status + '\'' +
                    ", NickName='" + NickName + '\'' +
                    ", SupportPermission='" + SupportPermission + '\'' +
                    '}';
        }
    }


    /**
     * Named values for the integer that GuestListBean.getStatus returns, as the comment on its
     * Status field says.
     */
    public static class Status {
        public static final int DEFAUlT = 0;
        public static final int NEW_ADD = 1;
        public static final int ALREADY_PULL = 2;
        public static final int READ = 3;
        public static final int REJECT = 4;
        public static final int IGNORE = 5;
    }

}
