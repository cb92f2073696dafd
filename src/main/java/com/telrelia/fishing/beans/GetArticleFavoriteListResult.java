/*
 * Maps the favourite article list reply: status and total_count at the top and the article entries
 * in data. total_count is a number reported on its own, apart from the size of data, and data can
 * be null when the key is absent.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /favorite/getArticleFavoriteList.php: {status, total_count, data:[favourite articles]}.
 */
public class GetArticleFavoriteListResult {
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

    /** A favourite article. */
    public static class Article implements Serializable {
        /**
         * Fixed so serialized articles keep reading back after compatible changes to the class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Stays 0 when the entry carries no id, so 0 marks a missing id rather than a real one.
         */
        private int article_id;

        public int getArticle_id() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        private String cover;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

    }
}
