// Stand-in for Google Play services' AppIndex (a device service, not served by any registry here):
// only the API token that is added to a GoogleApiClient.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
