/*
 * Checks the approve and reject buttons on a workflow notification. tap posts a notification,
 * delivers the button's broadcast to WfsAcceptBReceiver, checks that the notification is gone, and
 * runs whichever service the receiver started against the test's logged-in server. toast waits for
 * the next new toast text, which shows the server's Data, then ValidationMessages, then
 * ErrorMessage. Each test logs in to a new server first and stops it afterwards.
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.brivadex.hrms54.aesService.WfsAprovalService;
import com.brivadex.hrms54.aesService.WfsRejectService;

import java.util.List;
import java.util.Set;

import hrserver.HrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Approve or reject a workflow item from its notification. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {
    /**
     * The workflow item as the notification carries it; tests change a field name or the flow id
     * with replace to vary it.
     */
    private static final String ITEM = "{\"FORMCODE\":\"LEAVE\",\"FLOWID\":\"WF24001\",\"RAISEDBY\":\"E1001\","
            + "\"RAISEDFOR\":\"E1001\",\"LEVELNO\":\"1\",\"SEQNO\":\"1\",\"ADHOCSEQNO\":\"0\"}";
    private final Application app = (Application) Host.context();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private HrServer server;

    @Before
    public void login() {
        server = Host.server("08:30");
        Host.launchAndLogin(server, "ACME");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A tap on the notification's button: the broadcast, then the service it asked for, if any. */
    private void tap(String key, String json) {
        // Id 7 matches the "id" extra below, so the receiver's cancel can be seen as an empty list
        // of notifications.
        notifications.notify(7, new Notification());
        new WfsAcceptBReceiver().onReceive(app, new Intent().putExtra("key", key).putExtra("strjson", json)
                .putExtra("id", 7));
        // The notification is cancelled whatever the key, even when no service starts.
        assertEquals(0, notifications.getActiveNotifications().length);
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            // An Approve key must start the approval service, and any other started service must
            // be the reject service.
            Class<? extends Service> type = key.equals("Approve") ? WfsAprovalService.class : WfsRejectService.class;
            assertEquals(type.getName(), started.getComponent().getClassName());
            // Creating the service and calling startCommand runs it as the system would, so it
            // sends its request to the server.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
    }

    private static String toast(String previous) {
        // Toasts stay visible across taps, so waiting for text that differs from the previous
        // toast skips the old one.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(previous));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void approveDecidesTheItemOnTheServer() {
        tap("Approve", ITEM);
        assertEquals("[\"Workflow item WF24001 approved.\"]", toast(null));
        // "A" is the server's record that the item was approved.
        assertEquals("A", server.decision("ACME", "WF24001"));
    }

    /** Data, then ValidationMessages, then ErrorMessage in the toast. */
    @Test
    public void rejectThenAlreadyDecidedThenUnknownItem() {
        tap("Reject", ITEM);
        assertEquals("[\"Workflow item WF24001 rejected.\"]", toast(null));
        tap("Reject", ITEM);
        // Rejecting the same item again returns a validation message, not a second decision.
        assertEquals("[\"Workflow item WF24001 is already rejected.\"]", toast("[\"Workflow item WF24001 rejected.\"]"));
        tap("Reject", ITEM.replace("WF24001", "WF9"));
        // An unknown item comes back as a plain error message, not as a JSON array.
        assertEquals("Workflow item WF9 not found.", toast("[\"Workflow item WF24001 is already rejected.\"]"));
        assertEquals("R", server.decision("ACME", "WF24001"));
    }

    @Test
    public void unknownKeyMissingFieldOrStickyRestartSendsNothing() {
        tap("Later", ITEM);
        assertNull(shadowOf(app).getNextStartedService());
        // replace renames every SEQNO, so ADHOCSEQNO is renamed too.
        tap("Approve", ITEM.replace("SEQNO", "SEQ"));
        for (Class<? extends Service> type : List.of(WfsAprovalService.class, WfsRejectService.class)) {
            // A null intent stands for the system restarting a sticky service. Neither service may
            // send anything then.
            Robolectric.buildService(type).create().get().onStartCommand(null, 0, 2);
        }
        // mCurrentRequests is the request queue's private set of requests in flight, read by
        // reflection; an empty set means none of the three cases queued a request.
        Set<?> sent = ReflectionHelpers.getField(AppController.getInstance().getRequestQueue(), "mCurrentRequests");
        assertEquals(0, sent.size());
    }
}
