/*
 * Started service that rejects a workflow item from a notification. It mirrors the approval
 * service but sets action "R" and a rejection comment. The JSON string in the "strjson" extra
 * supplies the form, flow, raiser, level and sequence values, and they are posted to the same
 * batch approval endpoint. RejectResponseListener unwraps the reply's "d" string and toasts the
 * data, validation or error text; errorListener only logs. Every failure while reading extras,
 * building the request or parsing the reply is swallowed silently.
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

public class WfsRejectService extends Service {
    /**
     * Holds the extras of the latest start; they are read only within that same onStartCommand
     * call.
     */
    Bundle extras;
    Response.ErrorListener errorListener =  new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only logs the failure and its stack trace; no toast is shown.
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
            extras = intent.getExtras();
            String strjson = extras.getString("strjson");
            // A malformed JSON string throws here and is swallowed, so no rejection is sent for
            // this start.
            JSONObject reqobj = new JSONObject(strjson);
            submitRejection(reqobj);
        } catch(Exception e){}
        // The service stops only when startId is the most recent start id, so a rejection that
        // arrives while an earlier one is handled is not cut off.
        stopSelf(startId);
        // A restart delivers a null intent, which the catch absorbs.
        return START_STICKY;
    }

    private void submitRejection(JSONObject obj) {
        try {
            MobileInfo mobileInfo = new MobileInfo();
            mobileInfo.CompanyID = AppSession.getCompanyId(getApplicationContext());
            mobileInfo.IMEINo = AppSession.getImeiNo(getApplicationContext());
            mobileInfo.Token = AppSession.getToken(getApplicationContext());
            mobileInfo.LanguageCode = "ENG";
            mobileInfo.UICulture = "en-CA";

            AttendanceRequest request = new AttendanceRequest();
            request.MobileInfo = mobileInfo;
            // getString throws on any absent key, so one missing field abandons the rejection
            // before anything is queued.
            request.Form_Code = obj.getString("FORMCODE");
            request.Flow_Id = obj.getString("FLOWID");
            request.Raised_By = obj.getString("RAISEDBY");
            request.Raised_For = obj.getString("RAISEDFOR");
            // "R" marks rejection; with "A" instead, the same request shape and endpoint perform
            // an approval.
            request.Action = "R";
            request.Comments = "Rejected from notification..";
            request.Level_Num = obj.getString("LEVELNO");
            request.Seq_Num = obj.getString("SEQNO");
            request.Adhoc_Seq_Num = obj.getString("ADHOCSEQNO");
            String url = AppSession.getCompanyUrl(getApplicationContext())
                    + "/Workflow/BatchApprovalForm.asmx/Post";
            // RejectResponseListener is defined below as an inner class and keeps this service
            // referenced until the reply is delivered.
            JsonRequestSender.postJson(getApplicationContext(), url, request, new RejectResponseListener(), errorListener);
        } catch(Exception e){}
    }

    public class RejectResponseListener implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            Log.e("Volley response", response.toString());
            try {
                JSONObject objResponse = new JSONObject(response.toString());
                // The server returns its result as a JSON string under "d", which needs a second
                // parse.
                String finalstring = objResponse.getString("d");

                JSONObject jOutput = new JSONObject(finalstring);
                String isvld = jOutput.getString("IsValid");

                if (isvld.equalsIgnoreCase("true")) {
                    String output = jOutput.getString("ValidationMessages");
                    // ValidationMessages set to JSON null reads back as the text "null"; only then
                    // is the Data array shown, as raw JSON text.
                    if (output.equals("null")) {
                        JSONArray res = jOutput.getJSONArray("Data");
                        Toast.makeText(getApplicationContext(),res.toString(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), jOutput.getString("ValidationMessages"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // When IsValid is not "true", ErrorMessage takes priority unless it is null,
                    // and then the validation text is shown. Any missing key ends in the empty
                    // catch with no toast.
                    if (!jOutput.getString("ErrorMessage").equals("null"))
                        Toast.makeText(getApplicationContext(),jOutput.getString("ErrorMessage"), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(),jOutput.getString("ValidationMessages"), Toast.LENGTH_LONG).show();
                }
            } catch(Exception e){}
        }
    }
}
