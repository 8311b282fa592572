// Stand-in for Google Play services' ConnectionResult (a device service, not served by any registry here):
// the outcome of a failed GoogleApiClient connection, carrying only its error code.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
