package com.brivadex.hrms54;

import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would (README: "Start the app"): Robolectric builds the launcher
 * activity on a device with Wi-Fi, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Nothing is asserted. The printed lines are only for reading.
        AesActivity activity = Host.launch();
        int flags = activity.getWindow().getAttributes().flags;
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Page loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        // Flags are printed in hex, with a note when FLAG_SECURE is present.
        System.out.println("Window flags: 0x" + Integer.toHexString(flags)
                + ((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0 ? " (FLAG_SECURE set)" : ""));
    }
}
