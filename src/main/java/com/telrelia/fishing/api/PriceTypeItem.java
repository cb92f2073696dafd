/*
 * Plain bean shared by two lists, price types and river types: an int id and a typename text, each
 * with a getter and setter and no checks.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One price type or river type of /v1/diaodian/getPriceType and getRiverType.
 */
public class PriceTypeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String typename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
