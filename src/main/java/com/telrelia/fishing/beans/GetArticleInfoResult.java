/*
 * Maps the article detail reply in three levels: status at the top, the ArticleInfo under data,
 * and under that an ordered list of ArticleContent blocks. The reply class and each nested class
 * are all Serializable. Serializing the outer object writes every object it reaches, and any one
 * that is not Serializable would make the write throw NotSerializableException. A class added
 * under it must therefore be Serializable as well.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /article/getArticleInfo.php: {status, data:{the article with its blocks of text and
 * pictures}}; kept in ArticleCache.
 */
public class GetArticleInfoResult implements Serializable {
    /**
     * Kept at 1. A different value, or no value at all once the class shape changes, makes copies
     * serialized earlier fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int status;
    private ArticleInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArticleInfo getData() {
        return data;
    }

    public void setData(ArticleInfo data) {
        this.data = data;
    }

    public static class ArticleInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private int uid;
        private String nickname;
        private String title;
        private String cover;
        /**
         * An int here, while several other replies carry their datelines as text.
         */
        private int dateline;
        private int count_comment;
        private String share_url;
        /**
         * List order follows the JSON array, so the blocks keep the order of the reply. The list
         * is null when the key is absent and empty for an empty array.
         */
        private List<ArticleContent> content;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getDateline() {
            return dateline;
        }

        public void setDateline(int dateline) {
            this.dateline = dateline;
        }

        public int getCount_comment() {
            return count_comment;
        }

        public void setCount_comment(int count_comment) {
            this.count_comment = count_comment;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public List<ArticleContent> getContent() {
            return content;
        }

        public void setContent(List<ArticleContent> content) {
            this.content = content;
        }

        /** One block of the article: a picture, a text, or both. */
        public static class ArticleContent implements Serializable {
            /**
             * Same role as the outer serialVersionUID; this class is written as part of every
             * serialized article.
             */
            private static final long serialVersionUID = 1L;

            /**
             * Either field can be null for a block that has only the other, so a reader has to
             * check both before using them.
             */
            private String image_src;
            private String text;

            public String getImage_src() {
                return image_src;
            }

            public void setImage_src(String image_src) {
                this.image_src = image_src;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
