/*
 * Turns a request object into JSON with Gson and sends it as a POST through the app-wide Volley
 * queue. The caller's listeners receive the parsed JSON reply. The object is written out as a
 * string, parsed again into a JSONObject body, and wrapped in a request that sends a JSON
 * content-type header. The request then gets a short retry policy and is queued under a fixed tag.
 */
package com.brivadex.hrms54;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestSender {
    public static String defaultText = "";
    public static String placeholder = "";

    public static void postJson(final Context context, String url,
                                final AttendanceRequest postParams,
                                Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.disableHtmlEscaping().create();

        String finalstr = gson.toJson(postParams);
        Log.e("finalstr", "URL: " + url);
        try {
            // If the Gson output fails to parse, the empty catch below swallows the error, nothing
            // is queued, and neither listener is ever called.
            JSONObject jsonObject=new JSONObject(finalstr);
            JsonObjectRequest jsonObjectRequest=new  JsonObjectRequest(com.android.volley.Request.Method.POST,url ,jsonObject,listener, errorListener){
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            // The first attempt waits 5000 ms and one retry is allowed. Volley grows the timeout
            // by timeout × multiplier, so the retry waits 5000 + 5000 × 1.0 = 10000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Write tgs Api calling");
        } catch (Exception e) {

        }

    }
}
