// Stand-in for the Android support library's PermissionChecker (not served by any registry here):
// used by the Dexter library; asks the framework whether this process holds a permission.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // No app-op check, unlike the library.
        int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return result == 0 ? PERMISSION_GRANTED : PERMISSION_DENIED;
    }
}
