/*
 * Checks what the launcher does when it starts, with and without a network. Online, it loads the
 * bundled page, sets FLAG_SECURE on its window, sets both the saved unread count and the badge to
 * zero, and shows no alert. Offline, it shows the connection alert and never creates its WebView.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import app.badge.counter.BadgeCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLoadsThePageSecurelyAndResetsTheUnreadCount() {
        Context context = RuntimeEnvironment.getApplication();
        Host.online();
        // Both the saved count and the badge start at 5, so the zeros asserted below can only come
        // from the launch itself.
        AppSession.saveNotificationCount(context, 5);
        BadgeCounter.from(context).setCount(5);

        AesActivity activity = Robolectric.buildActivity(AesActivity.class).setup().get();

        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        // FLAG_SECURE is a single bit in the window flags, so a non-zero AND means the window
        // blocks screenshots.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals(0, AppSession.getNotificationCount(context));
        assertEquals(0, BadgeCounter.from(context).getCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineLaunchShowsTheConnectionAlert() {
        Context context = RuntimeEnvironment.getApplication();
        // With every network cleared there is no active network, so the launcher's network check
        // fails.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();

        AesActivity activity = Robolectric.buildActivity(AesActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet Connection", shadowOf(dialog).getMessage().toString());
        // The WebView field stays null because, offline, the launcher shows the alert instead of
        // building the page.
        assertNull(activity.webView);
    }
}
