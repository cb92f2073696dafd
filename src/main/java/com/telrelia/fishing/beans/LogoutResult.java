package com.telrelia.fishing.beans;

/**
 * Reply of /v1/user/logout; only the status is read.
 */
public class LogoutResult {
    public int status;
}
