package com.telrelia.fishing;

/**
 * Holds the permission names as constants that code can refer to.
 */
public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        /**
         * Signature permission declared in the manifest and held by this app alone. A receiver
         * registered with it takes broadcasts from this app only.
         */
        public static final String BROADCAST = "com.telrelia.fishing.permission.BROADCAST";
    }
}
