// Stand-in for the AMap location SDK (com.amap.api.location): the error state of a fix; the stand-in
// only delivers good fixes, so the code is always 0.
package com.amap.api.location;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
