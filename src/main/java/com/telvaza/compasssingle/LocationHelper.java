/*
 * Callback contract through which LocationGpsSingle delivers cached positions, provider status
 * changes and live location fixes.
 */
package com.telvaza.compasssingle;

import android.location.Location;
import android.os.Bundle;

//位置回调接口
public interface LocationHelper {

    public void UpdateLastLocation(Location location);

    public void UpdateStatus(String provider, int status, Bundle extras);

    public void UpdateLocation(Location location);

}
