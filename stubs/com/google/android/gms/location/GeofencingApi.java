// Stand-in for Google Play services' GeofencingApi (a device service, not served by any registry
// here): keeps the added geofences in one list (a geofence with an id already present replaces it)
// and answers with a success Status. Nothing is monitored; the host side can read the list through
// getRegisteredGeofences().
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingApi {
    private static final List<Geofence> registered = new ArrayList<>();

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
            PendingIntent pendingIntent) {
        synchronized (registered) {
            for (Geofence geofence : request.getGeofences()) {
                registered.removeIf(g -> g.getRequestId().equals(geofence.getRequestId()));
                registered.add(geofence);
            }
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        synchronized (registered) {
            registered.clear();
        }
        return new PendingResult<>(new Status(0));
    }

    public static List<Geofence> getRegisteredGeofences() {
        synchronized (registered) {
            return Collections.unmodifiableList(new ArrayList<>(registered));
        }
    }
}
