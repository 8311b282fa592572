/*
 * Application class with multidex support that exposes itself through a static getInstance. It
 * owns one lazily created Volley request queue. addToRequestQueue tags each request and uses
 * "AppController" when the tag is null or empty, so requests can be grouped by tag.
 */
package com.brivadex.hrms54;

import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends MultiDexApplication {
    public static final String TAG = "AppController";

    private RequestQueue requestQueue;
    private final Handler handler;
    private static AppController instance;
    public AppController() {
        super();
        // Assigned in the constructor as well as onCreate, so getInstance is non-null even before
        // onCreate runs.
        instance = this;
        handler = new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
