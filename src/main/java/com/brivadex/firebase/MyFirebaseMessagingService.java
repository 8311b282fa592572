/*
 * Receives Firebase Cloud Messaging callbacks. A new token is saved to private preferences and
 * announced through a local broadcast. onMessageReceived first toasts the sender on the main
 * thread. It then sends a message with any data entries to showDataNotification and otherwise, if
 * a notification payload is present, to showNotification. Both paths pack fields into a
 * MessageData and pass it, with an intent for AesActivity, to a new NotificationSender, then play
 * its ringtone.
 */
package com.brivadex.firebase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brivadex.hrms54.AesActivity;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // Saves the token under "regId" in the private "ah_firebase" preferences before
        // broadcasting, so a receiver of "registrationComplete" can read it from there.
        getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit()
                .putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgingService", "From: " + remoteMessage.getFrom());

        Log.d("MyFirebaseMsgingService", "From: " + remoteMessage.getFrom());
        // Copied into a final local because the anonymous Runnable below can only capture final
        // variables.
        final String from = remoteMessage.getFrom();
        // This runs on Firebase's worker thread, which has no looper for a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),"Firebase From: "+from,Toast.LENGTH_SHORT).show();
            }
        });
        // Data payloads take precedence over notification payloads
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgingService", "Message data payload: " + remoteMessage.getData());
            showDataNotification(remoteMessage.getData());
        } else if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification());
        }

    }
    /**
     * Builds the notification from the notification payload alone. Image, action and destination
     * stay null, so NotificationSender skips the download and falls back to the plain AesActivity
     * intent.
     */
    private void showNotification(RemoteMessage.Notification messageObj) {

        String msgBody = messageObj.getBody();
        String msgTitle = messageObj.getTitle();

        MessageData msg = new MessageData();
        msg.setTitle(msgTitle);
        msg.setBody(msgBody);
        Intent intent = new Intent(getApplicationContext(), AesActivity.class);
        NotificationSender sender = new NotificationSender(this);
        // The current time in milliseconds is the notification id, so each message gets its own
        // entry.
        sender.show(Calendar.getInstance().getTimeInMillis(), msg, intent);
        sender.playRingtone();
    }

    /**
     * Parses the "message" entry as JSON. It shows the "Message" text when a non-null
     * "MessageType" key exists, else the "message" text. If the entry is not JSON or the chosen
     * key is missing, the JSONException is caught and the raw entry stays the body. Example:
     * {"MessageType":"1","Message":"Hi"} gives body "Hi".
     */
    private void showDataNotification(Map<String, String> data) {
        String msgTitle = data.get("title");
        String msgBody = data.get("message");
        try {
            JSONObject obj = new JSONObject(msgBody);
            if (!obj.isNull("MessageType")) {
                msgBody = obj.getString("Message");
            } else {
                msgBody = obj.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msgImage = data.get("image");
        String msgAction = data.get("action");
        String msgDestination = data.get("action_destination");

        MessageData msg = new MessageData();
        msg.setTitle("Adrenalin Notification");
        msg.setBody(msgBody);
        msg.setImage(msgImage);
        msg.setAction(msgAction);
        msg.setDestination(msgDestination);

        Intent intent = new Intent(getApplicationContext(), AesActivity.class);
        intent.setData(Uri.parse("content://" + System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putString("message", msgBody);
        intent.putExtras(bundle);
        // CLEAR_TOP with SINGLE_TOP hands the intent to an AesActivity already on top instead of
        // stacking a copy. NotificationSender replaces these flags in its fallback branch and
        // ignores this intent for "url" or mapped "activity" actions.
        int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(intentFlags);

        NotificationSender sender = new NotificationSender(this);
        sender.show(Calendar.getInstance().getTimeInMillis(), msg, intent);
        sender.playRingtone();
    }


}
