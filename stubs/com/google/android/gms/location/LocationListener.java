// Stand-in for Google Play services' location LocationListener (a device service, not served by any
// registry here): receives fixes from LocationServices.FusedLocationApi.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
