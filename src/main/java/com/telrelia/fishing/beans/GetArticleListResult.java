/*
 * Maps the article list reply: status and total_count at the top and the articles in data. Unlike
 * the favourite list, Article here exposes public fields with no accessors, which fastjson fills
 * directly, and it adds content and count_comment. The entries are Serializable, but the reply
 * object holding them is not.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /article/getArticleList.php and getUserArticleList.php: {status, total_count, data:[articles]}.
 */
public class GetArticleListResult {
    private int status;
    private int total_count;
    private List<Article> data;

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

    public List<Article> getData() {
        return data;
    }

    public void setData(List<Article> data) {
        this.data = data;
    }

    /** An article in a list. */
    public static class Article implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Public fields take the place of getters and setters, so each JSON key must match a field
         * name exactly to be filled.
         */
        public int article_id;
        public String title;
        public String cover;
        public String content;
        /**
         * Stays 0 when the key is absent.
         */
        public int count_comment;
    }
}
