// Stand-in for the Android design library's Snackbar (not served by any registry here):
// shows the message as a TextView in the given layout for the duration, then removes it and
// tells the callbacks it timed out.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final CharSequence text;
    private final int duration;
    private final List<Callback> callbacks = new ArrayList<>();

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        View current = view;
        // Takes the nearest ViewGroup, the view itself included, whereas the design library walks
        // up to a CoordinatorLayout or the window's content FrameLayout.
        while (current != null && !(current instanceof ViewGroup)) {
            ViewParent up = current.getParent();
            current = up instanceof View ? (View) up : null;
        }
        if (current == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar((ViewGroup) current, text, duration);
    }

    public Snackbar addCallback(Callback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    /**
     * Shows at once with no queue, so snackbars may overlap, whereas the library's manager shows
     * one at a time.
     */
    public void show() {
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(0xFF323232);
        int pad = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, pad);
        if (parent instanceof FrameLayout) {
            parent.addView(message, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            parent.addView(message);
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onShown(this);
        }
        if (duration == LENGTH_INDEFINITE) {
            return;
        }
        long delay = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            parent.removeView(message);
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onDismissed(this, Callback.DISMISS_EVENT_TIMEOUT);
            }
        }, delay);
    }

    public static class Callback {
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        public void onShown(Snackbar sb) {
        }

        public void onDismissed(Snackbar transientBottomBar, int event) {
        }
    }
}
