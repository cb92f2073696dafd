package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /common/getAllCityList.php: {status, data: [Area]}. */
public class GetAllCityListResult {
    private int status;
    private List<Area> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Area> getData() {
        return data;
    }

    public void setData(List<Area> data) {
        this.data = data;
    }

    /** A city: its id, name, the first letter of its name in pinyin and whether it is a hot city (1). */
    public static class Area implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public int is_hot;
        public String name;
        public String firstletter;
    }
}
