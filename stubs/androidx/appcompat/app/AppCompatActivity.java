// Stand-in for AndroidX AppCompat's AppCompatActivity (not served by any registry here):
// Apache Cordova 10 only calls inherited Activity methods on it, so a plain Activity is enough.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
