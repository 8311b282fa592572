/*
 * Started service that posts one sign-in attendance record to the company server on each start
 * command and reports the outcome in a toast. onCreate stores the service as the context.
 * markAttendance builds the device info from AppSession and fills a SignInModel with action "SI"
 * and the location held in AppConfig. It sends both through JsonRequestSender. The reply's "d"
 * string is parsed again and branched on IsValid and ValidationMessages; on success, notification
 * 1234 is cancelled. Nothing here calls stopSelf, and START_NOT_STICKY keeps the system from
 * restarting the service after it is killed.
 */
package com.brivadex.hrms54.aesService;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivadex.hrms54.AppConfig;
import com.brivadex.hrms54.AppSession;
import com.brivadex.hrms54.AttendanceRequest;
import com.brivadex.hrms54.SignInModel;
import com.brivadex.hrms54.JsonRequestSender;
import com.brivadex.hrms54.MobileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SigninService extends Service {
    protected MobileInfo mobileInfo;
    protected AttendanceRequest request;
    Context context;
    protected AppSession settings = new AppSession();
    /**
     * The initial "LO" is overwritten with "SI" inside markAttendance before any request is built.
     */
    protected String action = "LO";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);



        // Each start command sends a fresh request, so repeated starts produce repeated sign-ins.
        markAttendance();

        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // markAttendance and its callbacks use this field for settings, toasts and the
        // notification manager. onCreate always runs before onStartCommand, so the field is set by
        // the time it is used.
        context = this;

    }



    private void markAttendance() {
        mobileInfo = new MobileInfo();
        mobileInfo.CompanyID = settings.getCompanyId(context);
        mobileInfo.IMEINo = settings.getImeiNo(context);
        mobileInfo.Token = AppSession.getToken(context);

        action="SI";
        request = new AttendanceRequest();
        SignInModel signInModel = new SignInModel();
        request.MobileInfo = mobileInfo;
        signInModel.SigninAction = action;
        // Latitude and longitude are joined with a comma; for example, 12.9 and 77.6 become
        // "12.9,77.6".
        signInModel.GeoLocation = AppConfig.Geo_lat + "," + AppConfig.Geo_long;
        signInModel.GeoAddress = AppConfig.Geo_Address;
        signInModel.categorycode = "";
        signInModel.reason = "";
        request.sModel = signInModel;
        String url = settings.getCompanyUrl(context)
                + "/Attendance/MarkAttendance.asmx/PostSignInObjects";

        JsonRequestSender.postJson(context, url, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response", "URL: " + url + "Response : " + response.toString());
                try {
                    JSONObject objResponse = new JSONObject(response.toString());


                    // The server wraps its real result as a JSON string under "d", so it has to be
                    // parsed a second time.
                    String finalstring = objResponse.getString("d");
                    JSONObject jOutput = new JSONObject(finalstring);
                    String isvld = jOutput.getString("IsValid");

                    if (isvld.equalsIgnoreCase("true")) {

                        String validationmsg = jOutput
                                .getString("ValidationMessages");

                        // A JSON null reads back from getString as the text "null", which marks
                        // the success case with no messages.
                        if (validationmsg.equals("null")) {


                            JSONArray jData = jOutput.getJSONArray("Data");
                            // Data must be a non-empty array. Otherwise the catch below swallows
                            // the exception before the toast, and the notification stays up.
                            String dd = jData.getString(0);
                            Toast.makeText(context, "success",
                                    Toast.LENGTH_LONG).show();
                            //1234 is unique id
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // The notification with id 1234 is removed only after a confirmed
                            // success.
                            notificationManager.cancel(1234);
                        } else {
                            JSONArray valobj = jOutput
                                    .getJSONArray("ValidationMessages");
                            String vld = valobj.getString(0);

                            // Merges the text between adjacent objects; for example, "{x},{y}" is
                            // shown as "{x ,y}".
                            String strerr = vld.replace("},{", " ,");

                            Toast.makeText(context, strerr, Toast.LENGTH_LONG)
                                    .show();


                        }
                    } else {
                        // When IsValid is anything but "true" (case-insensitive), only the first
                        // validation message is shown; ErrorMessage is not read in this service.
                        JSONArray valobj = jOutput
                                .getJSONArray("ValidationMessages");
                        String vld = valobj.getString(0);
                        Toast.makeText(context, vld, Toast.LENGTH_LONG).show();


                    }

                } catch (Exception e) {

                }


            }
        }, new Response.ErrorListener() {
            // Network errors and timeouts are dropped with no log and no toast.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Start-only service; it cannot be bound.
        return null;
    }


}
