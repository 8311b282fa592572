// Stand-in for the Android support library's DefaultItemAnimator (not served by any registry here):
// the stand-in RecyclerView does not animate, so this is empty.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
