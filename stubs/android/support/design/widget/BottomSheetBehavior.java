// Stand-in for the Android design library's BottomSheetBehavior (not served by any registry here):
// keeps a bottom sheet's state and reports state changes to its callback; no dragging.
package android.support.design.widget;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final Map<View, BottomSheetBehavior<?>> BEHAVIORS = new WeakHashMap<>();

    private final V view;
    private BottomSheetCallback callback;
    private int state = STATE_COLLAPSED;

    private BottomSheetBehavior(V view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        // Any view gets a behavior here, unlike the design library, whose from() throws
        // IllegalArgumentException for a view without BottomSheetBehavior layout params.
        synchronized (BEHAVIORS) {
            return (BottomSheetBehavior<V>) BEHAVIORS.computeIfAbsent(view, v -> new BottomSheetBehavior<>(view));
        }
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public void setState(@State int newState) {
        // No animation and no check for a repeat: the callback hears every value at once.
        state = newState;
        if (callback != null) {
            callback.onStateChanged(view, newState);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD, ElementType.LOCAL_VARIABLE})
    public @interface State {
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, @State int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
