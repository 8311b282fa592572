/*
 * Turns a MessageData into a system notification and plays a sound. show chooses what a tap opens
 * from the message's action and destination. It then posts the notification under the given id,
 * registering a high-importance channel first on Android 8.0 and later. The activities map links
 * destination names to activity classes for the "activity" action. The messaging service calls
 * playRingtone separately, after show.
 */
package com.brivadex.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brivadex.hrms54.AesActivity;
import com.brivadex.hrms54.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Notification sender.
 */
public class NotificationSender {
    private Context context;

    /**
     * Destination names an "activity" action may open. Only "MainActivity", mapped to AesActivity,
     * is registered, so any other destination falls through to the caller's intent.
     */
    Map<String, Class> activities = new HashMap<String, Class>();

    private static final int notificationId = (int) Calendar.getInstance().getTimeInMillis();

    /**
     * The context is kept for building intents and resolving system services and resources in show
     * and playRingtone.
     */
    public NotificationSender(Context c) {
        context = c;
        activities.put("MainActivity", AesActivity.class);
    }

    /**
     * messageId becomes the notification id after an int cast, so a millisecond timestamp keeps
     * only its low 32 bits and may be negative. A second call with the same id replaces the
     * earlier notification.
     */
    public void show(long messageId, MessageData msg, Intent intent) {
        String msgBody = msg.getBody();
        String msgTitle = msg.getTitle();
        String msgImage = msg.getImage();
        String msgAction = msg.getAction();
        String msgDestination = msg.getDestination();

        // The download happens only when an image link is present, and it blocks the calling
        // thread until the fetch ends.
        if (msgImage != null) {
            downloadBitmap(msgImage);
        }

        PendingIntent pendingIntent;
        // Tapping opens a link, a mapped activity, or the given intent
        if ("url".equals(msgAction)) {
            // A "url" action opens the destination with ACTION_VIEW, so the system picks the app
            // that handles the link.
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgDestination));
            pendingIntent = PendingIntent.getActivity(context, 0, linkIntent, 0);
        } else if ("activity".equals(msgAction) && activities.containsKey(msgDestination)) {
            Intent activityIntent = new Intent(context, activities.get(msgDestination));
            // NEW_TASK is needed to start an activity from the non-activity context held here.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
        } else {
            // The fallback overwrites any flags already on the caller's intent, adding NEW_TASK
            // for the same non-activity start.
            int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
            intent.setFlags(intentFlags);

            // With request code 0 and no flags, an existing matching PendingIntent is reused with
            // its old extras, so callers must make their intents differ, as the messaging service
            // does with its data URI.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }

        // Only the pre-8.0 branch uses mBuilder; the 8.0+ branch builds a separate builder with a
        // channel id.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(msgBody);

        // From API 26 a notification needs a channel. Re-creating "id_product" keeps its original
        // importance but updates its description on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "id_product";
            String channelName = "Adrenalin HRMS";
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription(msgBody);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify((int) messageId, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setChannelId(CHANNEL_ID)
                    .setContentTitle(msgTitle)
                    .setContentIntent(pendingIntent)
                    .setStyle(inboxStyle)
                    .setColor(Color.BLUE)
                    .setContentText(msgBody)
                    .setWhen(System.currentTimeMillis())
                    .build());
        } else {
            // Releases before 8.0 have no channels, so the builder carries no channel id, and the
            // app icon is also decoded as the large icon.
            Notification notification = mBuilder
                    .setSmallIcon(R.mipmap.icon)
                    .setTicker(msgTitle)
                    .setWhen(0)
                    .setContentTitle(msgTitle)
                    .setContentIntent(pendingIntent)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                    .setContentText(msgBody)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify((int) messageId, notification);
        }
    }

    /**
     * Opens the link, connects and decodes the stream into a Bitmap. An IOException is printed and
     * yields null, and decodeStream also yields null when the data is not an image.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the raw resource named "notification" from this package. Any failure, including a null
     * Ringtone, is caught and printed.
     */
    public void playRingtone() {
        try {
            Uri n = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, n);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
