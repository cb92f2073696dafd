/*
 * Holds the list of price types a pond can have, each an id with a display name, behind a status.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** Reply of /diaodian/getPriceTypeList.php: {status, data: [{id, name}]}. */
public class GetPriceTypeListResult {
    private int status;
    private List<PriceType> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PriceType> getData() {
        return data;
    }

    public void setData(List<PriceType> data) {
        this.data = data;
    }

    /** A way a pond charges. */
    public static class PriceType implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * id is what a request uses to refer to the type; name is only for display.
         */
        public int id;
        public String name;
    }
}
