package com.telrelia.fishing.beans;

/**
 * Reply of /message/getNewMessageCount.php: the unread counts of comments, notices and messages.
 */
public class GetNewMessageCountResult {
    public int status;
    public int count_comment;
    public int count_notice;
    public int count_message;
}
