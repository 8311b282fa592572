/*
 * Drives the GCM broadcast receiver directly with registration and receive intents. It checks that
 * a registration id reaches the local server for the logged-in company, that an offline
 * registration only shows a toast, and that received messages are counted, stored and posted. A
 * notification's tap intent reopens AesActivity with a dialog that survives pause and resume.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.badge.counter.BadgeCounter;

import hrserver.HrServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {
    private final Context context = Host.context();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * This is null in tests that never start a server, hence the check in stopServer.
     */
    private HrServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void registrationSendsTheIdToTheLoggedInCompanyOnItsServer() {
        server = Host.server("08:30");
        // The registration id is sent to the server of the company that logged in, keyed by its
        // code.
        Host.launchAndLogin(server, "GLOBEX");

        gcm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");

        // Sending runs asynchronously, so the test waits until the server has recorded an id.
        Host.waitFor(() -> server.notificationId("GLOBEX") != null);
        assertEquals("reg-42", server.notificationId("GLOBEX"));
    }

    @Test
    public void registrationOfflineShowsTheConnectionAlert() {
        // With no active network the receiver does not try to send, and only the toast is shown.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        gcm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");

        assertEquals("Check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedMessageIsCountedKeptAndItsNotificationOpensTheDialog() {
        Host.launch();

        // Both message shapes, MessageType/Message and plain message, yield their text.
        assertEquals("Leave approved", receive("{\"MessageType\":\"LV\",\"Message\":\"Leave approved\"}"));
        assertEquals("Payslip ready", receive("{\"message\":\"Payslip ready\"}"));

        // Each received message raises both the stored count and the launcher badge, here to 2
        // after two messages.
        assertEquals(2, AppSession.getNotificationCount(context));
        assertEquals(2, BadgeCounter.from(context).getCount());
        // Messages are stored as the raw JSON received, and index 1 is the second one.
        assertEquals("{\"message\":\"Payslip ready\"}", new MessageStore().getMessages(context).get(1).getMessage());

        notifications.cancelAll();
        gcm("com.google.android.c2dm.intent.RECEIVE", "message", "{\"MessageType\":\"LV\",\"Message\":\"Leave approved\"}");
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Opening the tap intent shows a "Notification" dialog with the message text.
        ActivityController<AesActivity> opened = Robolectric.buildActivity(AesActivity.class, tap).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave approved", shadowOf(dialog).getMessage().toString());
        // After pause and resume the latest dialog is still the same object, so resuming does not
        // show it again.
        opened.pause().resume();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Delivers one message and returns the text of the notification it posted. */
    private String receive(String message) {
        // Clearing first makes index 0 the notification this message posts.
        notifications.cancelAll();
        gcm("com.google.android.c2dm.intent.RECEIVE", "message", message);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void gcm(String action, String key, String value) {
        // The receiver is called directly, with the action and a single extra, instead of through
        // a broadcast.
        new GcmBroadcastReceiver().onReceive(context, new Intent(action).putExtra(key, value));
    }
}
