// Stand-in for the Android support library's Fragment (not served by any registry here):
// empty; it only lets javac resolve Glide 3.7's Glide.with(...) overloads.
package android.support.v4.app;

public class Fragment {
}
