package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One hot brand tag of /v1/news/GetNewsSearchRecommend (data.hot_brand). An empty tagname marks
 * a padding cell of the tag grid.
 */
public class HotBrandObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String tagname;

    public HotBrandObj() {
    }

    public HotBrandObj(int id, String tagname) {
        this.id = id;
        this.tagname = tagname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
