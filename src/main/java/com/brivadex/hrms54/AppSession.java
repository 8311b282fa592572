/*
 * Reads and writes single app settings in the default SharedPreferences, one fixed key per value,
 * so any component holding a Context sees the same stored state. Each save or set method opens an
 * editor, puts one value and commits. Each getter supplies a fallback for when nothing was ever
 * written: "" for strings, 0 for the count and "Y" for the geofence switch. Calls need no
 * particular order, but a getter only returns saved data after the matching save has run.
 */
package com.brivadex.hrms54;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSession {
    /**
     * commit() writes synchronously on the calling thread and returns whether it succeeded; that
     * result is ignored here, and every save and set method below follows the same pattern.
     */
    public static void saveNotificationCount(Context context, int ntcount) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ntfCount", ntcount);
        editor.commit();
    }

    /**
     * Returns 0 until saveNotificationCount has stored a value.
     */
    public static int getNotificationCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("ntfCount", 0);
    }

    /**
     * Stored under "token_att"; getToken reads the same key.
     */
    public static void saveToken(Context context, String strToken) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token_att", strToken);
        editor.commit();
    }

    /**
     * Returns "" when no token has been saved.
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("token_att","");
    }

    /**
     * The key "CompanyID" is case-sensitive, so readers must use exactly this spelling.
     */
    public static void saveCompanyId(Context context, String cmpid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CompanyID", cmpid);
        editor.commit();
    }

    public static String getCompanyId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("CompanyID","" );
    }

    /**
     * Stored as given, with no format check.
     */
    public static void saveImeiNo(Context context, String imei) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IMEINo", imei);
        editor.commit();
    }

    public static String getImeiNo(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("IMEINo","");
    }

    /**
     * saveWebUrl keeps a separate URL under a different key; the two values are independent.
     */
    public static void saveCompanyUrl(Context context, String url) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CompanyURL", url);
        editor.commit();
    }

    public static String getCompanyUrl(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("CompanyURL","");
    }

    /**
     * Latitude and longitude are kept together in one string; splitting it back into numbers is
     * left to the caller.
     */
    public static void saveLatLng(Context context, String latlng) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AeS.Latlng", latlng);
        editor.commit();
    }

    public static String getLatLng(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("AeS.Latlng","");
    }

    /**
     * The radius is stored as text, not as a number, so callers must parse it.
     */
    public static void saveGeoRadius(Context context, String georadius) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AeS.Georad", georadius);
        editor.commit();
    }

    public static void saveGeoOnOff(Context context, String onOff) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AeS.GeoOnorOff", onOff);
        editor.commit();
    }

    /**
     * Until saveGeoOnOff runs, this returns "Y", so the switch reads as on by default.
     */
    public static String getGeoOnOff(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("AeS.GeoOnorOff","Y");
    }

    public static void saveWebUrl(Context context, String wbUrl) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Web_url", wbUrl);
        editor.commit();
    }

    public static String getWebUrl(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Web_url","");
    }

    /**
     * Uses the key "Emp_ID", which is separate from "Geo_Emp_ID" written by setGeofenceEmployeeId.
     */
    public static void saveEmpId(Context context, String empID) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Emp_ID", empID);
        editor.commit();
    }

    /**
     * Stored under "Password" as passed in.
     */
    public static void setPassword(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Password", value);
        editor.commit();
    }

    public static void setUserId(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UserId", value);
        editor.commit();
    }

    public static void setAppId(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppId", value);
        editor.commit();
    }

    /**
     * A separate key from "Emp_ID"; saving one does not change the other.
     */
    public static void setGeofenceEmployeeId(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Geo_Emp_ID", value);
        editor.commit();
    }

    public static void setGeofenceEmployeeName(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Geo_Emp_Name", value);
        editor.commit();
    }

    /**
     * Returns "" when no name has been set.
     */
    public static String getGeofenceEmployeeName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Geo_Emp_Name", "");
    }

}
