/*
 * Callback contract through which the location code hands cached and live fixes to its user.
 */
package com.telvaza.compasssingle.location;

import android.location.Location;
import android.os.Bundle;

public interface LocationHelper {
    void UpdateLocation(Location location);
    void UpdateLastLocation(Location location);
    void UpdateStatus(String provider, int status, Bundle extras);
}
