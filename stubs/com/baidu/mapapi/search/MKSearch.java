// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.search): reverse geocoding through the
// geocoding service stand-in (geocoding.ReverseGeocoding) on a worker thread; onGetAddrResult comes
// on the main thread with the address (error 0), or with null and a non-zero error when nothing was
// found.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import geocoding.ReverseGeocoding;

public class MKSearch {

    private static final int NOT_FOUND = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MKAddrInfo found = null;
                ReverseGeocoding address = ReverseGeocoding.lookUp(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
                if (address != null) {
                    found = new MKAddrInfo();
                    found.strAddr = address.address;
                    found.geoPt = point;
                }
                final MKAddrInfo result = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetAddrResult(result, result != null ? 0 : NOT_FOUND);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }
}
