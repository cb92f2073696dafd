/*
 * Holds only the status code of the reply; any other field in the reply has no place here.
 */
package com.telrelia.fishing.beans;

/**
 * Reply of /favorite/createArticleFavorite.php: {status}.
 */
public class CreateArticleFavoriteResult {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
