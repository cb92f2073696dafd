// Stand-in for the AMap location SDK (com.amap.api.location): asks the platform LocationManager for
// fixes ("lbs" = network provider, plus GPS when enabled or asked for), looks the address up with the
// geocoding service stand-in on a worker thread and delivers an AMapLocation on the main thread. A
// negative interval means one fix. Without location permission or providers no fix comes.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import geocoding.ReverseGeocoding;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        removeUpdates(listener);
        Request request = new Request(listener, minTime < 0);
        requests.put(listener, request);
        long interval = Math.max(minTime, 0L);
        boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
        if (!gps) {
            request(LocationManager.NETWORK_PROVIDER, interval, minDistance, request);
        }
        if (gps || gpsEnable) {
            request(LocationManager.GPS_PROVIDER, interval, minDistance, request);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            request.cancel();
        }
    }

    public void destroy() {
        for (Request request : requests.values()) {
            request.cancel();
        }
        requests.clear();
    }

    private void request(String provider, long interval, float minDistance, LocationListener platformListener) {
        if (manager == null) {
            return;
        }
        try {
            manager.requestLocationUpdates(provider, interval, minDistance, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission: no fix
        } catch (IllegalArgumentException e) {
            // no such provider on this device
        }
    }

    /** One listener's request: turns platform fixes into AMapLocations for it while not cancelled. */
    private class Request implements LocationListener {
        private final AMapLocationListener listener;
        private final boolean once;
        private volatile boolean active = true;
        private boolean fired;

        Request(AMapLocationListener listener, boolean once) {
            this.listener = listener;
            this.once = once;
        }

        void cancel() {
            active = false;
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (once) {
                if (fired) {
                    return;
                }
                fired = true;
                if (manager != null) {
                    manager.removeUpdates(this);
                }
            }
            final AMapLocation fix = new AMapLocation(location);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ReverseGeocoding found = ReverseGeocoding.lookUp(fix.getLatitude(), fix.getLongitude());
                    if (found != null) {
                        fix.province = found.province;
                        fix.city = found.city;
                        fix.district = found.district;
                        fix.address = found.address;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (active) {
                                listener.onLocationChanged(fix);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
