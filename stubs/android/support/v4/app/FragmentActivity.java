// Stand-in for the Android support library's FragmentActivity (not served by any registry here):
// the "support" fragment manager is simply the framework's own FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    @SuppressWarnings("deprecation")
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
