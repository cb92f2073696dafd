package com.telrelia.fishing;

/**
 * Holds the location service permission name as a constant that code can refer to.
 */
public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
