/*
 * One class serves both delete replies named above. It keeps only status, which stays 0 if never
 * set.
 */
package com.telrelia.fishing.beans;

/**
 * Reply of /favorite/deleteArticleFavoriteList.php and deletePondFavoriteList.php: {status}.
 */
public class DeleteArticleFavoriteListResult {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
