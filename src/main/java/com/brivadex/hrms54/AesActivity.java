/*
 * Hosts a Cordova web app loaded from bundled assets and connects it to native Android services: a
 * JavaScript bridge, local broadcasts from Firebase registration, Google Play location and
 * geofencing, and a LocationAssistant that reports mock locations. onCreate sets up the window,
 * preferences and location clients, and when a network is connected it loads the page into the
 * WebView with the bridge exposed as "MyCls". onResume starts location updates, registers the
 * broadcast receiver and shows a dialog for any notification carried by the current intent;
 * onPause undoes both. The GoogleApiClient is connected only from bridge calls, and onConnected
 * then adds the office geofence; both add and remove results come back through onResult, which
 * flips a persisted flag. Location fixes and geocoded addresses are written into static fields of
 * AppConfig, where other code can read them.
 */
package com.brivadex.hrms54;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.brivadex.attendance.MapsActivity;
import com.brivadex.attendance.PeopleDirectoryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.badge.counter.BadgeCounter;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for several APIs at once: GoogleApiClient connection events,
 * geofencing results (ResultCallback), fused location updates (LocationListener) and
 * LocationAssistant events. Because of this, the same instance is passed as listener to each
 * builder below.
 */
public class AesActivity extends CordovaActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback, LocationListener,LocationAssistant.Listener  {

        /**
         * Bundle keys used to carry pending UI state across activity recreation; the strings are
         * used as keys exactly as written.
         */
        private static final String SAVED_ACTION_WITH_ACCOUNT
                = "com.xabber.android.ui.ContactList.SAVED_ACTION_WITH_ACCOUNT";
        private static final String SAVED_ACTION_WITH_GROUP
                = "com.xabber.android.ui.ContactList.SAVED_ACTION_WITH_GROUP";
        private static final String SAVED_ACTION_WITH_USER
                = "com.xabber.android.ui.ContactList.SAVED_ACTION_WITH_USER";
        private static final String SAVED_SEND_TEXT
                = "com.xabber.android.ui.ContactList.SAVED_SEND_TEXT";
        private static final String SAVED_OPEN_DIALOG_USER
                = "com.xabber.android.ui.ContactList.SAVED_OPEN_DIALOG_USER";
        private static final String SAVED_OPEN_DIALOG_TEXT
                = "com.xabber.android.ui.ContactList.SAVED_OPEN_DIALOG_TEXT";
        private static final String SAVED_ACTION
                = "com.xabber.android.ui.ContactList.SAVED_ACTION";

        /**
         * In-memory copy of the login values that the page sends through getvaluejs, kept
         * alongside the copies persisted by AppSession.
         */
        SessionData paramStore = new SessionData();
        /**
         * Assigned in onCreate only when a network is connected; otherwise it stays null for the
         * life of this instance.
         */
        WebView webView;
        protected GoogleApiClient googleApiClient;
        protected Location lastLocation;
        /**
         * Geofences to register. addGeofences appends one entry per call and
         * createGeofencingRequest sends the whole list, so each request carries every entry added
         * so far in this instance.
         */
        protected ArrayList<Geofence> geofenceList;
        private LocationAssistant locationAssistant;
        private String savedAccount;
        private String savedGroup;
        private String savedUser;
        private String savedSendText;
        private String savedDialogUser;
        private String savedDialogText;
        private String action;
        /**
         * Set to null in onCreate; getGeofencePendingIntent returns it when it is non-null.
         */
        private PendingIntent geofencePendingIntent;
        private SharedPreferences prefs;
        /**
         * Mirrors the GEOFENCES_ADDED_KEY preference. It is loaded in onCreate and flipped and
         * saved again by each successful add or remove result.
         */
        private boolean geofencesAdded;
        /**
         * Last coordinates, taken either from GPSTracker in onConnected or from a fused fix in
         * updateLocationAddress.
         */
        private double longitude, latitude;
        /**
         * Created in registerFirebaseReceiver during onCreate. It is registered in onResume and
         * unregistered in onPause, so it only receives while the activity is in the foreground.
         */
        private BroadcastReceiver registrationReceiver;
        WebAppBridge jsBridge;
        /**
         * Notification payload read from the current intent in onResume. The JSON is kept in a
         * field because the dialog's click listener reads it after onResume returns.
         */
        String notificationMessage = null;
        JSONObject notificationJson = null;
        /**
         * Built at the end of onCreate with the AppIndex API; it is not connected in this class.
         */
        private GoogleApiClient appIndexClient;

        /**
         * Receives the results of both addGeofences and removeGeofences, which register this
         * activity as their ResultCallback. The cast works because those calls deliver a Status.
         */
        @Override
        @SuppressLint("NewApi")
        public void onResult(Result result) {
                handleGeofenceStatus((Status) result);
        }

        @Override
        @JavascriptInterface
        @SuppressLint("SetJavaScriptEnabled")
        public void onResume() {
                // Everything runs inside one try block, so an exception at any step silently skips
                // all the steps after it, including the notification dialog.
                try {
                        super.onResume();
                        // Paired with locationAssistant.stop() in onPause. This keeps location
                        // updates and mock-location checks active only while the activity is
                        // resumed.
                        locationAssistant.start();
                        // The two action strings must match the ones tested in
                        // registrationReceiver.onReceive. The local broadcast manager only
                        // delivers broadcasts sent inside this app.
                        IntentFilter filter = new IntentFilter("registrationComplete");
                        filter.addAction("pushNotification");
                        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                                filter);

                        // The intent is only inspected when a network is connected; otherwise the
                        // branch below shows a dialog that ends the process.
                        if (isNetworkAvailable()) {
                                Intent intent = getIntent();
                                Bundle bun = intent.getExtras();
                                if (bun != null) {
                                        // The extras are cleared right after the message is read,
                                        // so a later onResume on the same intent does not show the
                                        // same notification again.
                                        notificationMessage = getIntent().getExtras().getString("message");
                                        getIntent().replaceExtras((Bundle) null);
                                        // When there is no "message" extra, the payload is taken
                                        // from the "d" query parameter of the intent's data URI,
                                        // the same parameter passdatajswfs reads.
                                        if (notificationMessage == null) {
                                                Uri data = getIntent().getData();
                                                notificationMessage = data.getQueryParameter("d");
                                        }

                                        try {
                                                // A malformed payload throws JSONException, which
                                                // the empty catch below ignores, so no dialog is
                                                // shown.
                                                notificationJson = new JSONObject(notificationMessage);
                                                String notificationText;
                                                // The key for the text depends on whether
                                                // "MessageType" is present and non-null. For
                                                // example, {"MessageType":"x","Message":"Hi"} gives
                                                // "Hi", while {"message":"Hello"} gives "Hello".
                                                if (!notificationJson.isNull("MessageType")) {
                                                        notificationText = notificationJson.getString("Message");
                                                } else {
                                                        notificationText = notificationJson.getString("message");
                                                }

                                                if (notificationMessage != null && notificationMessage != "") {
                                                        // A simple dialog with the notification text, the
                                                        // app icon and an OK button.
                                                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                                                        dialog.setTitle("Notification");
                                                        dialog.setMessage(notificationText);
                                                        dialog.setIcon(R.mipmap.icon);
                                                        dialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                        if (!notificationJson.isNull("Message")) {
                                                                                WebView view = (WebView) appView.getEngine().getView();
                                                                        }

                                                                }
                                                        });

                                                        dialog.show();
                                                }
                                        } catch (JSONException e) {

                                        }
                                }

                        } else {
                                // Without a network the page is not usable here, so the dialog's
                                // only button ends the whole process through System.exit(0)
                                // instead of just finishing the activity.
                                AlertDialog dialog = new AlertDialog.Builder(this).create();
                                dialog.setTitle("Alert");
                                dialog.setMessage("Check your Internet Connection");
                                dialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                System.exit(0);
                                        }
                                });
                                dialog.show();
                        }
                } catch (Exception e) {

                }

        }

        /**
         * Replacing the stored intent lets the onResume that follows read the new intent's extras
         * and data instead of those of the original launch intent.
         */
        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                setIntent(intent);
        }

        @Override
        @JavascriptInterface
        @SuppressLint("SetJavaScriptEnabled")
        public void onCreate(final Bundle savedInstanceState) {
                // super.init() must run before appView is used below, because it creates the
                // Cordova engine that supplies the WebView.
                try {
                        super.onCreate(savedInstanceState);
                        super.init();
                        // block screenshots
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        // Geofence state is reset for this instance. The flag is restored from
                        // private preferences and defaults to false on first run.
                        geofenceList = new ArrayList<Geofence>();
                        geofencePendingIntent = null;
                        prefs = getSharedPreferences(AppConfig.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                        geofencesAdded = prefs.getBoolean(AppConfig.GEOFENCES_ADDED_KEY, false);
                        // Created here, started in onResume and stopped in onPause. It reports
                        // back through the LocationAssistant.Listener methods at the end of this
                        // class, including onMockLocationsDetected.
                        locationAssistant = new LocationAssistant(this, this, LocationAssistant.Accuracy.HIGH, 5000L, false);
                        // Both calls have to come before onResume: the client must exist before a
                        // bridge call connects it, and the receiver must exist before onResume
                        // registers it.
                        buildGoogleApiClient();
                        registerFirebaseReceiver();

                        // Opening the activity resets both the launcher badge and the stored
                        // notification count to zero.
                        BadgeCounter.from(this).setCount(0);

                        AppSession.saveNotificationCount(this, 0);

                        // Each of these actions only leads to an early return when the activity is
                        // already finishing; in every other case control falls through to the
                        // WebView setup.
                        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                                if (isFinishing()) {
                                        return;
                                }
                        } else if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                                if (isFinishing()) {
                                        return;
                                }
                        } else if (Intent.ACTION_SENDTO.equals(getIntent().getAction())) {
                                if (isFinishing()) {
                                        return;
                                }
                        } else if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
                                if (isFinishing()) {
                                        return;
                                }
                        }

                        // The Cordova engine's view is cast to WebView, which means the engine
                        // must be WebView-based.
                        if (isNetworkAvailable()) {
                                webView = (WebView) appView.getEngine().getView();
                                jsBridge = new WebAppBridge(AesActivity.this, webView);
                                // The page reaches the bridge methods marked @JavascriptInterface
                                // through the global object name "MyCls".
                                webView.addJavascriptInterface(jsBridge, "MyCls");

                                getSharedPreferences("", MODE_PRIVATE);

                                // Loads the bundled start page from the app's assets rather than
                                // from a server.
                                webView.loadUrl("file:///android_asset/www/index.html");

                                // Returning true marks every long press as handled. Together with
                                // the next two lines, this stops the default long-press behaviour
                                // and its haptic feedback.
                                webView.setOnLongClickListener(new View.OnLongClickListener() {
                                        public boolean onLongClick(View v) {
                                                return true;
                                        }
                                });

                                webView.setHapticFeedbackEnabled(false);
                                webView.setLongClickable(false);
                                // Pinch zoom stays enabled while the on-screen zoom buttons are
                                // hidden.
                                webView.getSettings().setBuiltInZoomControls(true);
                                webView.getSettings().setDisplayZoomControls(false);
                        } else {
                                // Same no-network dialog as in onResume. Its OK button ends the
                                // process.
                                AlertDialog dialog = new AlertDialog.Builder(this).create();
                                dialog.setTitle("Alert");
                                dialog.setMessage("Check your Internet Connection");
                                dialog.setButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                System.exit(0);
                                        }
                                });
                                dialog.show();
                        }

                } catch (Exception e) {
                }

                // This block runs even when the try block above failed, because the catch block is
                // empty.
                if (savedInstanceState != null) {
                        // Restores the pending state written by onSaveInstanceState. A key that is
                        // missing yields null.
                        savedAccount = savedInstanceState.getString(SAVED_ACTION_WITH_ACCOUNT);
                        savedGroup = savedInstanceState.getString(SAVED_ACTION_WITH_GROUP);
                        savedUser = savedInstanceState.getString(SAVED_ACTION_WITH_USER);
                        savedSendText = savedInstanceState.getString(SAVED_SEND_TEXT);
                        savedDialogUser = savedInstanceState.getString(SAVED_OPEN_DIALOG_USER);
                        savedDialogText = savedInstanceState.getString(SAVED_OPEN_DIALOG_TEXT);
                        action = savedInstanceState.getString(SAVED_ACTION);
                } else {
                        savedAccount = null;
                        savedGroup = null;
                        savedUser = null;
                        savedSendText = null;
                        savedDialogUser = null;
                        savedDialogText = null;
                        // On a fresh start there is no saved state, so the action comes from the
                        // launch intent.
                        action = getIntent().getAction();
                }
                // After this line, getAction() on the stored intent returns null, so later readers
                // of the intent do not see the launch action again.
                getIntent().setAction(null);
                // App Indexing client
                appIndexClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        }
        /**
         * Builds the receiver that onResume registers. It also logs the stored Firebase token
         * right away, since one may already exist from an earlier run.
         */
        private void registerFirebaseReceiver() {
                try {
                        registrationReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                        // On "registrationComplete" the app subscribes to the
                                        // "global" topic and logs the new token. For
                                        // "pushNotification" the "message" extra is read.
                                        if (intent.getAction().equals("registrationComplete")) {
                                                // registration complete: subscribe to the `global` topic for app wide notifications
                                                FirebaseMessaging.getInstance().subscribeToTopic("global");

                                                logFirebaseRegId();

                                        } else if (intent.getAction().equals("pushNotification")) {
                                                // new push notification is received
                                                String message = intent.getStringExtra("message");

                                        }
                                }
                        };

                        logFirebaseRegId();
                } catch (Exception e) {

                }
        }

        /**
         * Reads "regId" from the private "ah_firebase" preferences, the same store that pushtoken
         * reads. The value is null if no token has been saved yet, and it is logged at error
         * level.
         */
        private void logFirebaseRegId() {
                try {
                        Log.e("MainActivity", "Firebase reg id: "
                                + getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
                } catch (Exception ex) {

                }
        }


    /**
     * Returns true when any network whose type name is WIFI or MOBILE (in any case) is connected.
     * Other network types are not counted, and any exception gives false. For example, Wi-Fi
     * disconnected and mobile connected gives true.
     */
    private boolean isNetworkAvailable() {
          try {
                        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo[] info = manager.getAllNetworkInfo();
                        boolean wifi = false;
                        boolean mobile = false;
                        for (NetworkInfo netInfo : info) {
                                if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                                        if (netInfo.isConnected()) {
                                                wifi = true;
                                        }
                                }
                                if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {

                                        if (netInfo.isConnected()) {
                                                mobile = true;
                                        }
                                }
                        }
                        return wifi || mobile;
                } catch (Exception e) {
                        return false;
                }

        }

        /**
         * Reverse-geocodes with the default locale and asks for at most one result. Returns
         * getAddressLine(0) of that result, or "" when there is no result or an IOException
         * occurs.
         */
        private String formatAddress(double lat, double lng) {

                String address = "";
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                        addresses = geocoder.getFromLocation(lat, lng, 1);
                        if (addresses == null || addresses.isEmpty()) {
                                return address;
                        }


                        String addressLine = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();


                        StringBuilder strReturnedAddress = new StringBuilder();
                        if (city != null) {
                                strReturnedAddress.append("Locality : " + city);
                                strReturnedAddress.append("\n");
                        }
                        if (state != null) {
                                strReturnedAddress.append("State : " + state);
                                strReturnedAddress.append("\n");
                        }
                        if (country != null) {
                                strReturnedAddress.append("Country : " + country);
                                strReturnedAddress.append("\n");
                        }
                        if (postalCode != null) {
                                strReturnedAddress.append("PostalCode : " + postalCode);
                                strReturnedAddress.append("\n");
                        }
                        if (knownName != null) {
                                strReturnedAddress.append("KnownName : " + knownName);
                                strReturnedAddress.append("\n");
                        }
                        strReturnedAddress.append("\n").append("Address Line : " + addressLine);

                        address = addressLine;
                } catch (IOException e) {

                }

                return address;
        }

        /**
         * Callback from the fused location API. It stores the fix and then geocodes it through
         * updateLocationAddress.
         */
        @Override
        public void onLocationChanged(Location location) {

                lastLocation = location;

                updateLocationAddress();
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);

        }

        /**
         * Saves the current page URL under "url" and the pending-state fields under the keys that
         * onCreate reads back.
         */
        @Override
        protected void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                Log.e("appView.getUrl()", appView.getUrl());
                outState.putString("url", appView.getUrl());
                outState.putString(SAVED_ACTION_WITH_ACCOUNT, savedAccount);
                outState.putString(SAVED_ACTION_WITH_GROUP, savedGroup);
                outState.putString(SAVED_ACTION_WITH_USER, savedUser);
                outState.putString(SAVED_SEND_TEXT, savedSendText);
                outState.putString(SAVED_OPEN_DIALOG_USER, savedDialogUser);
                outState.putString(SAVED_OPEN_DIALOG_TEXT, savedDialogText);
        }

        /**
         * Mirrors onResume in reverse: location updates stop and the receiver is unregistered
         * before the superclass pauses.
         */
        @Override
        protected void onPause() {
                locationAssistant.stop();
                LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
                super.onPause();
        }

        /**
         * Returning true lets the options menu be shown. onOptionsItemSelected below returns false
         * whatever the superclass does.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                super.onCreateOptionsMenu(menu);
                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                super.onOptionsItemSelected(item);
                return false;
        }

        /**
         * The search key toggles the soft keyboard and is consumed; every other key goes to
         * Cordova's handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        toggleKeyboard();
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        /**
         * SHOW_FORCED keeps the keyboard up until it is toggled again or explicitly hidden.
         */
        private void toggleKeyboard() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                }

        }

        /**
         * Only builds the client for the location services API, with this activity as connection
         * and failure listener. Connecting is left to getempparam and SetGeofenceOnOff.
         */
        protected synchronized void buildGoogleApiClient() {
                try {
                        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
                } catch (Exception e) {
                }

        }

        /**
         * Joins every line of the first geocoder result and adds a newline after each one. For
         * example, lines "12 Road" and "Town" give "12 Road\nTown\n". An empty result list makes
         * get(0) throw, and the catch then returns "".
         */
        private String getAddressLines(double lat, double lng) {
                String address = "";
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                        addresses = geocoder.getFromLocation(lat, lng, 1);
                        if (addresses != null) {
                                Address returnedAddress = addresses.get(0);
                                StringBuilder strReturnedAddress = new StringBuilder("");

                                // getMaxAddressLineIndex() is the index of the last line
                                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                                        strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                                }
                                address = strReturnedAddress.toString();
                        }
                } catch (Exception e) {
                }

                return address;

        }

        @Override
        protected void onStart() {

                super.onStart();

        }

        @Override
        protected void onStop() {

                super.onStop();
        }

        /**
         * Runs once the GoogleApiClient connects. It stores the GPSTracker position in AppConfig
         * as strings and geocodes it only when both coordinates are non-zero, so 0,0 counts as no
         * fix.
         */
        @Override
        public void onConnected(Bundle bundle) {
            
	    try {
			Log.i("MainActivity", "Connected to GoogleApiClient");
			GPSTracker gps = new GPSTracker(this);
			if (gps.canGetLocation()) {
				AppConfig.Geo_lat = Double.toString(gps.getLatitude());
				AppConfig.Geo_long = Double.toString(gps.getLongitude());

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

				if (latitude != 0 && longitude != 0) {
					AppConfig.Geo_Address = formatAddress(latitude, longitude);

				}
			}
			
			 // Geofences are registered only after a geofence employee name has been stored, which
			 // getempparam does when geofencing is switched on.
			 if (AppSession.getGeofenceEmployeeName(this).length() != 0) {
                                     addGeofences();
                            }
            }
              catch (Exception e) {
			
		}

        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.i("MainActivity", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i("MainActivity", "Connection suspended");
        }
        /**
         * INITIAL_TRIGGER_ENTER makes a device that is already inside a fence report an enter
         * transition as soon as the fence is registered.
         */
        private GeofencingRequest createGeofencingRequest() {
                GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
                builder.addGeofences(geofenceList);
                return builder.build();
        }

        /**
         * The client must be connected, otherwise a toast is shown and nothing is added. The
         * office position comes from AppSession as "lat,lng", for example "12.97,77.59" gives lat
         * 12.97 and lng 77.59. The request id is the company id, and radius and expiry come from
         * AppConfig. Any exception other than SecurityException, including a malformed position,
         * is ignored.
         */
        public void addGeofences() {
                if (!googleApiClient.isConnected()) {
                        Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                        return;
                }
                try {
                        String[] office = AppSession.getLatLng(this).split(",");
                        geofenceList.add(new Geofence.Builder().setRequestId(AppSession.getCompanyId(this))
                                .setCircularRegion(Double.parseDouble(office[0]), Double.parseDouble(office[1]), AppConfig.GEOFENCE_RADIUS_IN_METERS)
                                .setExpirationDuration(AppConfig.GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
                        LocationServices.GeofencingApi.addGeofences(googleApiClient, createGeofencingRequest(),
                                getGeofencePendingIntent()).setResultCallback(this);
                } catch (SecurityException securityException) {
                        logSecurityException(securityException);
                } catch (Exception ex) {
                }
        }

        /**
         * Removes the fences registered through the same PendingIntent. The result also arrives in
         * onResult, which flips geofencesAdded.
         */
        public void removeGeofences() {
                if (!googleApiClient.isConnected()) {
                        Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                        return;
                }
                try {
                        LocationServices.GeofencingApi.removeGeofences(googleApiClient, getGeofencePendingIntent())
                                .setResultCallback(this);
                } catch (SecurityException securityException) {
                        logSecurityException(securityException);
                } catch (Exception ex) {
                }
        }

        /**
         * A SecurityException from the geofencing API means location permission is not granted; it
         * is only logged.
         */
        private void logSecurityException(SecurityException securityException) {
                Log.e("MainActivity", "Invalid location permission. " + "You need to use ACCESS_FINE_LOCATION with geofences",
                        securityException);
        }


        /**
         * On success the flag is inverted instead of set, so it stays correct only while
         * successful adds and removes alternate. apply() writes the preference asynchronously.
         */
        @SuppressLint("NewApi")
        public void handleGeofenceStatus(Status status) {
                try {
                        if (status.isSuccess()) {
                                // Update state and save in shared preferences.
                                geofencesAdded = !geofencesAdded;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(AppConfig.GEOFENCES_ADDED_KEY, geofencesAdded);
                                editor.apply();

                        } else {
                                // Get the status code for the error and log it using a user-friendly message.
                                String errorMessage = GeofenceErrors.getErrorString(this, status.getStatusCode());
                                Log.e("MainActivity", errorMessage);

                        }
                } catch (Exception ex) {
                }
        }


        /**
         * Targets GeofenceTransitionsIntentService with request code 0 and FLAG_UPDATE_CURRENT.
         * Equal intents resolve to the same PendingIntent, so add and remove refer to one
         * registration.
         */
        private PendingIntent getGeofencePendingIntent() {
                // Reuse the PendingIntent if we already have it.
                if (geofencePendingIntent != null) {
                        return geofencePendingIntent;
                }
                Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
                return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        /**
         * Geocodes the last fix into AppConfig.Geo_Address first, and only then checks
         * Geocoder.isPresent(). Without a fix it shows a toast instead.
         */
        private void updateLocationAddress() {
                try {
                        if (lastLocation != null) {
                                longitude = lastLocation.getLongitude();
                                latitude = lastLocation.getLatitude();
                                AppConfig.Geo_Address = getAddressLines(latitude, longitude);

                                if (!Geocoder.isPresent()) {
                                        Toast.makeText(this, "location not available", Toast.LENGTH_LONG).show();
                                        return;
                                }

                        } else {
                                Toast.makeText(this, "location not available", Toast.LENGTH_LONG).show();
                        }
                } catch (Exception e) {

                }
        }
	  
	 public class WebAppBridge {
	 private WebView webView;

	 Context context;
    public WebAppBridge (AesActivity activity, WebView webview) {
            this.webView = webview;
            context = activity;
    }
      
             
      
                 @JavascriptInterface
                 public void getchatdata(String userName, String password, String companyCode, String serverUrl, String channel){
                      
                      
                 }
		/**
		 * Persists the login values through AppSession and copies four of them into paramStore. An
		 * exception part way through is swallowed, which can leave only the earlier values saved.
		 */
		@JavascriptInterface
		public void getvaluejs(String userName, String password, String companyCode, String serverUrl, String appId, String empId) {
				try {
					AppSession.setPassword(AesActivity.this, password);
					AppSession.saveCompanyId(AesActivity.this, companyCode);
					AppSession.saveCompanyUrl(AesActivity.this, serverUrl);
					AppSession.setUserId(AesActivity.this, userName);
					AppSession.setAppId(AesActivity.this, appId);
					AppSession.saveEmpId(AesActivity.this, empId);

					paramStore.setUserId(userName);
					paramStore.setPassword(password);
					paramStore.setServerUrl(serverUrl);
					paramStore.setCompanyCode(companyCode);

				} catch (Exception e) {
				}
		}
				@JavascriptInterface
				public void getKendoPdf(String pdfData) {
					try {

						String dirPath = Environment.getExternalStorageDirectory().toString();
						dirPath = dirPath + "/" + "Adrenalin";
						File myDir = new File(dirPath);
						// mkdir creates only the last folder level, which is enough because the
						// external storage root already exists.
						if (!myDir.exists()) {
							myDir.mkdir();
						}
						// The name is the current time in milliseconds, for example
						// "/<millis>.pdf". File joins the leading slash onto the folder path as a
						// child name.
						String imgName = "/" + System.currentTimeMillis() + ".pdf";
						File imagefile = new File(dirPath, imgName);

						FileOutputStream fos = new FileOutputStream(imagefile, false);
						fos.write(pdfData.getBytes());

						fos.flush();
						fos.close();
						Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
						
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + imagefile.getAbsolutePath()), "application/pdf");
						startActivity(intent);
					} catch (Exception e) {
					}

				}

				/**
				 * Saves a base64 image sent by the page as a .png in the same folder, tells the
				 * page through onChangeBG(), and then opens the image in a viewer.
				 */
				@JavascriptInterface
				public void getKendoImg(String base64Data) {
					try {

						String dirPath = Environment.getExternalStorageDirectory().toString();
						dirPath = dirPath + "/" + "Adrenalin";
						File myDir = new File(dirPath);
						if (!myDir.exists()) {
							myDir.mkdir();
						}
						String imgName = "/" + System.currentTimeMillis() + ".png";
						File imagefile = new File(dirPath, imgName);

						// Removes a data-URL prefix, for example "data:image/png;base64,AAAA"
						// becomes "AAAA". Without a comma, indexOf returns -1 and the whole string
						// is kept.
						String base64EncodedString = base64Data.substring(base64Data.indexOf(",") + 1);

						byte[] decodedString = Base64.decode(base64EncodedString.getBytes(), Base64.DEFAULT);

						// write the decoded image data to the file
						FileOutputStream fos = new FileOutputStream(imagefile, false);
						fos.write(decodedString);

						fos.flush();
						fos.close();
						Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
						final WebView view = (WebView) appView.getEngine().getView();
						// loadUrl on a WebView has to run on the UI thread, while this bridge
						// method does not.
						runOnUiThread(new Runnable() {
							public void run() {
								view.loadUrl("javascript:onChangeBG()");
							}
						});
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://" + imagefile.getAbsolutePath()), "image/*");
						startActivity(intent);

					} catch (Exception e) {
					}
				}

				/**
				 * Returns the stored notifications as a JSON array built by Gson, or "" when
				 * reading or serialising fails.
				 */
				@JavascriptInterface
				public String getMessagelist() {
					try {
						String json;
						MessageStore store = new MessageStore();
						ArrayList<NotificationMessage> messages;
						messages = store.getMessages(context);
						Gson gson = new Gson();
						json = gson.toJson(messages);
						Log.e("json", json);
						return json;
					} catch (Exception ex) {
						return "";
					}
				}

				@JavascriptInterface
				public void attendancesignin() {
					Intent myIntent = new Intent(AesActivity.this, MapsActivity.class);
					startActivity(myIntent);
				}

				// Launch the people directory
				@JavascriptInterface
				public void gotoPDirectory() {
					Intent myIntent = new Intent(AesActivity.this, PeopleDirectoryActivity.class);
					startActivity(myIntent);
				}

				/**
				 * The count is returned as a string capped for display: 7 gives "7", 100 gives
				 * "**", and an error gives "0".
				 */
				@JavascriptInterface
				public String getMessageCount() {
					try {
						ArrayList<NotificationMessage> messages;
						MessageStore store = new MessageStore();
						messages = store.getMessages(context);
						if (messages.size() > 99) {
							return "**";
						} else {
							return messages.size() + "";
						}
					} catch (Exception ex) {
						return "0";
					}
				}

				/**
				 * Deletes every stored notification through MessageStore.
				 */
				@JavascriptInterface
				public void ClerarMessagelist() {
					MessageStore store = new MessageStore();
					store.removeAllMessages(context);
				}

				/**
				 * Reads the "d" query parameter of the current intent's data URI and parses it as
				 * JSON; malformed JSON is ignored.
				 */
				@JavascriptInterface
				public void passdatajswfs() {
					Uri data = getIntent().getData();
					if (data != null) {
						String parameter = data.getQueryParameter("d");
						try {
							JSONObject notificationJson = new JSONObject(parameter);
							if (!notificationJson.isNull("MessageType")) {
								WebView view = (WebView) appView.getEngine().getView();
							}
						} catch (JSONException ex) {
						}
					}

				}

				/**
				 * Returns the string resource to the page as is.
				 */
				@JavascriptInterface
				public String getAesKey() {
					return context.getString(R.string.AES_en_de_txt);
				}

				/**
				 * Starts the connection whose onConnected callback adds geofences. When the stored
				 * mode is "Y" in any case, it saves the employee id and name that onConnected
				 * checks; any other mode removes the geofences.
				 */
				@JavascriptInterface
				public void getempparam(String empId, String empName) {
					googleApiClient.connect();
					if (AppSession.getGeoOnOff(context).equalsIgnoreCase("Y")) {
						AppSession.setGeofenceEmployeeId(context, empId);
						AppSession.setGeofenceEmployeeName(context, empName);
						
					} else {
						removeGeofences();
					}

				}

				/**
				 * Gives the page the AppConfig key constant.
				 */
				@JavascriptInterface
				public String getgeofence_code() {
					return AppConfig.GEOFENCES_CODE_KEY;
				}

				/**
				 * Clears the FLAG_SECURE set in onCreate, which lets screenshots be taken again.
				 * Window flags are changed on the UI thread.
				 */
				@JavascriptInterface
				public void SetScreenshotON() {
					runOnUiThread(new Runnable() {
						public void run() {
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
						}
					});
				}

				/**
				 * Saves the mode first. "N" in any case removes the geofences, and any other value
				 * connects the client, which leads to onConnected.
				 */
				@JavascriptInterface
				public void SetGeofenceOnOff(String mode) {
					AppSession.saveGeoOnOff(context, mode);
					if (mode.equalsIgnoreCase("N")){
						removeGeofences();
					} else {
						googleApiClient.connect();
					}
                    
				}

				@JavascriptInterface
				public String getGeofenceOnOff() {
					return AppSession.getGeoOnOff(context);
				}

				/**
				 * Same lookup as formatAddress, with the latitude logged. It returns the first
				 * address line, or "" when there is no result or an IOException occurs.
				 */
				@JavascriptInterface
				public String getAddress(double lat, double lng) {
					Log.e("getaddress",Double.toString(lat));
					String address = "";
					Geocoder geocoder = new Geocoder(AesActivity.this, Locale.getDefault());
					List<Address> addresses = null;
					try {
						addresses = geocoder.getFromLocation(lat, lng, 1);
						if (addresses == null || addresses.isEmpty()) {
							return address;
						}

						String addressLine = addresses.get(0).getAddressLine(0);
						String city = addresses.get(0).getLocality();
						String state = addresses.get(0).getAdminArea();
						String country = addresses.get(0).getCountryName();
						String postalCode = addresses.get(0).getPostalCode();
						String knownName = addresses.get(0).getFeatureName();

						StringBuilder strReturnedAddress = new StringBuilder();
						if (city != null) {
							strReturnedAddress.append("Locality : " + city);
							strReturnedAddress.append("\n");
						}
						if (state != null) {
							strReturnedAddress.append("State : " + state);
							strReturnedAddress.append("\n");
						}
						if (country != null) {
							strReturnedAddress.append("Country : " + country);
							strReturnedAddress.append("\n");
						}
						if (postalCode != null) {
							strReturnedAddress.append("PostalCode : " + postalCode);
							strReturnedAddress.append("\n");
						}
						if (knownName != null) {
							strReturnedAddress.append("KnownName : " + knownName);
							strReturnedAddress.append("\n");
						}
						strReturnedAddress.append("\n").append("Address Line : " + addressLine);

						address = addressLine;
					} catch (IOException e) {

					}

					return address;
				}
  
			 /**
			  * Returns the stored Firebase token, null if none has been saved yet, or "" if
			  * reading fails.
			  */
			 @JavascriptInterface
			 public String pushtoken() {
				try {
					return getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
							.getString("regId", null);
				} catch (Exception ex) {
					return "";
				}
			 }
		 /**
		  * Builds "lat,lng,address" with every comma in the address turned into a newline, so the
		  * page can split on the first two commas. For example, 12.9, 77.5 and "1 Main St, Town"
		  * give "12.9,77.5,1 Main St\n Town". Returns "" when no location is available.
		  */
		 @JavascriptInterface
				public String getLatLan() {
					String json = "";
					try {
						GPSTracker gps = new GPSTracker(context);
						if (gps.canGetLocation()) {
							String geoAddress = getAddress(gps.getLatitude(), gps.getLongitude()).replaceAll(",", "\n");
							json = gps.getLatitude() + "," + gps.getLongitude() + "," + geoAddress;

						}
						return json;
					} catch (Exception e) {
						return json;
					}
		 }
	}
	
	BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

        @Override
        public void onNeedLocationPermission() {

        }

        @Override
        public void onExplainLocationPermission() {

        }

        @Override
        public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener onClick) {

        }

        @Override
        public void onNeedLocationSettingsChange() {

        }

        @Override
        public void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener onClick) {

        }

        @Override
        public void onNewLocationAvailable(Location location) {

        }

        /**
         * LocationAssistant calls this when it detects mock locations. The dialog's only button
         * ends the process through System.exit(0).
         */
        @Override
        public void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener onClick) {

                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Alert");
                dialog.setMessage("Stop Mocking Me!");
                dialog.setButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                        }
                });
                dialog.show();
        }

        @Override
        public void onError(LocationAssistant.ErrorType error, String message) {

        }

        public void onClick(View view) {

        }

}
