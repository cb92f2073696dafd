// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): reverse geocoding through the
// platform android.location.Geocoder on a worker thread; the listener gets the result on the main
// thread with code 0, or a null result and a non-zero code when nothing was found.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int NOT_FOUND = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult found = null;
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(
                            query.point.getLatitude(), query.point.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = new RegeocodeResult(new RegeocodeAddress(addresses.get(0).getAddressLine(0)));
                    }
                } catch (Exception e) {
                    // no geocoder backend or no network: not found
                }
                final RegeocodeResult result = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, result != null ? 0 : NOT_FOUND);
                        }
                    }
                });
            }
        }).start();
    }
}
