// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.search): reverse geocoding through the
// platform android.location.Geocoder on a worker thread; onGetAddrResult comes on the main thread
// with the address (error 0), or with null and a non-zero error when nothing was found.
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKSearch {

    private static final int NOT_FOUND = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.context = manager != null ? manager.getContext() : null;
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MKAddrInfo found = null;
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(
                            point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = new MKAddrInfo();
                        found.strAddr = addresses.get(0).getAddressLine(0);
                        found.geoPt = point;
                    }
                } catch (Exception e) {
                    // no context, no geocoder backend or no network: not found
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
