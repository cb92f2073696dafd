package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One comment of an item's comment list, with the replies to it ("relpy", as the server spells it).
 */
public class Comment implements CommentInterface, Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public String nickname;
    public String avatar;
    /** Unix time in seconds, as text. */
    public String dateline;
    public String content;
    public List<Replay> relpy;

    @Override
    public int getCommentId() {
        return id;
    }

    /** A reply under a comment. */
    public static class Replay implements CommentInterface, Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public int uid;
        public String nickname;
        public String avatar;
        public String dateline;
        public String content;

        @Override
        public int getCommentId() {
            return id;
        }
    }
}
