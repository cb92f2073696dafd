/*
 * Plain two-level bean mirroring the reply: status at the top, and a nested static Data with the
 * paging numbers and the list of likers.
 */
package com.telrelia.fishing.api;

import java.util.List;

/**
 * Reply of /v1/mblog/getLikeMblogMemberList: {status, data:{begin_value, page_size, total_count,
 * list:[MblogPraiseItem]}}.
 */
public class MblogPraiseResult {
    private int status;
    /**
     * Null until set, so getData returns null when the reply lacks data.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * begin_value, page_size and total_count are copied as sent; no next-page value is
         * computed here.
         */
        private int begin_value;
        private int page_size;
        private int total_count;
        /**
         * Null when the list key is absent, not an empty list.
         */
        private List<MblogPraiseItem> list;

        public int getBegin_value() {
            return begin_value;
        }

        public void setBegin_value(int begin_value) {
            this.begin_value = begin_value;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<MblogPraiseItem> getList() {
            return list;
        }

        public void setList(List<MblogPraiseItem> list) {
            this.list = list;
        }
    }
}
