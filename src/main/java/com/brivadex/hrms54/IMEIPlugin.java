/*
 * Answers every Cordova call to this plugin with a device identifier, asking for the phone-state
 * permission first when it is missing. Every call, whatever its action, goes to requestDeviceId.
 * Without permission, callbacks wait in pendingCallbacks and only the first one starts a request
 * with code 0. onRequestPermissionResult then replies to each waiting callback and empties the
 * list. The identifier is the telephony device id if present, otherwise a UUID built from
 * ANDROID_ID and the Wi-Fi MAC address, and results are wrapped as a JSON object under the key
 * "data".
 */
package com.brivadex.hrms54;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMEIPlugin extends CordovaPlugin {
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    /**
     * Shared by requestDeviceId and onRequestPermissionResult, and only touched inside
     * synchronized blocks on this list, so adding, replying and clearing cannot interleave.
     */
    private final List<CallbackContext> pendingCallbacks = new ArrayList<CallbackContext>();

    // When the plugin is instantiated
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.telephonyManager =
                (TelephonyManager) cordova.getActivity().getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        this.wifiManager =
                (WifiManager) cordova.getActivity().getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // The action and arguments are ignored, and returning true tells Cordova the call was
        // handled; the reply comes later through callbackContext.
        requestDeviceId(callbackContext);
        return true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if (requestCode == 0) {
            // An empty grantResults array leaves this true, and sendDeviceId then checks the
            // permission again by itself.
            boolean allGranted = true;
            for (int grantResult : grantResults)
                allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
            synchronized (pendingCallbacks) {
                if (allGranted)
                    for (CallbackContext callbackContext : pendingCallbacks)
                        sendDeviceId(callbackContext);
                else {
                    String errorMessage = "Permission denied " + TextUtils.join(", ", permissions);
                    for (CallbackContext callbackContext : pendingCallbacks)
                        callbackContext.sendPluginResult(errorResult(errorMessage));
                }
                pendingCallbacks.clear();
            }
        }
    }

    private void requestDeviceId(CallbackContext callbackContext) throws JSONException {
        if (hasPhonePermission())
            sendDeviceId(callbackContext);
        else synchronized (pendingCallbacks) {
            // Checked again under the lock, so a caller arriving just after the waiting list was
            // answered and cleared is answered directly instead of waiting on a request that has
            // already finished.
            if (hasPhonePermission())
                sendDeviceId(callbackContext);
            else {
                pendingCallbacks.add(callbackContext);
                // Only the first waiting caller starts a permission request. For example, three
                // calls made before the dialog is answered produce one request and three replies.
                if (pendingCallbacks.size() == 1)
                    cordova.requestPermission(this, 0, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void sendDeviceId(CallbackContext callbackContext) throws JSONException {
        // Without the permission this returns without any reply, and the callback stays
        // unanswered.
        if (ActivityCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return;

        String id = null;
        try {
            id = telephonyManager.getDeviceId();
            if (id != null && !id.isEmpty())
                callbackContext.sendPluginResult(successResult(id));
            else {
                if (ActivityCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
                    return;

                String macAddress = wifiManager.getConnectionInfo().getMacAddress();
                // Prefixing an empty string turns a null ANDROID_ID into the text "null", so
                // hashCode below can still be called.
                String serialId = "" + Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                // The ANDROID_ID hash forms the high 64 bits and the MAC hash forms the low 64
                // bits; each int hash is sign-extended to a long.
                UUID deviceUuid = new UUID(serialId.hashCode(), macAddress.hashCode());

                callbackContext.sendPluginResult(successResult(deviceUuid.toString()));
            }

        } catch (Exception e){
            // On API 29 and above, any exception here is answered with ANDROID_ID. On older
            // versions the callback gets the error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  //>= Android 10
                callbackContext.sendPluginResult(successResult(Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)));
            else
                callbackContext.sendPluginResult(errorResult(e.toString()));

        }


    }

    private boolean hasPhonePermission()
    {
        return cordova.hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    private static PluginResult successResult(Object data) throws JSONException {
        return buildResult(data, PluginResult.Status.OK);
    }

    private static PluginResult errorResult(Object data) throws JSONException {
        return buildResult(data, PluginResult.Status.ERROR);
    }

    private static PluginResult buildResult(Object data, PluginResult.Status status) throws JSONException {
        JSONObject result = new JSONObject();
        // org.json drops a key that is put with null, so JSONObject.NULL keeps "data" present in
        // the result.
        result.put("data", data == null ? JSONObject.NULL : data);
        return new PluginResult(status, result);
    }
}
