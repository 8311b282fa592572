// Stand-in for Google Play services' GeofencingEvent (a device service, not served by any registry
// here): reads a geofence transition from the extras of the intent sent to the app:
//   "com.google.android.gms.location.EXTRA_TRANSITION"    int, -1 when absent
//   "com.google.android.gms.location.EXTRA_GEOFENCE_IDS"  String[], request ids of the triggering geofences
//   "com.google.android.gms.location.EXTRA_ERROR_CODE"    int, -1 = no error (see GeofenceStatusCodes)
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    private static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    private static final String EXTRA_GEOFENCE_IDS = "com.google.android.gms.location.EXTRA_GEOFENCE_IDS";
    private static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int transition;
    private final int errorCode;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(int transition, int errorCode, String[] ids) {
        this.transition = transition;
        this.errorCode = errorCode;
        if (ids != null) {
            for (String id : ids) {
                triggeringGeofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return new GeofencingEvent(-1, -1, null);
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1),
                intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
