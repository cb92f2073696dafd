package com.telrelia.fishing.beans;

/**
 * Reply of /favorite/checkIsFavorite{Pond,Shop,Article}.php: {status, data:{is_favorite}}.
 */
public class GetFavoriteStateResult {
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

    public static class Data {
        /** 1 when the item is among the user's favourites. */
        public int is_favorite;
    }
}
