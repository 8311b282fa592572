/*
 * Runs an attendance screen that follows the device's live location, shows it on a map, and lets
 * the user sign in or out through a company web service. Permission is checked in onCreate, and
 * the location client connects in onStart. Each fix in onLocationChanged is geocoded and redraws
 * the map through onMapReady, and the first map with a fix starts a chain of server calls:
 * loadOfficeLocation, then loadAttendanceInfo, then, for a sign-in, checkArRequired and
 * loadCategories. Shared fields carry state from these callbacks to the sign-in and sign-out
 * buttons: latitude, longitude, address, distanceMeters, attendanceType and the two parallel
 * category lists. Each request posts a newly built AttendanceRequest that carries mobileInfo, and
 * a successful sign-in or sign-out goes back through onBackPressed once its snackbar is dismissed.
 */
package com.brivadex.attendance;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brivadex.hrms54.AppSession;
import com.brivadex.hrms54.AttendanceRequest;
import com.brivadex.hrms54.JsonRequestSender;
import com.brivadex.hrms54.LoadingOverlay;
import com.brivadex.hrms54.MobileInfo;
import com.brivadex.hrms54.R;
import com.brivadex.hrms54.SignInModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own location-client callback, fused-location listener and map callback, so
 * most methods below are entered from those APIs. The exception is the server chain, which
 * onMapReady starts and each response handler continues.
 */
public class MapsActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {

    private BottomSheetBehavior bottomSheetBehavior;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    private ImageView backImageView;
    private TextView signInTextView, punchTimeView, shiftTimeView, dateView, locationView, marqueeView, titleLocationView;
    private EditText reasonEditText;
    private Button signInButton, signOutButton;
    private LinearLayout signInLayout, punchTimeLayout, shiftTimeLayout, dateLayout, locationLayout, detailLayout, arDropdownLayout, arReasonLayout;
    private GoogleMap googleMap;
    /**
     * Holds the cached fix read in onConnected. It only decides whether to warn the user and is
     * never used to place the map or fill the coordinates.
     */
    private Location lastLocation;
    /**
     * Set by onLocationChanged. onMapReady reads null as "no location yet" and closes the screen
     * once its message is dismissed.
     */
    private LatLng currentLatLng;
    /**
     * Written only by the Dexter listener in checkPermissions. It starts false, becomes true when
     * every requested permission is granted, and becomes false again if any is permanently denied.
     */
    private boolean permissionGranted;
    /**
     * officeLatitude and officeLongitude are the two text halves of the server's Lat_Long.
     * attendanceType is EMP_ATT_TYPE, which both buttons read to decide whether the geofence
     * applies.
     */
    private String officeLatitude, officeLongitude, attendanceType;
    /**
     * distanceMeters is the office distance in metres from calculateDistance. It can also hold 0,
     * meaning no radius and so no limit, or 9999999, meaning no usable office position. geoRadius
     * is compared to it directly, so Geo_Radius is treated as metres. latitude and longitude hold
     * the latest fix, or 0.0 when there is none.
     */
    private double geoRadius, distanceMeters, latitude, longitude;
    private Spinner categorySpinner;

    /**
     * Both values are in milliseconds: updateInterval goes to setInterval and fastestInterval to
     * setFastestInterval in requestLocationUpdates.
     */
    private long updateInterval = 2000;
    private long fastestInterval = 20000;

    AppSession configHelper = new AppSession();
    AttendanceRequest attendanceRequest;
    MobileInfo mobileInfo;
    private LocationRequest locationRequest;
    LoadingOverlay loadingHelper;

    /**
     * markSignIn sets this to SI and markSignOut to SO. Only markSignIn sends it, as SigninAction.
     */
    private String signAction = "LO";
    /**
     * The latest geocoded address line, or empty when the lookup gives nothing. It is shown on the
     * sheet and sent with both sign-in and sign-out.
     */
    private String address = "";
    /**
     * The code of the category chosen in the spinner. It is empty for the placeholder or when
     * nothing is selected.
     */
    private String categoryCode = "";
    private GoogleApiClient apiClient;
    private LocationManager locationManager;
    /**
     * Set once a GetAttendanceInfo reply has been handled. Until then, every onMapReady that has a
     * fix calls loadOfficeLocation again. A network error leaves it false, so the next location
     * fix retries the whole chain.
     */
    private boolean hasAttendanceInfo = false;
    /**
     * categoryCodes and categoryNames are parallel lists: index i in one matches index i in the
     * other and the spinner position. Index 0 is the placeholder added in onCreate, and entries
     * are only ever appended.
     */
    private ArrayList<String> categoryCodes = new ArrayList<String>();
    private ArrayList<String> categoryNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapone );


        // Any exception during setup is only printed. A failure part way through leaves the screen
        // open with the later listeners unset.
        try {
            initViews();


            // Everything that depends on location is set up only on this branch, including the
            // overlay, mobileInfo, the API client and all listeners. On the other branch apiClient
            // stays null, which onStart and onPause check for and onStop absorbs in its catch.
            if (checkPermissions()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    // set and FLAG_TRANSLUCENT_STATUS cleared, so both flag changes come before
                    // the colour.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.app_grey));
                }

                // Must exist before any request is made, because every server call below shows and
                // hides this overlay.
                loadingHelper = new LoadingOverlay(this);
                initMobileInfo();
                // The client is built here but connected in onStart, which runs after onCreate.
                // onConnected then starts the location updates that drive the rest of the screen.
                apiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, @BottomSheetBehavior.State int newState) {
                        switch (newState) {
                            case BottomSheetBehavior.STATE_DRAGGING:
                                break;
                            case BottomSheetBehavior.STATE_COLLAPSED:
                                break;
                            case BottomSheetBehavior.STATE_EXPANDED:
                                break;
                            case BottomSheetBehavior.STATE_HIDDEN:
                                break;
                            case BottomSheetBehavior.STATE_SETTLING:
                                break;
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });

                //Populate spinner with code values and names

                categoryCodes.add("");
                // Index 0 of both lists is a placeholder with an empty code, so a spinner left
                // untouched sends an empty category. loadCategories appends the real categories
                // after it.
                categoryNames.add("Choose Type");
                // The adapter is given categoryNames itself, so its items are the same list that
                // loadCategories appends to.
                categorySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames));


                //Set an on item selected listener for the spinner
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // The spinner position indexes categoryCodes directly, which only works
                        // because both lists grow together. For example, position 2 picks the code
                        // of the second category loaded from the server.
                        if (categoryCodes.size() != 0) {
                            System.out.println("Spinner value...." + categoryCodes.get(position));

                            categoryCode = categoryCodes.get(position);
                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // An empty code matches the placeholder's code, so "no selection" and the
                        // placeholder send the same value.
                        categoryCode = "";
                    }
                });

                signInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only attendance types O, Q and R are geofenced; every other type signs
                        // in without a distance check. The button stays gone until
                        // loadAttendanceInfo shows it, and loadOfficeLocation sets attendanceType
                        // before it calls loadAttendanceInfo.
                        if (attendanceType.equalsIgnoreCase("O") || attendanceType.equalsIgnoreCase("Q") || attendanceType.equalsIgnoreCase("R")) {
                            // The check passes when the distance is within the radius or
                            // distanceMeters is 0. Example: with Geo_Radius 100 and the office
                            // 0.001 degrees of latitude north of the user, calculateDistance
                            // stores 111, so the check fails. A missing office position stores
                            // 9999999, which fails against any ordinary radius.
                            if (geoRadius >= distanceMeters || distanceMeters == 0) {
                                markSignIn();
                            } else {
                                snackbar = Snackbar.make(coordinatorLayout, "You are out of geofence.", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                // Out of range, the user gets no retry here: when the message is
                                // dismissed or times out, the screen goes back.
                                snackbar.addCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        onBackPressed();
                                    }

                                    @Override
                                    public void onShown(Snackbar snackbar) {

                                    }
                                });
                            }
                        } else {

                            markSignIn();
                        }
                    }
                });

                signOutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the same geofence rule as sign-in, using the same distanceMeters
                        // computed once in loadOfficeLocation.
                        if (attendanceType.equalsIgnoreCase("O") || attendanceType.equalsIgnoreCase("Q") || attendanceType.equalsIgnoreCase("R")) {
                            if (geoRadius >= distanceMeters || distanceMeters == 0) {
                                markSignOut();
                            } else {
                                snackbar = Snackbar.make(coordinatorLayout, "You are out of geofence.", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                snackbar.addCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        onBackPressed();
                                    }

                                    @Override
                                    public void onShown(Snackbar snackbar) {

                                    }
                                });
                            }
                        } else {

                            markSignOut();
                        }
                    }
                });

                backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });


                // Focus is enabled only once the field is touched. Returning false lets the
                // EditText still handle the touch itself, for example placing the cursor.
                reasonEditText.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);

                        return false;
                    }

                });

            } else {
                // Leaves the screen whenever checkPermissions has not yet reported a grant. A
                // grant that arrives later restarts the activity from the Dexter listener.
                onBackPressed();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // All lookups share one try, so an exception at any lookup leaves that field and every
            // later one null while onCreate carries on.
            bottomSheetBehavior = BottomSheetBehavior.from(((LinearLayout) this.findViewById(R.id.bottom_sheet)));
            coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
            backImageView = (ImageView) this.findViewById(R.id.LeftFormulaHeader);
            signInTextView = (TextView) this.findViewById(R.id.txt_signin);
            dateView = (TextView) this.findViewById(R.id.txt_date);
            punchTimeView = (TextView) this.findViewById(R.id.txt_ptime);
            shiftTimeView = (TextView) this.findViewById(R.id.txt_stime);
            locationView = (TextView) this.findViewById(R.id.txt_location);
            titleLocationView = (TextView) this.findViewById(R.id.txt_title_location);
            marqueeView = (TextView) this.findViewById(R.id.txt_marquee);
            // A marquee TextView only scrolls its text while it is selected.
            marqueeView.setSelected(true);
            reasonEditText = (EditText) this.findViewById(R.id.edit_reason);
            signInButton = (Button) this.findViewById(R.id.toggle_click_ok);
            signOutButton = (Button) this.findViewById(R.id.toggle_click_out);
            signInLayout = (LinearLayout) this.findViewById(R.id.layout_signin);
            dateLayout = (LinearLayout) this.findViewById(R.id.layout_Date);
            punchTimeLayout = (LinearLayout) this.findViewById(R.id.layout_punchtime);
            shiftTimeLayout = (LinearLayout) this.findViewById(R.id.layout_shifttime);
            locationLayout = (LinearLayout) this.findViewById(R.id.layout_location);
            detailLayout = (LinearLayout) this.findViewById(R.id.layout_detail);
            arDropdownLayout = (LinearLayout) this.findViewById(R.id.layout_ARdropdown);
            arReasonLayout = (LinearLayout) this.findViewById(R.id.layout_ARreason);
            categorySpinner = (Spinner) this.findViewById(R.id.ar_spinner);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the device and session block sent with every request. CompanyID, IMEINo and Token
     * come from AppSession, while LanguageCode and UICulture are fixed to ENG and en-CA.
     */
    private void initMobileInfo() {
        mobileInfo = new MobileInfo();
        mobileInfo.CompanyID = AppSession.getCompanyId(this);
        mobileInfo.IMEINo = AppSession.getImeiNo(this);
        mobileInfo.Token = AppSession.getToken(this);
        mobileInfo.LanguageCode = "ENG";
        mobileInfo.UICulture = "en-CA";
    }

    /**
     * Fetches the employee's office position, geofence radius and attendance type, works out the
     * distance from the current fix, and then hands over to loadAttendanceInfo.
     */
    private void loadOfficeLocation() {
        loadingHelper.show();
        attendanceRequest = new AttendanceRequest();
        attendanceRequest.MobileInfo = mobileInfo;

        // The request body is attendanceRequest, freshly created above. Any failure is reported
        // only as a Toast, a Snackbar or a stack trace, and hides the loading overlay; on success
        // loadAttendanceInfo takes the overlay over.
        JsonRequestSender.postJson(this, configHelper.getCompanyUrl(this) + "/login.asmx/Get_Emp_Add_Param", attendanceRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject json) {
                try {
                    // The service returns its payload as a JSON string under d, so the body is
                    // parsed twice: once for the wrapper, then again for the inner object holding
                    // IsValid, ValidationMessages and Data.
                    String j = json.toString();
                    JSONObject jobject = new JSONObject(j);
                    j = jobject.getString("d");

                    jobject = new JSONObject(j);
                    j = jobject.getString("IsValid");

                    if (j.equalsIgnoreCase("true")) {
                        String ValidationMessage = jobject.getString("ValidationMessages");

                        // org.json's getString turns a JSON null into the text null, which is how
                        // a reply with no validation messages is recognised.
                        if (ValidationMessage.equals("null")) {
                            JSONArray data = jobject.getJSONArray("Data");
                            // Data holds tables of rows, and only the first row of the first table
                            // is read. An empty table throws into the catch below, which hides the
                            // overlay.
                            jobject = data.getJSONArray(0).getJSONObject(0);

                            String latLong = jobject.getString("Lat_Long");
                            // Saved to AppSession before it is checked, so an empty or malformed
                            // value is stored too.
                            AppSession.saveLatLng(MapsActivity.this, latLong);
                            String geoRad = jobject.getString("Geo_Radius");
                            attendanceType = jobject.getString("EMP_ATT_TYPE");

                            // Without a comma there is nothing to split, so distanceMeters gets
                            // 9999999 and the geofence fails for types O, Q and R. geoRadius is
                            // not set on this path.
                            if (latLong == "null" || latLong == null || latLong.indexOf(",") == -1) {
                                distanceMeters = 9999999;
                            } else {
                                // Only the first two comma parts are used. For example, 10.5,20.25
                                // gives office latitude 10.5 and longitude 20.25.
                                String[] geolocation = latLong.split(",");
                                officeLatitude = geolocation[0];
                                officeLongitude = geolocation[1];

                                // A radius that is missing, empty, null or 0 turns the geofence
                                // off: the office coordinates are cleared and distanceMeters is
                                // set to 0, which both button handlers accept.
                                if (geoRad == null || geoRad.isEmpty() || geoRad.equals("null") || geoRad.equals("0")) {
                                    officeLatitude = "";
                                    officeLongitude = "";
                                    distanceMeters = 0;
                                }

                                // The coordinates are still set here only when a radius exists.
                                // distanceMeters is computed once, from the fix held when the
                                // reply arrives, and later fixes do not change it. A non-numeric
                                // radius or coordinate throws into the catch.
                                if (officeLatitude != "" && officeLongitude != "") {
                                    geoRadius = Double.parseDouble(geoRad);
                                    double latitude1 = Double.parseDouble(officeLatitude);
                                    double longitude1 = Double.parseDouble(officeLongitude);
                                    calculateDistance(latitude1, longitude1, latitude, longitude, 'K');
                                }
                            }

                            // Posts the next request on the UI thread. loadAttendanceInfo takes
                            // over the overlay, so it is not hidden on this path.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadAttendanceInfo(attendanceType);
                                }
                            });
                        } else {
                            // Only the first validation message is shown, with each },{ separator
                            // rewritten. For example, a},{b becomes a ,b.
                            String message = jobject.getJSONArray("ValidationMessages").getString(0);
                            message = message.replace("},{", " ,");
                            loadingHelper.hide();

                            snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        // When IsValid is not true, the first validation message is shown as it
                        // is, without the separator rewrite.
                        String message = jobject.getJSONArray("ValidationMessages").getString(0);
                        loadingHelper.hide();

                        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingHelper.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.hide();
                // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
                // before NetworkError or it would be reported as NetworkError. Errors of any other
                // class show no toast.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    Toast.makeText(MapsActivity.this, "TimeoutError", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(MapsActivity.this, "AuthFailureError", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(MapsActivity.this, "ServerError", Toast.LENGTH_LONG).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(MapsActivity.this, "NetworkError", Toast.LENGTH_LONG).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(MapsActivity.this, "ParseError", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Great-circle distance; the rounded value (metres for 'K') is kept in distanceMeters.
    private double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2, char unit) {
        // theta is the longitude difference. dist becomes the cosine of the central angle between
        // the two points, using the spherical law of cosines.
        double theta = longitude1 - longitude2;
        double dist = Math.sin(toRadians(latitude1)) * Math.sin(toRadians(latitude2)) + Math.cos(toRadians(latitude1)) * Math.cos(toRadians(latitude2)) * Math.cos(toRadians(theta));
        dist = Math.acos(dist);
        dist = toDegrees(dist);
        // One degree of arc is 60 nautical miles, and the factor 1.1515 converts that to statute
        // miles. Example: points 0.001 degrees of latitude apart give 0.06 times 1.1515, about
        // 0.0691 miles, and times 1.609344 that is about 0.1112 km.
        dist = dist * 60 * 1.1515;

        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }

        // Rounds to whole units: 0.1112 km times 1000 gives 111.
        distanceMeters = Math.round(dist * 1000);

        return (dist);
    }

    // Parses a date of the form /Date(millis)/.
    public Calendar parseJsonDate(String jsonDateString) {
        // Example: /Date(1500000000000)/ reduces to 1500000000000 milliseconds since the epoch.
        // Any text left over after the two replacements, such as an offset, makes Long.valueOf
        // throw, and the method returns null.
        try {
            long jsonDateMillis = Long.valueOf(jsonDateString.replace("/Date(", "").replace(")/", ""));

            // The calendar uses the default time zone, which the callers' toLocaleString then
            // formats for display.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(jsonDateMillis);
            return calendar;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String getCurrentDate() {
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);

        // The pattern gives a two-digit day, the month abbreviation in the default locale and a
        // four-digit year, joined by hyphens.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(date);

        return formattedDate;
    }


    /**
     * Asks GetARRequest whether the first row's ArCheck is TRUE. If it is, the category dropdown
     * and the reason field are shown and the categories are loaded. It reuses attendanceRequest as
     * built by loadAttendanceInfo, so it must run after that method.
     */
    private void checkArRequired() {
        loadingHelper.show();

        try {
            JsonRequestSender.postJson(this, configHelper.getCompanyUrl(this) + "/Attendance/MarkAttendance.asmx/GetARRequest", attendanceRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject json) {
                    Log.e("response", json.toString());
                    try {

                        String j = json.toString();
                        JSONObject jobject = new JSONObject(j);
                        j = jobject.getString("d");

                        jobject = new JSONObject(j);
                        j = jobject.getString("IsValid");
                        if (j.equalsIgnoreCase("true")) {

                            String ValidationMessage = jobject.getString("ValidationMessages");

                            if (ValidationMessage.equals("null")) {

                                JSONArray data = jobject.getJSONArray("Data");
                                JSONArray rawdata = data.getJSONArray(0);
                                JSONArray dtDataStart = new JSONArray(rawdata.toString());
                                // The first table is copied through its text. An empty table, an
                                // invalid reply or a network error hides the overlay and leaves
                                // the extra fields hidden.
                                if (dtDataStart.length() != 0) {

                                    jobject = dtDataStart.getJSONObject(0);


                                    // The flag is trimmed and compared ignoring case, so a value
                                    // such as " true" also counts. On TRUE the overlay is left up
                                    // and loadCategories shows it again.
                                    if (jobject.getString("ArCheck").trim().equalsIgnoreCase("TRUE")) {
                                        arDropdownLayout.setVisibility(View.VISIBLE);
                                        arReasonLayout.setVisibility(View.VISIBLE);
                                        loadCategories();
                                    } else {
                                        loadingHelper.hide();
                                    }


                                } else {
                                    loadingHelper.hide();
                                }

                            } else {
                                loadingHelper.hide();
                            }

                        } else {
                            loadingHelper.hide();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loadingHelper.hide();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    loadingHelper.hide();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the categories and appends each row's CategoryCode and CategoryDes to the two
     * parallel lists, after the placeholder. Nothing clears the lists, so a second call appends
     * the same rows again.
     */
    private void loadCategories() {
        loadingHelper.show();

        try {
            JsonRequestSender.postJson(this, configHelper.getCompanyUrl(this) + "/Attendance/MarkAttendance.asmx/GetCategory", attendanceRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject json) {
                    Log.e("response", json.toString());
                    try {

                        String j = json.toString();
                        JSONObject jobject = new JSONObject(j);
                        j = jobject.getString("d");

                        jobject = new JSONObject(j);
                        j = jobject.getString("IsValid");
                        if (j.equalsIgnoreCase("true")) {

                            String ValidationMessage = jobject.getString("ValidationMessages");

                            if (ValidationMessage.equals("null")) {

                                JSONArray data = jobject.getJSONArray("Data");
                                JSONArray rawdata = data.getJSONArray(0);
                                JSONArray dtDataStart = new JSONArray(rawdata.toString());
                                if (dtDataStart.length() != 0) {

                                    // Example: rows with codes C1 and C2 become positions 1 and 2
                                    // in both lists, because the placeholder holds position 0.
                                    for (int i = 0; i < dtDataStart.length(); i++) {
                                        JSONObject categoryResult = dtDataStart.getJSONObject(i);
                                        categoryCodes.add(categoryResult.getString("CategoryCode"));
                                        categoryNames.add(categoryResult.getString("CategoryDes"));
                                    }

                                    loadingHelper.hide();

                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loadingHelper.hide();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    loadingHelper.hide();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks GetAttendanceInfo for the user's attendance state and fills the bottom sheet from it.
     * Data[0] is a status. SO or FO with a last sign-in time offers sign-out. SI offers sign-in
     * and then runs checkArRequired. NDU shows the server's message with no buttons. The request
     * built here stays in attendanceRequest for checkArRequired and loadCategories.
     */
    private void loadAttendanceInfo(String attendanceType) {
        loadingHelper.show();

        attendanceRequest = new AttendanceRequest();
        attendanceRequest.MobileInfo = mobileInfo;
        // The parameter hides the field of the same name. Called from loadOfficeLocation, both
        // hold the same value.
        attendanceRequest.AttendanceType = attendanceType;
        String url = configHelper.getCompanyUrl(this) + "/Attendance/MarkAttendance.asmx/GetAttendanceInfo";

        // The sheet is expanded before the reply arrives, and its rows become visible as the
        // response handler fills them.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        JsonRequestSender.postJson(this, url, attendanceRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject json) {
                Log.e("response", json.toString());
                try {
                    String jdata = json.toString();
                    JSONObject cobject = new JSONObject(jdata);
                    jdata = cobject.getString("d");

                    cobject = new JSONObject(jdata);
                    jdata = cobject.getString("IsValid");

                    if (jdata.equalsIgnoreCase("true")) {
                        // Set for any reply that gets this far, valid or not, so onMapReady stops
                        // calling loadOfficeLocation.
                        hasAttendanceInfo = true;
                        String message = cobject.getString("ValidationMessages");

                        if (message.equals("null")) {
                            JSONArray datainfo = cobject.getJSONArray("Data");
                            // Data[0] is the status text. The detail object is Data[1], or Data[2]
                            // for NDU, where Data[1] is the message.
                            String mesg = datainfo.getString(0);

                            if (mesg.equalsIgnoreCase("SO") || mesg.equalsIgnoreCase("FO")) {
                                JSONObject objectinfo = datainfo.getJSONObject(1);

                                // A last sign-in time means the user is signed in and may sign
                                // out, and that time is shown as a local string. Without one,
                                // sign-in is refused, both buttons hide and location updates stop.
                                if (!objectinfo.getString("dtLastSigninTime").equalsIgnoreCase("null")) {
                                    signInButton.setVisibility(View.GONE);
                                    signOutButton.setVisibility(View.VISIBLE);
                                    loadingHelper.hide();
                                    signInTextView.setText(parseJsonDate(objectinfo.getString("dtLastSigninTime")).getTime().toLocaleString());
                                    locationView.setText(address);
                                    titleLocationView.setText("Sign Out Location");
                                    locationLayout.setVisibility(View.VISIBLE);
                                    signInLayout.setVisibility(View.VISIBLE);
                                } else {
                                    marqueeView.setText("Attendance sign-in is not allowed. Please check your shift timings.");
                                    marqueeView.setVisibility(View.GONE);

                                    snackbar = Snackbar.make(coordinatorLayout, "Attendance sign-in is not allowed. Please check your shift timings.", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    signInButton.setVisibility(View.GONE);
                                    signOutButton.setVisibility(View.GONE);

                                    locationView.setText(address);
                                    locationLayout.setVisibility(View.VISIBLE);
                                    // Stopping updates means no later fix redraws the map. The
                                    // screen stays open, showing the message.
                                    stopLocationUpdates();
                                }


                            } else if (mesg.equalsIgnoreCase("SI")) {
                                JSONObject objectinfo = datainfo.getJSONObject(1);

                                signInButton.setVisibility(View.VISIBLE);
                                signOutButton.setVisibility(View.GONE);
                                // SI shows the shift start time, the formatted date and the
                                // address. The overlay is hidden just before checkArRequired shows
                                // it again.
                                shiftTimeView.setText(parseJsonDate(objectinfo.getString("dtShiftStartTime")).getTime().toLocaleString());
                                dateView.setText(getCurrentDate());
                                locationView.setText(address);
                                titleLocationView.setText("Sign In Location");
                                dateLayout.setVisibility(View.VISIBLE);
                                shiftTimeLayout.setVisibility(View.VISIBLE);
                                locationLayout.setVisibility(View.VISIBLE);

                                loadingHelper.hide();
                                checkArRequired();

                            } else if (mesg.equalsIgnoreCase("NDU")) {
                                marqueeView.setText(datainfo.getString(1));
                                snackbar = Snackbar.make(coordinatorLayout, datainfo.getString(1), Snackbar.LENGTH_LONG);
                                snackbar.show();

                                marqueeView.setVisibility(View.GONE);
                                signInButton.setVisibility(View.GONE);
                                signOutButton.setVisibility(View.GONE);

                                JSONObject objectinfo = datainfo.getJSONObject(2);
                                stopLocationUpdates();

                                // With no sign-in recorded yet, the shift start and the date are
                                // shown. Otherwise the last sign-in is shown as the punch time.
                                if (objectinfo.getString("dtLastSigninTime").equalsIgnoreCase("null") && objectinfo.getString("dtShiftStartTime") != null) {
                                    shiftTimeView.setText(parseJsonDate(objectinfo.getString("dtShiftStartTime")).getTime().toLocaleString());
                                    locationView.setText(address);
                                    dateView.setText(getCurrentDate());

                                    dateLayout.setVisibility(View.VISIBLE);
                                    shiftTimeLayout.setVisibility(View.VISIBLE);
                                    locationLayout.setVisibility(View.VISIBLE);

                                } else if (objectinfo.getString("dtLastSigninTime") != null && objectinfo.getString("dtShiftStartTime") != null) {
                                    punchTimeView.setText(parseJsonDate(objectinfo.getString("dtLastSigninTime")).getTime().toLocaleString());
                                    locationView.setText(address);

                                    punchTimeLayout.setVisibility(View.VISIBLE);
                                    locationLayout.setVisibility(View.VISIBLE);
                                } else if (objectinfo.getString("dtShiftStartTime").equalsIgnoreCase("null")) {
                                }


                                loadingHelper.hide();
                            }

                        } else {
                            // Uses the same separator rewrite as loadOfficeLocation before showing
                            // the first message.
                            String s = cobject.getJSONArray("ValidationMessages").getString(0);
                            s = s.replace("},{", " ,");
                            loadingHelper.hide();

                            snackbar = Snackbar.make(coordinatorLayout, s, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        hasAttendanceInfo = true;
                        String s = cobject.getJSONArray("ValidationMessages").getString(0);

                        loadingHelper.hide();
                        snackbar = Snackbar.make(coordinatorLayout, s, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                    // Hides the location row whenever no address has been geocoded, even if a
                    // branch above made it visible.
                    if (address == "") {
                        locationLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingHelper.hide();
                    // A reply that fails to parse also counts as handled, so loadOfficeLocation is
                    // not retried.
                    hasAttendanceInfo = true;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.hide();
            }
        });
    }

    /**
     * Posts a sign-in with the current fix as latitude,longitude text, plus the address, the
     * trimmed category code and the reason text. On success it shows Data[0] and goes back once
     * that message is dismissed, leaving the overlay up until then.
     */
    private void markSignIn() {
        loadingHelper.show();
        signAction = "SI";

        attendanceRequest = new AttendanceRequest();
        SignInModel apiModel = new SignInModel();

        attendanceRequest.MobileInfo = mobileInfo;
        apiModel.SigninAction = signAction;
        // Example: a fix of 10.5 and 20.25 is sent as 10.5,20.25. With no fix yet, both parts are
        // 0.0.
        apiModel.GeoLocation = Double.toString(latitude) + "," + Double.toString(longitude);
        apiModel.GeoAddress = address;
        apiModel.categorycode = categoryCode.trim();
        apiModel.reason = reasonEditText.getText().toString();
        attendanceRequest.sModel = apiModel;

        JsonRequestSender.postJson(this, configHelper.getCompanyUrl(this) + "/Attendance/MarkAttendance.asmx/PostSignInObjects", attendanceRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject json) {
                Log.e("response", json.toString());
                try {
                    String j = json.toString();
                    JSONObject jobject = new JSONObject(j);
                    j = jobject.getString("d");

                    jobject = new JSONObject(j);
                    j = jobject.getString("IsValid");

                    if (j.equalsIgnoreCase("true")) {
                        String ValidationMessage = jobject.getString("ValidationMessages");

                        if (ValidationMessage.equals("null")) {
                            JSONArray data = jobject.getJSONArray("Data");

                            String message = data.getString(0);

                            snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                            snackbar.show();

                            snackbar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    onBackPressed();
                                }

                                @Override
                                public void onShown(Snackbar snackbar) {

                                }
                            });
                        } else {
                            String message = jobject.getJSONArray("ValidationMessages").getString(0);
                            message = message.replace("},{", " ,");

                            loadingHelper.hide();

                            snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        // When IsValid is not true, the text comes from ErrorMessage rather than
                        // ValidationMessages, unlike the read-only calls above.
                        String message = jobject.getString("ErrorMessage");
                        loadingHelper.hide();

                        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingHelper.hide();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.hide();
            }
        });
    }

    /**
     * Has the same shape as markSignIn, but the location and address go on the request itself
     * rather than in a SignInModel. Logout_Time is a single space, and no category or reason is
     * sent.
     */
    private void markSignOut() {
        loadingHelper.show();
        signAction = "SO";

        attendanceRequest = new AttendanceRequest();
        attendanceRequest.MobileInfo = mobileInfo;
        attendanceRequest.Logout_Time = " ";
        attendanceRequest.GeoLocation = Double.toString(latitude) + "," + Double.toString(longitude);
        attendanceRequest.GeoAddress = address;

        JsonRequestSender.postJson(this, configHelper.getCompanyUrl(this) + "/Attendance/MarkAttendance.asmx/PostSignOut", attendanceRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject json) {
                Log.e("response", json.toString());
                try {
                    String j = json.toString();
                    JSONObject jobject = new JSONObject(j);
                    j = jobject.getString("d");

                    jobject = new JSONObject(j);
                    j = jobject.getString("IsValid");

                    if (j.equalsIgnoreCase("true")) {
                        String ValidationMessage = jobject.getString("ValidationMessages");

                        if (ValidationMessage.equals("null")) {
                            JSONArray data = jobject.getJSONArray("Data");
                            String message = data.getString(0);

                            snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                            snackbar.show();

                            snackbar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    onBackPressed();
                                }

                                @Override
                                public void onShown(Snackbar snackbar) {

                                }
                            });
                        } else {
                            String message = jobject.getJSONArray("ValidationMessages").getString(0);
                            message = message.replace("},{", " ,");

                            loadingHelper.hide();

                            snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        String message = jobject.getString("ErrorMessage");
                        loadingHelper.hide();

                        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingHelper.hide();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.hide();
            }
        });
    }

    /**
     * Runs after every location fix, because onLocationChanged requests the map each time. It
     * clears the map so a single marker shows the latest fix, centres the camera on it and zooms
     * to level 15 over 3000 ms. With no fix yet, it reports that and closes the screen when the
     * message goes.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        if (currentLatLng != null) {
            googleMap.clear();
            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (apiClient != null) {
                        requestLocationUpdates();
                    }

                    // Returning false lets the map also perform its default my-location action.
                    // The listener itself only asks for location updates again.
                    return false;
                }
            });
            googleMap.addMarker(new MarkerOptions().position(currentLatLng).draggable(false).snippet(address).title("Now Here..."));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 3000, null);

            if (hasAttendanceInfo != true) {
                loadOfficeLocation();
            } else {
                // Once attendance info is loaded, later fixes only refresh the address row with
                // the newest address.
                locationView.setText(address);
            }

            if (address == "") {
                snackbar = Snackbar.make(coordinatorLayout, "unable to get address", Snackbar.LENGTH_LONG);
                snackbar.show();
            }

        } else {
            snackbar = Snackbar.make(coordinatorLayout, "unable to get location", Snackbar.LENGTH_LONG);
            snackbar.show();

            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    onBackPressed();
                }

                @Override
                public void onShown(Snackbar snackbar) {

                }
            });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Either fine or coarse permission is enough to continue. With neither, no updates start,
        // so onLocationChanged and the map never run.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        requestLocationUpdates();
        // The cached fix only decides whether to warn. The coordinate fields and the map wait for
        // the first onLocationChanged.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (lastLocation == null) {
            requestLocationUpdates();
        }

        // With no cached fix at connect time, the screen closes when the message goes, unless a
        // live update has arrived by then.
        if (lastLocation == null) {
            snackbar = Snackbar.make(coordinatorLayout, "unable to get location", Snackbar.LENGTH_LONG);
            snackbar.show();

            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    if (currentLatLng == null) {
                        onBackPressed();
                    }
                }

                @Override
                public void onShown(Snackbar snackbar) {

                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("MainActivity", "Connection Suspended");
        // Reconnects straight away, and onConnected then requests updates again.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The failure is only logged, so no location arrives and the screen stays as it is.
        Log.i("MainActivity", "Connection failed. Error: " + connectionResult.getErrorCode());
    }

    /**
     * Each fix replaces latitude, longitude and address, runs the geocoder lookup inside this
     * callback, and then asks for the map, whose onMapReady redraws the screen.
     */
    @Override
    public void onLocationChanged(Location location) {
        String msg = "Updated Location: " + Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());

        // The previous values are cleared first, so without a location the fields read as no fix:
        // 0.0, 0.0 and an empty address.
        address = "";
        latitude = 0.0;
        longitude = 0.0;

        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            address = getAddress(location.getLatitude(), location.getLongitude());
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    protected void requestLocationUpdates() {
        // Uses high-accuracy priority with the two interval fields, and this activity is the
        // listener.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(updateInterval).setFastestInterval(fastestInterval);

        // Uses the same check as onConnected: either location permission is enough.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        Log.d("reque", "--->>>>");
    }

    protected void stopLocationUpdates() {
        // Called when sign-in is refused, on an NDU status, and from onPause. It unregisters this
        // activity as the update listener.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            if (apiClient != null) {
                // apiClient is null when onCreate left without permission, so no connection is
                // made then.
                apiClient.connect();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Any exception here is swallowed, including the one thrown when onCreate never built
            // the client.
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Updates stop on pause only when the permission report was a grant and the client exists.
        if (permissionGranted == true && apiClient != null) {
            stopLocationUpdates();
        }
    }

    /**
     * Asks the platform Geocoder for a match and returns the first address line of the first
     * result. A null or empty result, or an IOException, gives an empty string, which the screen
     * treats as "no address".
     */
    public String getAddress(double lat, double lng) {
        Log.e("getaddress", Double.toString(lat));

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // Requests at most one result.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();

            StringBuilder strAdd = new StringBuilder();
            if (city != null) {
                strAdd.append("Locality : " + city);
                strAdd.append("\n");
            }
            if (state != null) {
                strAdd.append("State : " + state);
                strAdd.append("\n");
            }
            if (country != null) {
                strAdd.append("Country : " + country);
                strAdd.append("\n");
            }
            if (postalCode != null) {
                strAdd.append("PostalCode : " + postalCode);
                strAdd.append("\n");
            }
            if (knownName != null) {
                strAdd.append("KnownName : " + knownName);
                strAdd.append("\n");
            }

            strAdd.append("\n").append("Address Line : " + address);
            return address;
        } catch (IOException ex) {
            return "";
        }
    }

    /**
     * The result is read right after check(). It is true only if the listener has already run
     * synchronously. onSameThread() posts results on the calling thread, so on first launch this
     * usually returns the initial false, and onCreate then leaves the screen. A grant given in the
     * request dialog then opens the screen again.
     */
    private boolean checkPermissions() {
        // Both location permissions are requested together through Dexter, and results are
        // delivered on the calling thread.
        Dexter.withActivity(MapsActivity.this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A full grant sets the flag and a permanent denial clears it. Any other report
                // leaves it unchanged.
                if (report.areAllPermissionsGranted()) {
                    permissionGranted = true;
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    permissionGranted = false;
                }

                // Only a report that comes after onCreate has left the screen finds it finishing.
                if (permissionGranted && isFinishing()) {
                    // getIntent starts the screen again with its original intent, so location
                    // setup runs on the new instance.
                    startActivity(getIntent());
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Continues with the permission request without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();

        return permissionGranted;
    }

    private double toRadians(double deg) {
        // Example: 180 degrees gives π radians.
        return (deg * Math.PI / 180.0);
    }

    private double toDegrees(double rad) {
        // Example: π radians gives 180 degrees.
        return (rad * 180.0 / Math.PI);
    }
}
