// Stand-in for Google Maps' OnMapReadyCallback (part of Google Play services, not served by any
// registry here): told when a SupportMapFragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
