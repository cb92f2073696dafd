/*
 * Two plain fields, each with a getter and a setter and no checks. Unset fields keep Java's
 * defaults: status 0, message null.
 */
package com.telrelia.fishing.beans;

/** Reply of /diaodian/createPond.php: {status, message}. */
public class CreatePondResult {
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
