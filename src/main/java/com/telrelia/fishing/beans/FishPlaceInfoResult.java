/*
 * Maps the pond list reply in two levels: status and data at the top, and the ponds inside the
 * nested Data. A caller reaches them by getData().getList(), and either step can be null when the
 * reply lacks that key.
 */
package com.telrelia.fishing.beans;

import java.util.List;

/**
 * Reply of /v1/diaodian/getPondList_V2: {status, data:{list:[FishPlaceInfo]}}.
 */
public class FishPlaceInfoResult {
    private int status;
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

    /**
     * Static, so fastjson can create it on its own without an enclosing FishPlaceInfoResult
     * instance.
     */
    public static class Data {
        private List<FishPlaceInfo> list;

        public List<FishPlaceInfo> getList() {
            return list;
        }

        public void setList(List<FishPlaceInfo> list) {
            this.list = list;
        }
    }
}
