/*
 * Covers office geofencing: registration after login, the switch that removes it, status errors,
 * and the transition service that posts, updates or withdraws the attendance alert. Transitions
 * are fed to GeofenceTransitionsIntentService as intents built by hand, and the alert's actions
 * are fired through their pending intents. AppConfig holds geofence state in static fields, so
 * @After resets them together with the registered geofences and the server.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.brivadex.hrms54.aesService.SigninService;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.LocationServices;


import hrserver.HrServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class GeofenceTest {
    /**
     * This is the prefix shared by the transition, error code and id extras that transition() puts
     * into the event intent.
     */
    private static final String EXTRA = "com.google.android.gms.location.EXTRA_";
    /**
     * This preference flag is set once geofences have been added, and the tests wait on it.
     */
    private static final String ADDED = "com.google.android.gms.location.Geofence.GEOFENCES_ADDED_KEY";
    private HrServer server;

    @After
    public void cleanUp() {
        server.stop();
        // Clears the list of registered geofences that later tests read.
        LocationServices.GeofencingApi.removeGeofences(null, null);
        AppConfig.GEOFENCES_CODE_KEY = "U";
        AppConfig.Geo_lat = "0";
        AppConfig.Geo_long = "0";
        AppConfig.Geo_Address = "";
    }

    @Test
    public void theOfficeGeofenceIsRegisteredOnConnectAndRemovedWhenSwitchedOff() {
        server = Host.server("08:30");
        AesActivity launcher = Host.launchAndLogin(server, "ACME");
        Host.openAttendance(launcher, 12.9720, 77.5950);
        // Opening attendance near the office stores the office's own coordinates, not the device
        // fix.
        Host.waitFor(() -> AppSession.getLatLng(launcher).equals("12.9716,77.5946"));

        // Passing the employee through the bridge triggers geofence registration under the company
        // code.
        launcher.jsBridge.getempparam("E1001", "Ravi Kumar");
        Host.waitFor(() -> launcher.getSharedPreferences(AppConfig.SHARED_PREFERENCES_NAME, 0).getBoolean(ADDED, false));
        assertEquals("ACME", GeofencingApi.getRegisteredGeofences().get(0).getRequestId());
        // The stored coordinates are the device fix, and 12.9720 prints as "12.972" once the
        // trailing zero is dropped.
        assertEquals("12.972,77.595", AppConfig.Geo_lat + "," + AppConfig.Geo_long);
        assertEquals("MG Road, Bengaluru", AppConfig.Geo_Address);

        // Switching the geofence off removes the registration and is reported back through the
        // bridge.
        launcher.jsBridge.SetGeofenceOnOff("N");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GeofencingApi.getRegisteredGeofences().isEmpty());
        assertEquals("N", launcher.jsBridge.getGeofenceOnOff());
    }

    @Test
    public void aFixWithNoAddressStillRegistersTheGeofenceAndTheAlertNamesTheOffice() {
        server = Host.server("08:30");
        AesActivity launcher = Host.launchAndLogin(server, "ACME");
        AppSession.saveLatLng(launcher, "12.9716,77.5946");
        // Host.Geocoding.SEA is a longitude where the shadow finds no address, yet registration
        // still succeeds.
        fixAt(Host.Geocoding.SEA);

        launcher.jsBridge.getempparam("E1001", "Ravi Kumar");
        Host.waitFor(() -> launcher.getSharedPreferences(AppConfig.SHARED_PREFERENCES_NAME, 0).getBoolean(ADDED, false));

        Notification alert = enter();
        // Without an address, the alert falls back to "Office location".
        assertTrue(alert.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("You are @ \n Office location \n"));
    }

    @Test
    public void aFailedGeofenceStatusIsLoggedAndNotRecorded() {
        server = Host.server("08:30");
        AesActivity launcher = Host.launchAndLogin(server, "ACME");

        // A failed status is logged under "MainActivity" with the GeofenceErrors text, and the
        // added flag stays unset.
        launcher.onResult(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));

        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("Geofence service is not available now")));
        assertFalse(launcher.getSharedPreferences(AppConfig.SHARED_PREFERENCES_NAME, 0).getBoolean(ADDED, false));
    }

    @Test
    public void enteringTheOfficeWhenSignInIsDuePostsTheAttendanceAlert() {
        server = Host.server("08:30");
        AesActivity launcher = nearTheOffice();

        Notification alert = enter();

        assertEquals("Attendance Alert!", alert.extras.getString(Notification.EXTRA_TITLE));
        // The address text shows the geocoded address followed by ",Bengaluru".
        assertTrue(alert.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("You are @ \nMG Road, Bengaluru,Bengaluru\n"));
        assertEquals("Sign-In", alert.actions[0].title);
        assertEquals("cancel", alert.actions[1].title);
        // An enter transition sets the bridge's geofence code to "E".
        assertEquals("E", launcher.jsBridge.getgeofence_code());
    }

    @Test
    public void leavingTheOfficeWithdrawsTheAlertAndAnErrorEventDoesNothing() {
        server = Host.server("08:30");
        AesActivity launcher = nearTheOffice();
        enter();

        // An error code of -1 marks a normal event here, and an exit withdraws the alert and sets
        // the code to "O".
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, -1);
        assertNull(alert());
        assertEquals("O", launcher.jsBridge.getgeofence_code());

        // An event that carries an error code is logged under "GeofenceTransitionsIS" and changes
        // neither the alert nor the code.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alert());
        assertEquals("O", launcher.jsBridge.getgeofence_code());
        assertTrue(ShadowLog.getLogsForTag("GeofenceTransitionsIS").stream()
                .anyMatch(log -> log.msg.equals("Geofence service is not available now")));
    }

    @Test
    public void signingInFromTheAlertWithdrawsIt() throws Exception {
        server = Host.server("08:30");
        nearTheOffice();

        // A successful sign-in from the alert reports "success" and removes the alert.
        signIn(enter());

        Host.waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(alert());
    }

    @Test
    public void aRefusedSignInKeepsTheAlertUntilItIsCancelledAndOtherActionsCancelTheirId() throws Exception {
        // With the server at "10:00", the sign-in is refused as late and the alert stays posted.
        server = Host.server("10:00");
        nearTheOffice();
        Notification alert = enter();

        signIn(alert);
        Host.waitFor(() -> "Late sign-in: please choose a category and give a reason.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(alert());

        // Action 1 is cancel, which shows a "Cancel" toast and removes the alert.
        tap(alert, 1);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertNull(alert());

        NotificationManager manager = (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7, alert);
        // Any other action still cancels the notification whose id it carries, here 7.
        new NotificationReceiver().onReceive(Host.context(), new Intent("OTHER").putExtra("notificationId", 7));
        assertNull(shadowOf(manager).getNotification(7));
    }

    private AesActivity nearTheOffice() {
        AesActivity launcher = Host.launchAndLogin(server, "ACME");
        fixAt(77.5950);
        return launcher;
    }

    /** The device's fix on the office's latitude, at the given longitude. */
    private static void fixAt(double lng) {
        LocationManager locations = (LocationManager) Host.context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(Host.fix(12.9720, lng));
    }

    private Notification enter() {
        // An enter event with no error posts the alert asynchronously, so the test waits for it.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, -1);
        Host.waitFor(() -> alert() != null);
        return alert();
    }

    private static void transition(int type, int error) {
        Intent event = new Intent().putExtra(EXTRA + "TRANSITION", type).putExtra(EXTRA + "ERROR_CODE", error)
                .putExtra(EXTRA + "GEOFENCE_IDS", new String[] {"ACME"});
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, event).create().handleIntent();
    }

    private static Notification alert() {
        // The attendance alert is always posted under id 1234.
        return shadowOf((NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
    }

    /** The user taps one of the alert's actions (0 Sign-In, 1 cancel). */
    private static void tap(Notification alert, int action) throws Exception {
        // Fires the action as the system would, then idles so any resulting work runs.
        alert.actions[action].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn(Notification alert) throws Exception {
        tap(alert, 0);
        // The Sign-In action only starts SigninService, so the test builds that service from the
        // started intent and runs one command.
        Intent started = shadowOf((Application) Host.context()).getNextStartedService();
        Robolectric.buildService(SigninService.class, started).create().startCommand(0, 1);
    }
}
