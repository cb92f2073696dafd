package com.telrelia.fishing.beans;

/**
 * A position in Baidu coordinates, kept as the text the requests send.
 */
public class BdMap {
    public String latitude;
    public String longitude;
}
