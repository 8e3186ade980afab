/*
 * Keeps one app-wide location source that reports positions from the network and GPS providers to
 * a LocationHelper. Each provider is switched on by a preference. initLocation must run first. It
 * stores the helper, returns early when no location permission is granted, and otherwise sends any
 * last known fix and registers one listener for each enabled provider. Both listener classes pass
 * status and location callbacks to the current helper. Clearing the helper in
 * removeLocationUpdatesListener therefore silences them. The first non-null GPS fix unregisters
 * the network listener.
 */
package com.telvaza.compasssingle;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

public class LocationGpsSingle {
    private Context context;
    private static volatile LocationGpsSingle locationGpsSingleInstance;

    /**
     * 定位管理器
     */
    private LocationManager mLocationManager;

    /**
     * Gps定位监听
     */
    private GpsLocationListener mGpsLocationListener;
    /**
     * 网络定位监听
     */
    private NetLocationListener mNetLocationListener;

    /**
     * Lbs定位Base监听器
     */
    private LocationHelper mLocationHelper;

    /**
     * Gets the location service from the application context. Calling this constructor directly
     * bypasses the shared instance that getInstance keeps.
     */
    public LocationGpsSingle(MainActivity context) {
        this.context = context.getApplicationContext();

        /** 初始化定位服务 */
        mLocationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Double-checked locking on a volatile field creates one instance. Only the application
     * context of the first call's activity is kept, so no screen outlives its destruction; later
     * arguments are ignored.
     */
    public static LocationGpsSingle getInstance(MainActivity mainActivity) {
        if (null == locationGpsSingleInstance) {
            synchronized (LocationGpsSingle.class) {
                if (null == locationGpsSingleInstance) {
                    locationGpsSingleInstance = new LocationGpsSingle(mainActivity);
                }
            }
        }

        return locationGpsSingleInstance;
    }

    /**
     * 初始化定位监听器
     */
    public void initLocation(LocationHelper locationHelper) {
        /** 初始化定位监听 */
        // Replaces any earlier helper, so only the latest one receives callbacks.
        mLocationHelper = locationHelper;

        /** 初始化最后位置 */
        Location lastLocation = null;

        // From API level M on, the method stops only when both fine and coarse permission are
        // missing, and either one is enough to continue. After the early return the helper is
        // stored but no listener is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(context.getApplicationContext(), "NO Permission", Toast.LENGTH_SHORT).show();
            return;
        }


        // Preferences are read on every call, so a changed setting takes effect the next time
        // initLocation runs.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key defaults to "1", so both providers are on unless a stored value says
        // otherwise. Any value other than "1" turns that provider off.
        String gpsFlag = sharedPreferences.getString("gps", "1");
        Log.e("LocationGpsSingle", "SharedPreferences>gps>" + gpsFlag);

        String netFlag = sharedPreferences.getString("net", "1");
        Log.e("LocationGpsSingle", "SharedPreferences>net>" + netFlag);

        /* 1.优先使用网络定位 */
        if (netFlag.equals("1") && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.e("LocationGps", "LocationManager.NETWORK_PROVIDER");
            /** 获取上次的位置，一般第一次运行，此值为null */
            lastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // Pushing the cached fix first gives the helper a position before any live update
            // arrives.
            if (null != lastLocation) {
                /** 直接显示经纬度 */
                mLocationHelper.UpdateLastLocation(lastLocation);
            }

            /** 初始化网络定位监听 */
            mNetLocationListener = new NetLocationListener();

            // A SecurityException or a missing provider is logged and swallowed, so the GPS branch
            // below still runs.
            try {
                /**
                 * 最短间隔100毫秒，最小距离1米
                 * */
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, mNetLocationListener);
            } catch (SecurityException se) {
                Log.i("mLocationManager", "NETWORK_PROVIDER fail to request location update, ignore", se);
            } catch (IllegalArgumentException le) {
                Log.d("mLocationManager", "network provider does not exist, " + le.getMessage());
            }
        }


        /* 2.然后使用GPS定位 */
        if (gpsFlag.equals("1") && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("LocationGps", "LocationManager.GPS_PROVIDER");
            /** 获取上次的位置，一般第一次运行，此值为null */
            lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // When both branches run, lastLocation is overwritten. The helper then receives the
            // network's cached fix first and the GPS one second.
            if (null != lastLocation) {
                /** 直接显示经纬度 */
                mLocationHelper.UpdateLastLocation(lastLocation);
            }

            /** 初始化Gps定位监听 */
            mGpsLocationListener = new GpsLocationListener();

            // As with the network request, any failure here is only logged, and initLocation still
            // returns normally.
            try {
                /**
                 * 最短间隔1秒，最小距离50米
                 * */
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 50, mGpsLocationListener);
            } catch (SecurityException se) {
                Log.i("mLocationManager", "GPS_PROVIDER fail to request location update, ignore", se);
            } catch (IllegalArgumentException le) {
                Log.d("mLocationManager", "GPS_PROVIDER provider does not exist, " + le.getMessage());
            }
        }
    }//end initLocation();

    /**
     * 根据选择移除定位监听
     */
    public void reMoveLocationListener(LocationListener locationListener) {

        // Without either permission the removal is skipped silently. initLocation, by contrast,
        // shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

            return;
        }

        // Null covers a provider whose listener was never created, for example one turned off by
        // preference or skipped by the permission check.
        if (null != locationListener) {
            // Any exception from the location manager is logged and ignored, so removing both
            // listeners never stops partway.
            try {
                mLocationManager.removeUpdates(locationListener);
            } catch (Exception ex) {
                //ignore
                Log.i("removeUpdates", "fail to remove location listners, ignore", ex);
            }
        }
    }


    /**
     * 移除所有定位监听
     */
    public void removeLocationUpdatesListener() {
        /** 移除网络定位监听 */
        reMoveLocationListener(mNetLocationListener);
        /** 移除Gps定位监听 */
        reMoveLocationListener(mGpsLocationListener);

        // After this, callbacks from a listener that is still registered reach no helper, because
        // each callback checks for null.
        if (null != mLocationHelper) {
            mLocationHelper = null;
            Log.i("LocationGps", "mLocationHelper=null");
        }

    }//end removeLocationUpdatesListener();

    /**
     * 网络定位监听
     */
    private class NetLocationListener implements LocationListener {

        /**
         * 状态修改
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // Only status changes are passed to the helper. Provider enable and disable events are
            // just logged.
            Log.e("LocationGps", "onStatusChanged!");

            /** 调用Gps定位的状态修改方法 */
            if (null != mLocationHelper) {
                mLocationHelper.UpdateStatus(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("LocationGps", "onProviderEnabled!" + provider);
        }


        @Override
        public void onProviderDisabled(String provider) {
            Log.e("LocationGps", "onProviderDisabled!" + provider);
        }


        @Override
        public void onLocationChanged(Location location) {
            Log.e("Kestrel", "onLocationChanged!");
            /** 调用Gps定位函数 */
            if (null != mLocationHelper) {
                // A fix that arrives after the helper was cleared is dropped.
                mLocationHelper.UpdateLocation(location);
            }
        }
    }//End NetLocationListener


    /**
     * Gps定位监听
     */
    private class GpsLocationListener implements LocationListener {

        /**
         * Makes the network listener's removal happen once, on the first non-null fix. Later fixes
         * skip the call.
         */
        private boolean isRemove = false;

        /**
         * 状态修改
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            Log.e("LocationGps", "onStatusChanged!");
            /** 调用Gps定位的状态修改方法 */
            if (null != mLocationHelper) {
                mLocationHelper.UpdateStatus(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("LocationGps", "onProviderEnabled!" + provider);
        }


        @Override
        public void onProviderDisabled(String provider) {
            Log.e("LocationGps", "onProviderDisabled!" + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e("Kestrel", "onLocationChanged!");
            /** 调用Gps定位函数 */
            if (null != mLocationHelper) {
                mLocationHelper.UpdateLocation(location);
            }

            // 获得GPS位置后停止网络定位
            if (null != location && !isRemove) {
                // From here on GPS is the only provider reporting to the helper.
                reMoveLocationListener(mNetLocationListener);
                isRemove = true;
            }
        }
    }//End GpsLocationListener
}
