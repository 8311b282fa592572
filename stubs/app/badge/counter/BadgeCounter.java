// Stand-in for the launcher badge counter library (a device/launcher feature, not served by any
// registry here): the count is kept in the application's SharedPreferences "badge_counter"; the
// host side reads it with getCount().
package app.badge.counter;

import android.content.Context;
import android.content.SharedPreferences;

public class BadgeCounter {
    private static final String PREFS_NAME = "badge_counter";
    private static final String KEY_COUNT = "count";

    private final SharedPreferences prefs;

    private BadgeCounter(Context context) {
        Context app = context.getApplicationContext();
        this.prefs = (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static BadgeCounter from(Context context) {
        return new BadgeCounter(context);
    }

    public void setCount(int count) {
        prefs.edit().putInt(KEY_COUNT, count).apply();
    }

    public int getCount() {
        return prefs.getInt(KEY_COUNT, 0);
    }
}
