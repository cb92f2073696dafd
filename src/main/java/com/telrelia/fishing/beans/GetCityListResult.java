package com.telrelia.fishing.beans;

import java.util.List;

/** Reply of /common/getCityList.php: {status, data: [City]}, the areas under one parent. */
public class GetCityListResult {
    private int status;
    private List<City> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<City> getData() {
        return data;
    }

    public void setData(List<City> data) {
        this.data = data;
    }
}
