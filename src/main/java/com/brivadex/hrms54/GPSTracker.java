/*
 * Reads a one-time device location from the network or GPS provider. Constructing with a Context
 * runs getLocation at once. It checks which providers are enabled, briefly registers this object
 * for updates, takes the last known fix and then unregisters. Network is tried first, and GPS only
 * when no fix is held; the result is cached in location, latitude and longitude for the getters.
 * The listener callbacks are empty, so values change only when getLocation runs again.
 */
package com.brivadex.hrms54;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPSTracker extends Service implements LocationListener{

    /**
     * Null when the Service is built through the no-argument constructor. getLocation then fails
     * inside its try block and returns whatever location is stored.
     */
    private final Context context;

    // flag for GPS status
    boolean isGpsEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for whether any location provider is enabled
    boolean canGetLocation = false;

    /**
     * Last fix read, or null if no provider had one. latitude and longitude stay 0.0 until a fix
     * is found.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // Declaring a Location Manager
    protected LocationManager locationManager;
    public GPSTracker() {
        this.context = null;
    }
    /**
     * The location is read during construction, so location permission must be granted first.
     * Without it the SecurityException is swallowed and no fix is stored, though canGetLocation is
     * already true by then.
     */
    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is requested, canGetLocation keeps its previous
            // value and the stored location is returned.
            if (!isGpsEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;
                //First get location from Network Provider
                if (isNetworkEnabled) {
                    // 60000 ms and 10 m are the minimum time and distance between updates for this
                    // registration.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                //get the location by gps
                if (isGpsEnabled) {
                    // GPS is consulted only when location is still null. On a repeated call with
                    // network off, a fix kept from an earlier call also skips GPS.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,
                                10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
                // Callers read the fix once, so the updates requested above are not kept running.
                locationManager.removeUpdates(this);
            }

        } catch (Exception e) {
        }

        // Any failure returns whatever fix was stored before it, with no error passed to the
        // caller.
        return location;
    }


    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Refreshes the cached latitude from location when one exists; otherwise returns the
        // stored value, 0.0 if no fix was ever read.
        if(location != null){
            latitude = location.getLatitude();
        }
        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        // Same rule as getLatitude: 0.0 until some fix has been read.
        if(location != null){
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * True once getLocation found either provider enabled, even if no fix was returned.
     */
    public boolean canGetLocation() {
        // return boolean true or false
        return this.canGetLocation;
    }

    /**
     * Updates are unregistered right after the last known fix is read, and this callback stores
     * nothing, so pushed fixes never reach the cached fields.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Not a bound service; binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
