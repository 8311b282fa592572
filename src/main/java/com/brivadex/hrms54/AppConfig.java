/*
 * Holds app-wide constants for geofencing and for keys used between components, plus a few mutable
 * static fields that act as shared, process-wide geofence state.
 */
package com.brivadex.hrms54;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public final class AppConfig {

    /**
     * Expiration time for a geofence, in hours.
     */
    public static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

    /**
     * Expiration time for a geofence, in milliseconds.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS =
            GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;

    /**
     * Radius around each geofence centre, in meters.
     */
    public static final float GEOFENCE_RADIUS_IN_METERS = 100;
    /**
     * Unlike the constants around them, these statics are not final, so any code in the process
     * can overwrite them; the coordinates are held as strings.
     */
    public static String GEOFENCES_CODE_KEY="U";
    public static String Geo_lat="0";
    public static String Geo_long="0";
    public static String Geo_Address="";

    /**
     * The map reference is final but its contents are not; it starts empty.
     */
    public static final HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<String, LatLng>();



    /**
     * Prefix from which the preference, receiver and extra keys below are built.
     */
    public static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";
    public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";

    /**
     * Paired with FAILURE_RESULT as the two result codes.
     */
    public static final int SUCCESS_RESULT = 0;

    public static final int FAILURE_RESULT = 1;

    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

}
