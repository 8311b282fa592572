/*
 * Drives the attendance screen end to end under Robolectric against a local HR server. Each test
 * starts the server, logs in through the launcher activity, opens the maps screen at a simulated
 * position, and then reads snackbars, toasts and button visibility. The helpers wait on the main
 * looper rather than sleeping, and @After stops the server every test started.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivadex.attendance.MapsActivity;

import com.karumi.dexter.DexterActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hrserver.HrServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Host.Geocoding shadow supplies geocoder answers so that address lookups work without a
 * network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class AttendanceTest {
    /** The ACME office is at 12.9716,77.5946 with a 200 m radius. */
    private static final double NEAR_LAT = 12.9720, NEAR_LNG = 77.5950;
    /**
     * Each test assigns this before using it, because stopServer stops it unconditionally.
     */
    private HrServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginStoresTheSessionThatLaterRequestsRead() {
        server = Host.server("08:30");
        Host.launchAndLogin(server, "ACME");

        assertEquals("ACME", AppSession.getCompanyId(Host.context()));
        assertEquals(server.baseUrl(), AppSession.getCompanyUrl(Host.context()));
        assertEquals("ACME", new SessionData().getCompanyCode());
        assertEquals(server.baseUrl(), new SessionData().getServerUrl());
    }

    @Test
    public void signsInThenSignsOutOnTheNextOpening() {
        server = Host.server("08:30");
        AesActivity launcher = Host.launchAndLogin(server, "ACME");

        MapsActivity maps = Host.openAttendance(launcher, NEAR_LAT, NEAR_LNG);
        View signIn = maps.findViewById(R.id.toggle_click_ok);
        Host.waitFor(() -> signIn.getVisibility() == View.VISIBLE);
        signIn.performClick();
        Host.waitFor(() -> snackbarShows(maps, "Signed in successfully"));
        // After a sign-in the screen finishes itself once the message has been shown.
        closesWhenTheMessageGoes(maps);

        MapsActivity again = Host.openAttendance(launcher, NEAR_LAT, NEAR_LNG);
        View signOut = again.findViewById(R.id.toggle_click_out);
        Host.waitFor(() -> signOut.getVisibility() == View.VISIBLE);
        // On the second opening only sign-out is shown, so the server's record of the sign-in has
        // reached the screen.
        assertEquals(View.GONE, again.findViewById(R.id.toggle_click_ok).getVisibility());
        signOut.performClick();
        Host.waitFor(() -> snackbarShows(again, "Signed out successfully"));
    }

    @Test
    public void outsideTheOfficeRadiusBothButtonsRefuse() {
        server = Host.server("08:30");
        MapsActivity maps = Host.openAttendance(Host.launchAndLogin(server, "ACME"), 12.99, 77.62);
        View signIn = maps.findViewById(R.id.toggle_click_ok);
        Host.waitFor(() -> signIn.getVisibility() == View.VISIBLE);

        // Sign-in and sign-out are both pressed, and one out-of-geofence message is asserted after
        // them.
        signIn.performClick();
        maps.findViewById(R.id.toggle_click_out).performClick();

        assertTrue(snackbarShows(maps, "You are out of geofence."));
        closesWhenTheMessageGoes(maps);
    }

    @Test
    public void aLateSignInAsksForACategoryAndAReason() {
        // With the server started as "10:00", the screen shows the late-reason section and loads
        // the category spinner.
        server = Host.server("10:00");
        MapsActivity maps = Host.openAttendance(Host.launchAndLogin(server, "ACME"), NEAR_LAT, NEAR_LNG);
        Spinner categories = maps.findViewById(R.id.ar_spinner);
        // More than one entry means the categories have arrived beyond the spinner's first item.
        Host.waitFor(() -> categories.getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, maps.findViewById(R.id.layout_ARreason).getVisibility());

        maps.findViewById(R.id.toggle_click_ok).performClick();
        // Pressing sign-in with no category chosen is refused with a prompt.
        Host.waitFor(() -> snackbarShows(maps, "Late sign-in: please choose a category"));

        categories.setSelection(2);
        // Idling the looper lets the spinner's selection listener run before the reason is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) maps.findViewById(R.id.edit_reason)).setText("Stuck in traffic");
        maps.findViewById(R.id.toggle_click_ok).performClick();
        Host.waitFor(() -> snackbarShows(maps, "Signed in successfully"));
    }

    @Test
    public void theServersValidationMessageIsShown() {
        server = Host.server("08:30");
        // Logging in as an unknown company makes the server answer with a validation message,
        // which the screen shows.
        MapsActivity maps = Host.openAttendance(Host.launchAndLogin(server, "NOSUCH"), NEAR_LAT, NEAR_LNG);

        Host.waitFor(() -> snackbarShows(maps, "Unknown company NOSUCH"));
        // The progress spinner must be hidden once the error is shown.
        assertFalse(spinnerShows(maps));
    }

    @Test
    public void anUnreachableServerShowsTheVolleyError() {
        server = Host.server("08:30");
        AesActivity launcher = Host.launchAndLogin(server, "ACME");
        // The server is stopped after login, so the attendance request fails and the Volley error
        // class name appears as a toast.
        server.stop();

        MapsActivity maps = Host.openAttendance(launcher, NEAR_LAT, NEAR_LNG);

        Host.waitFor(() -> "TimeoutError".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinnerShows(maps));
    }

    @Test
    public void aFirstOpeningAsksForLocationThenOpensAgainAndWaitsForTheFirstFix() {
        server = Host.server("08:30");
        AesActivity launcher = Host.launchAndLogin(server, "ACME");
        // The bridge call starts the maps screen, which is then built from the launcher's next
        // started intent.
        launcher.jsBridge.attendancesignin();
        MapsActivity asking = Robolectric.buildActivity(MapsActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        // Dexter asks for the permissions through its own activity, which the test builds from the
        // maps screen's next started intent.
        Activity dialog = Robolectric.buildActivity(DexterActivity.class, shadowOf(asking).getNextStartedActivity())
                .setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
        shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
        // The results array has two entries because two permissions are requested.
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // After the grant, the maps screen starts a fresh copy of itself rather than continuing.
        Intent again = shadowOf(asking).getNextStartedActivity();
        assertEquals(new ComponentName(asking, MapsActivity.class), again.getComponent());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any fix arrives, the new screen says it cannot get a location.
        assertTrue(snackbarShows(maps, "unable to get location"));
        LocationManager locations = (LocationManager) maps.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(Host.fix(NEAR_LAT, NEAR_LNG));
        // Three seconds of idle after a fix must not close the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(maps.isFinishing());
        Host.waitFor(() -> maps.findViewById(R.id.toggle_click_ok).getVisibility() == View.VISIBLE);
    }

    /**
     * Only the direct children of the coordinator layout are checked, and a message matches if its
     * text starts with the given text.
     */
    private static boolean snackbarShows(MapsActivity maps, String text) {
        ViewGroup layout = maps.findViewById(R.id.coordinatorLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the whole view tree breadth first by appending each group's children to the list while
     * iterating over it.
     */
    private static boolean spinnerShows(MapsActivity maps) {
        List<View> views = new ArrayList<>(List.of(maps.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ProgressBar && view.isShown()) {
                return true;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return false;
    }

    private static void closesWhenTheMessageGoes(MapsActivity maps) {
        // Three seconds of looper time are enough for the message to go and the screen to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(maps.isFinishing());
    }
}
