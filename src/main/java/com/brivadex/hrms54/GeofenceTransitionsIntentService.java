package com.brivadex.hrms54;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. On entering a geofence
 * it asks the server whether attendance can be marked and shows a notification if so.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    Context context;
    /**
     * Sets an identifier for the service
     */
    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIS");
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system will not recreate this service after it is killed; it
        // only runs again when Location Services delivers another geofence intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is kept as the context so the location lookup below, the reverse
        // geocode and the server request all use the same one.
        context=GeofenceTransitionsIntentService.this;
        /**Get device current location*/
        GPSTracker gps = new GPSTracker(context);
        // check gps service enabled or not
        if (gps.canGetLocation()) {
            // The coordinates and address are stored in shared AppConfig fields when the service
            // is created, so the sign-in alert text can later include AppConfig.Geo_Address. If no
            // location is available, the previous values are left as they were.
            AppConfig.Geo_lat=Double.toString(gps.getLatitude());
            AppConfig.Geo_long=Double.toString(gps.getLongitude());
            AppConfig.Geo_Address=reverseGeocode(gps.getLatitude(), gps.getLongitude());
        }

    }


    /**
     * Return current location address
     */
    private String reverseGeocode(double lat, double lng) {
        // The address is built in the device's default locale, so the text shown in the alert
        // follows the user's language setting.
        Geocoder geocoder = new Geocoder(context,
                Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1); // 1 = max number of results
            if (addressList == null || addressList.isEmpty()) {
                return " Office location ";
            }
            Address address = addressList.get(0); // getting first location

            ArrayList<String> strAddress = new ArrayList<String>();

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if(address.getAddressLine(i) != null){
                    strAddress.add(address.getAddressLine(i));
                }
            }
            if(address.getLocality()!=null) {
                strAddress.add(address.getLocality());
            }
            if(address.getAdminArea()!=null) {
                strAddress.add(address.getAdminArea());
            }
            if(address.getPostalCode()!=null) {
                strAddress.add(address.getPostalCode());
            }
            if(address.getCountryName()!=null) {
                strAddress.add(address.getCountryName());
            }
            // Only the non-null parts are joined with commas and no spaces, for example "Main
            // St,Springfield,Ontario,K1A0B1,Canada".
            return   TextUtils.join(",", strAddress);

        } catch(IOException e) {
            // If the geocoder fails with an IOException or finds no address, this fixed label is
            // used in place of a real address.
            return " Office location ";
        }
    }

    /**
     * Handles incoming intents.
     * @param intent sent by Location Services.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Location Services packs the transition type and the triggering geofences into this
        // intent; a failed event is logged and then dropped.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Handling errors
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrors.getErrorString(this,
                    geofencingEvent.getErrorCode());
            Log.e("GeofenceTransitionsIS", errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Check if the transition type is of interest
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Get the geofence that were triggered
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            // This call must run before geofenceCode is read below, because handleTransition is
            // what assigns it for the current event.
            String geofenceTransitionDetails = handleTransition(
                    this,
                    geofenceTransition,
                    triggeringGeofences
            );

            //Send attendance alert, when user reach office location
            if(geofenceCode.equalsIgnoreCase("E")){
                // On entering a geofence, the server is asked whether sign-in is due; "M" is
                // passed as the AttendanceType.
                markAttendance("M");
            }else if(geofenceCode.equalsIgnoreCase("O")){
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // On exit, any attendance alert still showing is withdrawn. The id 1234 must match
                // myNotificationID in showAttendanceAlert.
                notificationManager.cancel(1234);
            }

            // Log the transition details.
            Log.i("GeofenceTransitionsIS", geofenceTransitionDetails);
        } else {
            // Log the error.
            Log.e("GeofenceTransitionsIS", getString(R.string.geofence_transition_invalid_type, geofenceTransition));
        }
    }

    protected String defaultCode = "LO";
    protected String geofenceCode;
    /**
     * Stores the transition code and returns the ids of the triggering geofences.
     * @param context
     * @param transitionType Flag type of geofence
     * @param triggeringGeofences List of geofence(s) that were triggered
     * @return comma-separated request ids of the triggering geofences
     */
    private String handleTransition(Context context, int transitionType, List<Geofence> triggeringGeofences) {
        // The code is also written to AppConfig so other parts of the app can read the most recent
        // transition.
        geofenceCode =transitionCode(transitionType);
        AppConfig.GEOFENCES_CODE_KEY=geofenceCode;

        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        // Request ids are joined with ", " for logging only, for example "HQ, Branch2".
        return TextUtils.join(", ", triggeringGeofencesIdsList);
    }


    /**
     * Show mark attendance alert on notification bar
     * @param title
     * @param msg
     * @param buttonYesTitle  YES button title
     */
    private void showAttendanceAlert(String title,String msg,String buttonYesTitle){

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(getApplicationContext(), AesActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(AesActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(notificationIntent);
        // The parent stack means that pressing back from AesActivity returns through its declared
        // parents instead of leaving the app.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.icon)  //small icon will only be shown in top left
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon)) //this will be shown in drop down
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED,3000,3000)
                .setSound(alarmSound)
                .setContentTitle("Attendance Alert!")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)) //This is expandable style
                .setContentIntent(resultPendingIntent);

        builder.setAutoCancel(true);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("YES_ACTION");
        // Both action buttons use request code 12345, but their intents have different actions, so
        // each gets its own PendingIntent.
        PendingIntent actionIntent = PendingIntent.getBroadcast(this,
                12345, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.signin,
                buttonYesTitle, actionIntent);

        Intent intentCancel = new Intent();
        intentCancel.setAction("STOP_ACTION");
        PendingIntent actionIntentCancel = PendingIntent.getBroadcast(this,
                12345, intentCancel, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.cancel,
                "cancel", actionIntentCancel);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id makes a repeat alert replace the earlier one instead of stacking, and lets an
        // exit transition cancel it.
        int myNotificationID = 1234;

        notificationManager.notify(myNotificationID,builder.build());
    }


    /**********
     *Map the transition type to a short code: E (enter), O (exit), U (unknown)
     ***********/
    private String transitionCode(int transitionType) {
        // Only enter and exit reach this method from onHandleIntent, so "U" is returned only if a
        // caller passes some other type.
        switch(transitionType){
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "E";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "O";
            default:
                return "U";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not supporting binding
        return null;
    }

    protected AttendanceRequest attendanceRequest;
    protected MobileInfo mobileInfo;
    /**
     * Request attendance info from the server and show a sign-in alert if sign-in is due
     */
    private void markAttendance(String attType){

        // The session values identify the company, device and login for the server. Language and
        // culture are fixed to English and Canada.
        mobileInfo=new MobileInfo();
        mobileInfo.CompanyID= AppSession.getCompanyId(context);
        mobileInfo.IMEINo= AppSession.getImeiNo(context);
        mobileInfo.Token=AppSession.getToken(context);
        mobileInfo.LanguageCode="ENG";
        mobileInfo.UICulture="en-CA";

        attendanceRequest=new AttendanceRequest();
        attendanceRequest.MobileInfo=mobileInfo;
        attendanceRequest.AttendanceType=attType;


        String url = AppSession.getCompanyUrl(context)+"/Attendance/MarkAttendance.asmx/GetAttendanceInfo";
        JsonRequestSender.postJson(context, url, attendanceRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleAttendanceResponse(response);
            }

            public void handleAttendanceResponse(JSONObject response){
                try {
                    String data= response.toString();
                    // The server wraps its payload as a JSON string under "d", so that string has
                    // to be parsed a second time to get the actual result object.
                    data=  new JSONObject(data).getString("d");
                    JSONObject result=new JSONObject(data);

                    if(result.getString("IsValid").equalsIgnoreCase("true")) {
                        // The server sends the literal text "null" when there are no validation
                        // messages; otherwise the field holds an array.
                        if(result.getString("ValidationMessages").equals("null")) {
                            JSONArray data_list = result.getJSONArray("Data");// Convert result to arry list
                            // The expected Data layout is: index 0 is the attendance type code,
                            // and index 1 is an object holding the timing fields.
                            String attendanceType= data_list.getString(0);
                            JSONObject att_time = data_list.getJSONObject(1);// Conver data to json obj
                            //Check already signed-out or not
                            if(attendanceType.equalsIgnoreCase("SO")||attendanceType.equalsIgnoreCase("FO")) {
                                String last_in_time= att_time.getString("dtLastSigninTime");
                                if(last_in_time.equalsIgnoreCase("null")){// no sign-in recorded
                                    Toast.makeText(context,"Attendance sign-in is not allowed. Please check your shift timings." ,Toast.LENGTH_LONG).show();
                                }

                            }else if(attendanceType.equalsIgnoreCase("SI")) {
                                // The alert is shown only when the server says sign-in ("SI") is
                                // due.
                                showAttendanceAlert("Attendance Alert", "Good Morning! You are @ \n" + AppConfig.Geo_Address + "\nWould you like to sign-in attendance now?","Sign-In");
                            }
                        }
                        else{
                            JSONArray errArray=result.getJSONArray("ValidationMessages");
                            String errMsg=errArray.getString(0);
                            // The first message may contain several JSON objects run together;
                            // "},{" is replaced so they read as one line of text.
                            errMsg=errMsg.replace("},{"," ,");
                            Toast.makeText(context,errMsg ,Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        JSONArray errArray=result.getJSONArray("ValidationMessages");
                        String errMsg=errArray.getString(0);
                        Toast.makeText(context,errMsg ,Toast.LENGTH_LONG).show();
                    }

                }catch(Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

}
