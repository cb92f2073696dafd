package com.telrelia.fishing.api;

import java.io.Serializable;

/**
 * One entry of a pond's attrlist. No key of it is read by the app.
 */
public class PondFeature implements Serializable {
    private static final long serialVersionUID = 1L;

}
