package com.telrelia.fishing.beans;

/**
 * A reply read only for its status and its data as raw text, so an empty list shows as "[]".
 */
public class GetStatusResult {
    public int status;
    public String data;
}
