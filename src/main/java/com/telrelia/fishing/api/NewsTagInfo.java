/*
 * Plain bean for a news category, with an empty constructor and one taking cname and id. Note that
 * the argument order is the name first, then the id.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One news category of /v1/news/getNewsType: id and display name cname.
 */
public class NewsTagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cname;
    private int id;

    public NewsTagInfo() {
    }

    public NewsTagInfo(String cname, int id) {
        this.cname = cname;
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
