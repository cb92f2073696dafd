package com.telrelia.fishing.beans;

/**
 * Reply of /favorite/createShopFavorite.php and createFavoritePoi.php: {status}.
 */
public class CreateShopFavoriteResult {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
