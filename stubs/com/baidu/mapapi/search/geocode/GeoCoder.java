// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): reverse geocoding through the
// geocoding service stand-in (geocoding.ReverseGeocoding) on a worker thread; the result reaches the
// listener on the main thread. No address found gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import geocoding.ReverseGeocoding;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(option);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        // Always true here; the SDK gives false when the request cannot be sent.
        return true;
    }

    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        ReverseGeocoding found = option.location == null ? null
                : ReverseGeocoding.lookUp(option.location.latitude, option.location.longitude);
        if (found != null) {
            // Street stays empty here, while the SDK also fills it.
            result.addressDetail.province = found.province;
            result.addressDetail.city = found.city;
            result.addressDetail.district = found.district;
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        return result;
    }
}
