package com.elvavik.atlas.rev;

import com.elvavik.atlas.entity.Notice;

import java.util.List;

/**
 * Reply of system/notice: one page of notices and the total count.
 */
public class NoticeRev extends Result {

    /**
     * Notices sit two levels deep: data.data is the page, data.total counts every notice.
     */
    private NoticePage data;

    public NoticePage getData() {
        return data;
    }

    public static class NoticePage {

        private List<Notice> data;
        private int total;

        public List<Notice> getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }
    }
}
