/*
 * Exercises what the launcher's page reaches through Cordova and the JavaScript bridge: the device
 * id plugin, saving and opening PDF and image reports, the location fix and its address, and the
 * screenshot, keyboard and mock-location helpers. Permissions are granted before each launch, so
 * the activity sees them from creation. Bridge calls that must behave as they would from the
 * WebView go through fromPage, which runs them on a JavaBridge thread and then drains the main
 * looper. Plugin answers are collected as "status message" strings in answers.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The device id plugin, saved reports, location for the page and the page helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Geocoding.class)
public class PageTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final Application app = (Application) Host.context();
    /**
     * Each plugin result is added here as its status number and message, in order of arrival. The
     * list is new for each test.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Permissions are granted before Host.launch, so the activity finds them already held when it
     * is created.
     */
    private AesActivity launch(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Host.launch();
    }

    /** The page asking the device id plugin through Cordova; answers are "status message". */
    private void askDeviceId(AesActivity activity) throws Exception {
        // appView is a private field of the activity, so it is read by reflection to reach
        // Cordova's plugin manager.
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        // The callback overrides sendPluginResult, so results are recorded in answers instead of
        // going to the WebView.
        appView.getPluginManager().getPlugin("IMEIPlugin").execute("getDeviceId", new JSONArray(),
                new CallbackContext("id", appView) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        answers.add(result.getStatus() + " " + result.getMessage());
                    }
                });
    }

    /** A bridge call as the WebView makes it: on its JavaBridge thread, which has a looper of its own. */
    private static void fromPage(Runnable call) throws Exception {
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        // A FutureTask lets get() below block until the call has run and rethrow any failure from
        // it on the test thread.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Handler(bridge.getLooper()).post(task);
        task.get();
        bridge.quit();
        // Work the call posted to the main thread runs only when the main looper idles, so this
        // step must come before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void devicePluginAnswersTheTelephonyId() throws Exception {
        AesActivity activity = launch(PHONE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        askDeviceId(activity);
        // Status 1 is Cordova's OK; the device id comes back under "data".
        assertEquals(List.of("1 {\"data\":\"356938035643809\"}"), answers);
    }

    @Test
    public void devicePluginAsksOnceAndADenialAnswersEveryCaller() throws Exception {
        AesActivity activity = launch();
        askDeviceId(activity);
        askDeviceId(activity);
        // Without the phone permission, neither request is answered yet; both wait on the
        // permission prompt.
        assertEquals(List.of(), answers);
        // The result is sent back with the request code the activity actually used, so it reaches
        // the plugin that asked.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
        // Status 9 is Cordova's ERROR. The one denial answers both waiting callers with the same
        // message.
        String denied = "9 {\"data\":\"Permission denied " + PHONE + "\"}";
        assertEquals(List.of(denied, denied), answers);
    }

    @Test
    public void reportsAreSavedAndOpened() throws Exception {
        AesActivity activity = launch();
        activity.jsBridge.getKendoPdf("%PDF-1.4 report");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        File saved = new File(pdf.getData().getPath());
        // The report is written to a folder directly under external storage, and the view intent
        // points at that file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Adrenalin"), saved.getParentFile());
        assertEquals("%PDF-1.4 report", Files.readString(saved.toPath()));

        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // The image arrives as a base64 data URL. The bytes saved to the file must equal the four
        // bytes sent, so the prefix is stripped and the rest decoded.
        fromPage(() -> activity.jsBridge.getKendoImg("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)));
        // The javascript: call to the page is seen only because fromPage idles the main looper
        // after the bridge call.
        assertEquals("javascript:onChangeBG()", shadowOf(activity.webView).getLastLoadedUrl());
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", image.getType());
        assertArrayEquals(png, Files.readAllBytes(new File(image.getData().getPath()).toPath()));
    }

    @Test
    public void pageGetsTheFixAndItsAddress() {
        AesActivity activity = launch(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The address's comma comes back as a line break, so the only commas in the answer
        // separate latitude, longitude and address.
        assertEquals("12.97,77.59,MG Road\n Bengaluru", activity.jsBridge.getLatLan());
        assertEquals("MG Road, Bengaluru", activity.jsBridge.getAddress(12.97, 77.59));
        // At longitude SEA the geocoding shadow finds no address, and getAddress then gives an
        // empty string.
        assertEquals("", activity.jsBridge.getAddress(12.97, Host.Geocoding.SEA));
        // Reading the fix uses the last known location and leaves no GPSTracker registered for
        // updates.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().stream().noneMatch(GPSTracker.class::isInstance));
    }

    @Test
    public void pageHelpersKeyScreenshotsKeyboardAndMockAlert() throws Exception {
        AesActivity activity = launch(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("K7i4Po7Ww8Dx5Hy8", activity.jsBridge.getAesKey());
        // Run from the bridge thread, the call clears FLAG_SECURE once fromPage has idled the main
        // looper.
        fromPage(activity.jsBridge::SetScreenshotON);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // The search key makes the launcher show the soft keyboard.
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        Location mock = new Location(LocationManager.GPS_PROVIDER);
        mock.setMock(true);
        // Location permission was granted at launch, so the launcher is listening. A fix flagged
        // as mock makes it raise an alert once the looper idles.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(mock);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop Mocking Me!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
