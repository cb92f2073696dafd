// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): reverse geocoding through the
// geocoding service stand-in (geocoding.ReverseGeocoding) on a worker thread; the listener gets the
// result on the main thread with code 0, or a null result and a non-zero code when nothing was found.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import geocoding.ReverseGeocoding;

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
                ReverseGeocoding found = ReverseGeocoding.lookUp(query.point.getLatitude(), query.point.getLongitude());
                final RegeocodeResult result = found == null ? null
                        : new RegeocodeResult(new RegeocodeAddress(found.address));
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
