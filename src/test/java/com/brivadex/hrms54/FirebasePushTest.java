/*
 * Exercises the Firebase messaging service under Robolectric by feeding it data and notification
 * payloads, then reading the posted notification and the intent behind its tap. Messages are
 * delivered on a separate thread, as Firebase does, and the main looper is idled afterwards so
 * posted work finishes. Token refresh is checked against the page's bridge and the topic
 * subscriptions, which @After clears.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivadex.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushTest {
    /**
     * Notifications are read back through the shadow of this manager.
     */
    private final NotificationManager notifications =
            (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * One service instance is created per test and shared by its posts.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @After
    public void forgetTopics() {
        // The topics set lives on the FirebaseMessaging singleton, so it is cleared to keep one
        // test's subscription from leaking into the next.
        ReflectionHelpers.<Set<String>>getField(FirebaseMessaging.getInstance(), "topics").clear();
    }

    @Test
    public void dataAndNotificationPayloadsPostTheirText() throws Exception {
        // A payload with MessageType and Message posts "Message" as its text, and tapping it opens
        // AesActivity with the text as the "message" extra.
        Notification typed = post(Map.of("message", "{\"MessageType\":\"LV\",\"Message\":\"Leave approved\"}"), null);
        // The toast names the sender id given to the RemoteMessage.
        assertEquals("Firebase From: hr", ShadowToast.getTextOfLatestToast());
        assertEquals("Adrenalin Notification", typed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Leave approved", typed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(typed.contentIntent).getSavedIntent();
        assertEquals(AesActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Leave approved", tap.getStringExtra("message"));

        // A payload with only a lowercase "message" key is shown as well.
        Notification plain = post(Map.of("message", "{\"message\":\"Payslip ready\"}"), null);
        assertEquals("Payslip ready", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With no data, the notification payload's title and body are used.
        Notification shown = post(null, new RemoteMessage.Notification("Holiday", "Office closed Friday"));
        assertEquals("Holiday", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Office closed Friday", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void urlAndActivityActionsSetTheTapTarget() throws Exception {
        // The "url" action makes the tap a VIEW intent on the destination.
        Intent link = tap(post(Map.of("message", "{\"message\":\"See\"}", "action", "url",
                "action_destination", "https://hr.example/leave"), null));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://hr.example/leave", link.getDataString());

        // The "activity" action opens AesActivity without the message extra.
        Intent screen = tap(post(Map.of("message", "{\"message\":\"Open\"}", "action", "activity",
                "action_destination", "MainActivity"), null));
        assertEquals(AesActivity.class.getName(), screen.getComponent().getClassName());
        assertNull(screen.getStringExtra("message"));
    }

    @Test
    public void newTokenReachesThePageAndSubscribesToGlobal() {
        AesActivity activity = Host.launch();

        // The token is handed to the page through the JS bridge once the main looper runs.
        service.onNewToken("fcm-token-7");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fcm-token-7", activity.jsBridge.pushtoken());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }

    /** Firebase hands each message to the service on a worker thread of its own, which has no looper. */
    private Notification post(Map<String, String> data, RemoteMessage.Notification shown) throws Exception {
        // Old notifications are cleared so that index 0 is the one this post adds.
        notifications.cancelAll();
        FutureTask<Void> delivery = new FutureTask<>(() -> service.onMessageReceived(new RemoteMessage("hr", data, shown)), null);
        new Thread(delivery).start();
        // get() waits for delivery to finish and rethrows any exception the service raised.
        delivery.get();
        // Work the service posted to the main thread runs here before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
