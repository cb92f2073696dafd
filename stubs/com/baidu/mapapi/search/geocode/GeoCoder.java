// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): reverse geocoding through the
// platform android.location.Geocoder on a worker thread; the result reaches the listener on the main
// thread. No address found (or no geocoder backend) gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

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
        return true;
    }

    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        Context context = SDKInitializer.getContext();
        if (context == null || option.location == null) {
            return result;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(
                    option.location.latitude, option.location.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                result.addressDetail.province = orEmpty(address.getAdminArea());
                result.addressDetail.city = orEmpty(address.getLocality() != null
                        ? address.getLocality() : address.getSubAdminArea());
                result.addressDetail.district = orEmpty(address.getSubLocality());
                result.addressDetail.street = orEmpty(address.getThoroughfare());
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        } catch (Exception e) {
            // no geocoder backend or no network: not found
        }
        return result;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
