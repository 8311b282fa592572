/*
 * Started service that approves a workflow item straight from a notification. It reads a JSON
 * string from the "strjson" extra and copies its form, flow, raiser, level and sequence values
 * into an AttendanceRequest with action "A". That request is posted to the batch approval
 * endpoint. ApprovalResponseListener unwraps the reply's "d" string and toasts the data,
 * validation or error text; errorListener only logs. stopSelf runs on the main thread right after
 * the request is queued, so any reply is delivered after this start has already asked to stop.
 */
package com.brivadex.hrms54.aesService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivadex.hrms54.AppSession;
import com.brivadex.hrms54.AttendanceRequest;
import com.brivadex.hrms54.JsonRequestSender;
import com.brivadex.hrms54.MobileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class WfsAprovalService extends Service {
    public class ApprovalResponseListener implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            Log.e("Volley response", response.toString());
            try {
                JSONObject objResponse = new JSONObject(response.toString());
                // The real result is a JSON string under "d", so it is parsed again.
                String finalstring = objResponse.getString("d");

                JSONObject jOutput = new JSONObject(finalstring);
                String isvld = jOutput.getString("IsValid");

                if (isvld.equalsIgnoreCase("true")) {
                    String output = jOutput.getString("ValidationMessages");
                    // A JSON null reads back as the text "null", so this is the plain success
                    // branch. The Data array is shown as raw JSON text; for example, ["ok"] toasts
                    // as ["ok"].
                    if (output.equals("null")) {
                        JSONArray res = jOutput.getJSONArray("Data");
                        Toast.makeText(getApplicationContext(),res.toString(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), jOutput.getString("ValidationMessages"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On failure, ErrorMessage is shown unless it is null, in which case the
                    // validation text is shown. A missing key throws, the catch swallows it, and
                    // no toast appears.
                    if (!jOutput.getString("ErrorMessage").equals("null"))
                        Toast.makeText(getApplicationContext(),jOutput.getString("ErrorMessage"), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(),jOutput.getString("ValidationMessages"), Toast.LENGTH_LONG).show();
                }
            } catch(Exception e){}
        }
    }

    /**
     * Logs the failure with its stack trace; the user gets no feedback.
     */
    Response.ErrorListener errorListener =  new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("BQ ERROR", error.getMessage(), error);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle extras = intent.getExtras();
            // The extra must hold a JSON object string with every key that submitApproval reads. A
            // malformed string aborts here without sending anything.
            String strjson = extras.getString("strjson");
            JSONObject reqobj = new JSONObject(strjson);
            submitApproval(reqobj);
        } catch(Exception e){}
        // Passing startId means the service stops only if no newer start has arrived since, so a
        // later approval request keeps it alive.
        stopSelf(startId);
        // The system may restart the service with a null intent, which the catch above silently
        // absorbs.
        return START_STICKY;
    }

    private void submitApproval(JSONObject obj) {
        try {
            MobileInfo mobileInfo = new MobileInfo();
            mobileInfo.CompanyID = AppSession.getCompanyId(getApplicationContext());
            mobileInfo.IMEINo = AppSession.getImeiNo(getApplicationContext());
            mobileInfo.Token = AppSession.getToken(getApplicationContext());
            // Language and culture are fixed here, while the sign-in request leaves them at
            // MobileInfo's defaults.
            mobileInfo.LanguageCode = "ENG";
            mobileInfo.UICulture = "en-CA";

            AttendanceRequest request = new AttendanceRequest();
            request.MobileInfo = mobileInfo;
            // Each getString throws if its key is absent. One missing key therefore abandons the
            // whole approval and sends nothing.
            request.Form_Code = obj.getString("FORMCODE");
            request.Flow_Id = obj.getString("FLOWID");
            request.Raised_By = obj.getString("RAISEDBY");
            request.Raised_For = obj.getString("RAISEDFOR");
            // "A" marks approval; the reject service posts the same shape to the same endpoint
            // with "R".
            request.Action = "A";
            request.Comments = "Approved from notification..";
            request.Level_Num = obj.getString("LEVELNO");
            request.Seq_Num = obj.getString("SEQNO");
            request.Adhoc_Seq_Num = obj.getString("ADHOCSEQNO");
            String url = AppSession.getCompanyUrl(getApplicationContext())
                    + "/Workflow/BatchApprovalForm.asmx/Post";
            // The listener is an inner class, so it holds a reference to this service until Volley
            // delivers the reply.
            JsonRequestSender.postJson(getApplicationContext(), url, request, new  ApprovalResponseListener(), errorListener);
        } catch (Exception e){}
    }
}
