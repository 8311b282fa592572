// Stand-in for the Android support library's MultiDexApplication (not served by any registry here):
// modern Android loads every dex file natively, so a plain Application is enough.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
