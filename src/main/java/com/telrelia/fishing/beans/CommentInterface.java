package com.telrelia.fishing.beans;

/** A comment or a reply that can be answered: its id becomes the parent_id of the answer. */
public interface CommentInterface {
    int getCommentId();
}
