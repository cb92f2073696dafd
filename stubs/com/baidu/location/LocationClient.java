// Stand-in for the Baidu location SDK (com.baidu.location): asks the platform LocationManager for one
// fix per start() (network provider, plus GPS when the option opens it) and hands it to the
// registered listeners on the main thread. Without location permission or providers no fix comes.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean fixed;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // No scan span is ever set, so like the SDK's default this is a one-time request.
            if (fixed || !started) {
                return;
            }
            fixed = true;
            removePlatformUpdates();
            BDLocation fix = new BDLocation(location);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        fixed = false;
        request(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            request(LocationManager.GPS_PROVIDER);
        }
    }

    public void stop() {
        started = false;
        removePlatformUpdates();
    }

    public boolean isStarted() {
        return started;
    }

    private void request(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.requestLocationUpdates(provider, 0L, 0f, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission: no fix
        } catch (IllegalArgumentException e) {
            // no such provider on this device
        }
    }

    private void removePlatformUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(platformListener);
        }
    }
}
