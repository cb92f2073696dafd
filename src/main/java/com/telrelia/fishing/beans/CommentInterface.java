package com.telrelia.fishing.beans;

/**
 * A comment or a reply to one that a new comment can answer: its id goes out as parent_id.
 */
public interface CommentInterface {
    int getCommentId();
}
