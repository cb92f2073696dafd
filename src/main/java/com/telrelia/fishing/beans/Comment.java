package com.telrelia.fishing.beans;

import java.io.Serializable;
import java.util.List;

/** A comment of the old API with the replies to it ("relpy", as the server names them). */
public class Comment implements Serializable, CommentInterface {
    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public String nickname;
    public String avatar;
    public String content;
    public String dateline;
    public List<Replay> relpy;

    @Override
    public int getCommentId() {
        return id;
    }

    /** A reply under a comment. */
    public static class Replay implements Serializable, CommentInterface {
        private static final long serialVersionUID = 1L;

        public int id;
        public int uid;
        public String nickname;
        public String avatar;
        public String content;
        public String dateline;

        @Override
        public int getCommentId() {
            return id;
        }
    }
}
