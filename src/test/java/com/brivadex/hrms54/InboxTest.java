/*
 * Checks the page bridge's inbox calls (count, list and clear) against messages kept through
 * MessageStore. Each test launches the launcher on Wi-Fi through Host.launch, then writes messages
 * with the store in the application context, and the bridge reads back what the store kept. The
 * count comes back as text, and any count above 99 is shown as "**".
 */
package com.brivadex.hrms54;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own store object.
     */
    private final MessageStore store = new MessageStore();

    @Test
    public void bridgeListsCountsAndClearsTheKeptMessages() throws Exception {
        AesActivity.WebAppBridge bridge = launch();
        store.addMessages(Host.context(), message("{\"message\":\"Payslip ready\"}"));
        store.addMessages(Host.context(), message("{\"message\":\"Leave approved\"}"));

        assertEquals("2", bridge.getMessageCount());
        JSONArray list = new JSONArray(bridge.getMessagelist());
        // Index 1 holds the second message added, so the list keeps the order of adding; each
        // entry carries the text under strMessage and the header under strHeader.
        assertEquals("{\"message\":\"Leave approved\"}", list.getJSONObject(1).getString("strMessage"));
        assertEquals("Adrenalin", list.getJSONObject(1).getString("strHeader"));

        bridge.ClerarMessagelist();
        assertEquals("0", bridge.getMessageCount());
        assertEquals("[]", bridge.getMessagelist());
    }

    @Test
    public void countIsZeroWhenNothingWasKeptAndStarsPastNinetyNine() {
        AesActivity.WebAppBridge bridge = launch();
        assertEquals("0", bridge.getMessageCount());
        // With nothing ever kept, the list is the text "null", while a cleared store gives "[]" as
        // shown above.
        assertEquals("null", bridge.getMessagelist());

        // saveMessages replaces the kept list with 99 messages, so the count reads "99"; one more
        // through addMessages makes 100, which the count shows as "**".
        store.saveMessages(Host.context(), Collections.nCopies(99, message("m")));
        assertEquals("99", bridge.getMessageCount());
        store.addMessages(Host.context(), message("m"));
        assertEquals("**", bridge.getMessageCount());
    }

    private static AesActivity.WebAppBridge launch() {
        return Host.launch().jsBridge;
    }

    private static NotificationMessage message(String text) {
        NotificationMessage message = new NotificationMessage();
        message.setMessage(text);
        message.setHeader("Adrenalin");
        return message;
    }
}
