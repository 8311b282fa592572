// Stand-in for Google Play services' Api (a device service, not served by any registry here):
// a plain token naming an API added to a GoogleApiClient (LocationServices.API, AppIndex.API).
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
