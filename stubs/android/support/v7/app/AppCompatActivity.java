// Stand-in for the Android support library's AppCompatActivity (not served by any registry here):
// a plain framework Activity, so Glide.with(activity) picks its Activity overload.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
