/*
 * Maps the promotion reply. Its data is a bare JSON array rather than an object wrapping one, so
 * unlike the pond list there is no nested Data level. Status stays 0 when the key is absent.
 */
package com.telrelia.fishing.beans;

import com.telrelia.fishing.api.FishPlaceRecommendItem;

import java.util.List;

/**
 * Reply of /v1/diaodian/getPromotionPond: {status, data:[FishPlaceRecommendItem]}.
 */
public class FishPlaceRecommendResult {
    private int status;
    private List<FishPlaceRecommendItem> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<FishPlaceRecommendItem> getData() {
        return data;
    }

    public void setData(List<FishPlaceRecommendItem> data) {
        this.data = data;
    }
}
