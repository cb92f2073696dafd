/*
 * Holds only the status code of the reply; any other field in the reply has no place here.
 */
package com.telrelia.fishing.beans;

/**
 * Reply of /favorite/createPondFavorite.php: {status}.
 */
public class CreatePondFavoriteResult {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
