package com.telrelia.fishing.beans;

/**
 * Reply of /favorite/deleteShopFavoriteList.php and deleteFavoritePoiLIst.php: {status,
 * total_count}, the favourites that are left.
 */
public class DeleteShopFavoriteListResult {
    private int status;
    private int total_count;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
