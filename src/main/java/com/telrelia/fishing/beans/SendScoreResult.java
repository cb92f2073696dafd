package com.telrelia.fishing.beans;

/** Reply of a score sent for a pond or a shop: {status, message}. */
public class SendScoreResult {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
