/*
 * Starts one location provider, GPS when requested and otherwise network, and forwards each fix to
 * a LocationHelper callback. toAddLocationHelper must be called before initLocation, because
 * initLocation calls the helper with no null check whenever a cached last-known fix exists.
 * initLocation reports that cached fix through UpdateLastLocation and then registers a listener.
 * Both inner listeners store the newest fix in mLocation and pass it to UpdateLocation. The active
 * flags record which listener registered successfully, so removeLocationUpdatesListener
 * unregisters only those.
 */
package com.telvaza.compasssingle.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationGpsSingle {
    private static String TAG = LocationGpsSingle.class.getSimpleName();

    private LocationManager mLocationManager;

    private Location mLocation;
    private NetLocationListener mNetLocationListener;
    private GpsLocationListener mGpsLocationListener;
    /**
     * Set only after requestLocationUpdates returns without throwing, so removal is tried only for
     * a listener that was actually registered.
     */
    private boolean isGpsListenerActive=false;
    private boolean isNetListenerActive=false;
    private LocationHelper mLocationHelper;

    private Context context;

    public LocationGpsSingle(Context context,LocationManager mLocationManager){
        this.context = context;
        this.mLocationManager = mLocationManager;
        mNetLocationListener = null;
        mGpsLocationListener = null;
    }
    public void toAddLocationHelper(LocationHelper locationHelper){
        Log.i(TAG, "toAddLocationHelper(LocationHelper locationHelper)");
        mLocationHelper = locationHelper;
    }
    /**
     * Permission is expected to be held by the caller; a missing one surfaces from
     * requestLocationUpdates as the SecurityException caught below.
     */
    @SuppressLint("MissingPermission")
    public void initLocation(boolean GpsP, boolean NetP) {
        // Use the GPS provider if requested, otherwise fall back to the network provider
        if(GpsP){
            Log.i(TAG, "mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)" + mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.i(TAG, "LocationManager.GPS_PROVIDER");
                // A cached fix, if any, is delivered at once through UpdateLastLocation, so the
                // caller has a position before the first live update arrives.
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation != null){
                    mLocationHelper.UpdateLastLocation(mLocation);
                }
                mGpsLocationListener = new GpsLocationListener();

                try {
                    // Updates come at most every 2000 ms and only after a move of at least 5 m;
                    // the network branch below uses 1000 ms and 1 m.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, mGpsLocationListener);
                    isGpsListenerActive = true;
                }catch (SecurityException e) {
                    Log.e("mLocationManager", "GPS_PROVIDER fail to request location update, ignore", e);
                }catch (IllegalArgumentException e) {
                    //Throws: IllegalArgumentException – if provider is null or the provider does not exist on this device
                    Log.e("mLocationManager", "GPS_PROVIDER provider does not exist, " + e.getMessage());
                } catch (Exception e) {
                    Log.e("mLocationManager", "Exception=" + e.getMessage());
                }
            }
        }else if(NetP) {
            // Reached only when GpsP is false, so with both flags true the network provider is not
            // started; a disabled GPS provider with GpsP true leaves no listener at all.
            Log.i(TAG, "mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)" + mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.i("LocationGps", "LocationManager.NETWORK_PROVIDER");

                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (mLocation != null){
                    mLocationHelper.UpdateLastLocation(mLocation);
                }
                mNetLocationListener = new NetLocationListener();

                try {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, mNetLocationListener);
                    isNetListenerActive = true;
                }catch (SecurityException e) {
                    Log.e("mLocationManager", "NETWORK_PROVIDER fail to request location update, ignore", e);
                }catch (IllegalArgumentException e) {
                    //Throws: IllegalArgumentException – if provider is null or the provider does not exist on this device
                    Log.e("mLocationManager", "network provider does not exist, " + e.getMessage());
                }

            }
        }
    }

    /**
     * Clears each flag after removal, so a second call does nothing. Both removals share one try
     * block, so an exception from the network removal skips the GPS removal.
     */
    public void removeLocationUpdatesListener() {
        try{
            if(isNetListenerActive && mNetLocationListener!=null) {
                mLocationManager.removeUpdates(mNetLocationListener);
                isNetListenerActive = false;
            }
        if(isGpsListenerActive && mGpsLocationListener!=null) {
            mLocationManager.removeUpdates(mGpsLocationListener);
            isGpsListenerActive = false;
        }
        }catch(Exception ex){
            Log.e("removeUpdates", "fail to remove location listners, ignore", ex);
        }
    }

    /**
     * Forwards network fixes to the helper; the provider callbacks only log and the status
     * callback is empty.
     */
    private class NetLocationListener implements LocationListener {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("NetLocationListener", "onProviderEnabled!" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("NetLocationListener", "onProviderDisabled!" + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i("NetLocationListener", "onLocationChanged!");
            mLocation = location;
            if (mLocationHelper != null) {
                mLocationHelper.UpdateLocation(location);
            }
        }

    }

    private class GpsLocationListener implements LocationListener {
        /**
         * Makes the network hand-off in onLocationChanged run only on this listener's first fix.
         */
        private boolean isRemove = false;

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("GpsLocationListener", "onProviderEnabled!" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("GpsLocationListener", "onProviderDisabled!" + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.i("GpsLocationListener", "onLocationChanged()" + location.getAltitude());
            mLocation = location;
            if (mLocationHelper != null) {
                mLocationHelper.UpdateLocation(location);
            }
            // On the first GPS fix, stop the network listener
            if (!isRemove) {
                // One initLocation call starts only one listener, so the network listener is
                // active here only if an earlier call started it; isNetListenerActive stays true
                // after this removal.
                try {
                    if (isNetListenerActive && mNetLocationListener != null)
                        mLocationManager.removeUpdates(mNetLocationListener);
                } catch (Exception ex) {
                    Log.e("removeUpdates", "fail to remove location listners, ignore", ex);
                }
                isRemove = true;
            }
        }
    }
}
