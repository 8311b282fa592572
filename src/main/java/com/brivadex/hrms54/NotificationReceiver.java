/*
 * Handles notification button broadcasts by action string. "YES_ACTION" starts SigninService,
 * "STOP_ACTION" shows a short toast and cancels notification 1234, and any other action cancels
 * the notification whose id came in the intent.
 */
package com.brivadex.hrms54;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivadex.hrms54.aesService.SigninService;

public class NotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("YES_ACTION".equals(action)) {
            Intent signinIntent = new Intent(context, SigninService.class);
            context.startService(signinIntent);
        } else if ("STOP_ACTION".equals(action)) {

            Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels only the notification posted with id 1234; other notifications stay.
            notificationManager.cancel(1234);

        } else {
            // Falls back to id 0 when the intent has no "notificationId" extra.
            int notificationId = intent.getIntExtra("notificationId", 0);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }



    }
}
