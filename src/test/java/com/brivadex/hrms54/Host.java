package com.brivadex.hrms54;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.brivadex.attendance.MapsActivity;

import hrserver.HrServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The host's part in the tests: the device's network and waiting for answers from the server. */
final class Host {
    private Host() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's geocoder (tests that read addresses run with it): every place is on MG Road, out at sea none. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * A longitude, not a latitude. Only a point with exactly this longitude gets no address,
         * so tests pass it to reach the empty-address path.
         */
        static final double SEA = 65.0;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // This is an exact double comparison, so a nearby value such as 65.0001 still gets the
            // MG Road address.
            if (lng == SEA) {
                return List.of();
            }
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "MG Road, Bengaluru");
            address.setLocality("Bengaluru");
            return List.of(address);
        }
    }

    /** The HR server stand-in on a free local port, its clock fixed at the given time today. */
    static HrServer server(String time) {
        ZoneId zone = ZoneId.systemDefault();
        // The clock is fixed at today's date in the system zone, at the given local time. For
        // example, "08:30" becomes today 08:30 local and never advances during the test.
        Clock clock = Clock.fixed(LocalDate.now(zone).atTime(LocalTime.parse(time)).atZone(zone).toInstant(), zone);
        // Port 0 leaves the port choice to the server, so callers reach it only through baseUrl(),
        // never a fixed number.
        HrServer server = new HrServer(0, clock);
        server.start();
        return server;
    }

    /** The launcher started on a device with Wi-Fi. */
    static AesActivity launch() {
        // The network must be in place before setup(), because the launcher checks it while being
        // created (see the offline test in LaunchTest).
        online();
        return Robolectric.buildActivity(AesActivity.class).setup().get();
    }

    /** The launcher on a device with Wi-Fi, after the page has logged in to the server. */
    static AesActivity launchAndLogin(HrServer server, String company) {
        AesActivity activity = launch();
        // The server URL goes in the fourth position, so every later request from the app reaches
        // this test's server.
        activity.jsBridge.getvaluejs("ravi", "secret", company, server.baseUrl(), "HRMS", "E1001");
        return activity;
    }

    /** The page's attendance button with location allowed and a fix at the given point. */
    static MapsActivity openAttendance(AesActivity launcher, double lat, double lng) {
        Application app = (Application) Host.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The first fix seeds the last known location before the button is pressed.
        shadowOf(locations).simulateLocation(fix(lat, lng));

        launcher.jsBridge.attendancesignin();
        // Robolectric does not start activities on its own, so MapsActivity is built from the
        // intent the button recorded.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        // Runs the work MapsActivity posted during setup, so its location listeners exist before
        // the second fix.
        shadowOf(Looper.getMainLooper()).idle();
        // Sent again because simulateLocation reaches only the listeners registered at the time of
        // the call.
        shadowOf(locations).simulateLocation(fix(lat, lng));
        return maps;
    }

    static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A device on Wi-Fi, as the launcher's network check reads it (by type name). */
    static void online() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The launcher compares type names, so these must read exactly "WIFI" and "MOBILE".
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile is registered but disconnected, so only Wi-Fi counts as connected.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        // newInstance takes no type name, so it is written into the field by reflection, where
        // getTypeName() reads it.
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Runs the main looper until the condition holds, as the device would while a request is out. */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second limit; failing with AssertionError makes a stuck wait fail the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs the main-thread callbacks that server answers post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Server replies arrive on real background threads, so real time must pass between
                // polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
