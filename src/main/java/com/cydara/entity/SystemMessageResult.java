/*
 * Holds a record count, a surplus value, a recommend flag and the list RL of SystemMessage items,
 * each a public field with accessors. SystemMessage sorts newest first by time and counts two
 * messages as the same when their msgId values match. Sorting RL, and calls such as contains or
 * remove on it, therefore follow those two rules.
 */
package com.cydara.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemMessageResult extends HttpResult {

    //记录数
    public String RecordCount;
    public String Surplus;
    //推荐标志
    public String RecommendFlag;
    /**
     * Starts as an empty list, so getRL returns non-null until setRL replaces it, possibly with
     * null.
     */
    public List<SystemMessage> RL = new ArrayList<>();


    public String getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(String recordCount) {
        RecordCount = recordCount;
    }

    public String getSurplus() {
        return Surplus;
    }

    public void setSurplus(String surplus) {
        Surplus = surplus;
    }

    public String getRecommendFlag() {
        return RecommendFlag;
    }

    public void setRecommendFlag(String recommendFlag) {
        RecommendFlag = recommendFlag;
    }

    public List<SystemMessage> getRL() {
        return RL;
    }

    public void setRL(List<SystemMessage> RL) {
        this.RL = RL;
    }

    /**
     * Leaves out the inherited HttpResult fields.
     */
    @Override
    public String toString() {
        return "SystemMessageResult{" +
                "RecordCount='" + RecordCount + '\'' +
                ", Surplus='" + Surplus + '\'' +
                ", RecommendFlag='" + RecommendFlag + '\'' +
                ", RL=" + RL +
                '}';
    }

    /**
     * Implements raw Comparable, so compareTo takes Object and casts it; comparing with anything
     * other than a SystemMessage throws ClassCastException.
     */
    public static class SystemMessage implements Serializable,Comparable{
        public String msgId;
        public String title;
        public String content;
        public long time;
        public String picture_url;
        public String picture_in_url;

        // newest first
        @Override
        public int compareTo(Object o) {
            SystemMessage obj = (SystemMessage)o;
            // Orders by descending time: with times 200 and 100 this returns -1, so the message at
            // 200 comes first; equal times give 0.
            if(this.time>obj.time){
                return -1;
            }else if(this.time<obj.time){
                return 1;
            }else{
                return 0;
            }
        }

        /**
         * Compares msgId only, through TextUtils.equals, which also counts two null ids as equal;
         * title, content and time do not affect the result.
         */
        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof SystemMessage)){
                return false;
            }
            SystemMessage param =(SystemMessage)obj;
            if(TextUtils.equals(msgId, param.msgId)){
                return true;
            }else
              return false;
        }

        @Override
        public String toString() {
            return "SystemMessage{" +
                    "msgId='" + msgId + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", time=" + time +
                    ", picture_url='" + picture_url + '\'' +
                    ", picture_in_url='" + picture_in_url + '\'' +
                    '}';
        }
    }
}
