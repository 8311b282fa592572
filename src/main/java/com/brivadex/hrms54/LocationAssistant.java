/*
 * Wraps LocationManager for one caller: start() checks fine-location permission and whether the
 * chosen provider is enabled, then subscribes this object to updates on the main looper. Each
 * update passes through onLocationChanged, which either hands the location on or reports mocking.
 * stop() unsubscribes. Problems are reported through the listener callbacks rather than thrown,
 * and start() must succeed before stop() has anything to remove.
 */
package com.brivadex.hrms54;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

/**
 * Asks the location service for updates while started and hands each new location to its
 * listener; a location from a mock provider is reported as mocking unless mocks are allowed.
 */
public class LocationAssistant implements LocationListener {

    /**
     * The accuracy level chooses the provider: HIGH maps to GPS, PASSIVE to the passive provider,
     * and MEDIUM and LOW both map to the network provider.
     */
    public enum Accuracy {
        HIGH,
        MEDIUM,
        LOW,
        PASSIVE
    }

    /**
     * Within this class only RETRIEVAL is raised, when requesting updates throws.
     */
    public enum ErrorType {
        SETTINGS,
        RETRIEVAL
    }

    /**
     * This class calls onNeedLocationPermission, onNeedLocationSettingsChange, onError,
     * onNewLocationAvailable and onMockLocationsDetected; the remaining callbacks are never
     * invoked from here.
     */
    public interface Listener {
        void onNeedLocationPermission();

        void onExplainLocationPermission();

        void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNeedLocationSettingsChange();

        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onError(ErrorType type, String message);
    }

    private final Context context;
    private final Listener listener;
    private final Accuracy accuracy;
    private final long updateInterval;
    private final boolean allowMockLocations;
    /**
     * This stays null until start() gets past the permission check, so stop() called before that
     * does nothing.
     */
    private LocationManager locationManager;

    public LocationAssistant(Context context, Listener listener, Accuracy accuracy, long updateInterval,
                             boolean allowMockLocations) {
        this.context = context;
        this.listener = listener;
        this.accuracy = accuracy;
        this.updateInterval = updateInterval;
        this.allowMockLocations = allowMockLocations;
    }

    public void start() {
        // The check uses this process's own pid and uid, so it reflects what the app itself has
        // been granted.
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            listener.onNeedLocationPermission();
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = provider();
        // When the provider is switched off, no request is made and the listener is asked to get
        // the settings changed instead.
        if (!locationManager.isProviderEnabled(provider)) {
            listener.onNeedLocationSettingsChange();
            return;
        }
        try {
            // With a minimum distance of 0, updates are limited only by the interval, and the main
            // looper delivers every callback on the UI thread.
            locationManager.requestLocationUpdates(provider, updateInterval, 0, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            listener.onError(ErrorType.RETRIEVAL, e.getMessage());
        }
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private String provider() {
        switch (accuracy) {
            case HIGH:
                return LocationManager.GPS_PROVIDER;
            case PASSIVE:
                return LocationManager.PASSIVE_PROVIDER;
            default:
                return LocationManager.NETWORK_PROVIDER;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!allowMockLocations && location.isFromMockProvider()) {
            // Both handlers, one for a view click and one for a dialog button, open the developer
            // settings screen; the mock location itself is not passed on.
            listener.onMockLocationsDetected(v -> openMockSettings(), (dialog, which) -> openMockSettings());
        } else {
            listener.onNewLocationAvailable(location);
        }
    }

    private void openMockSettings() {
        // This starts an activity from whatever context was given, so a non-activity context may
        // need the new-task flag.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
