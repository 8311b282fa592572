/*
 * Handles the approve and reject buttons of a workflow notification: it dismisses that
 * notification and passes the JSON payload on to the approval or rejection service, as chosen by
 * the "key" extra.
 */
package com.brivadex.hrms54;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivadex.hrms54.aesService.WfsAprovalService;
import com.brivadex.hrms54.aesService.WfsRejectService;

public class WfsAcceptBReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {

        Log.e("hi...","I am called");
        // Expects extras with a "key" string; without them these calls throw before anything is
        // cancelled.
        Bundle extras = intent.getExtras();
        String key = extras.getString("key");
        String jsonStr = extras.getString("strjson");
        int id = extras.getInt("id");
        Log.e("Flowid", "id id ==  "+ id);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is dismissed before dispatch, whatever the key.
        notificationManager.cancel(id);

        // Any key other than "Approve" or "Reject" only dismisses the notification.
        if (key.equals("Approve"))
        {
            Intent acceptServiceIntent = new Intent(context, WfsAprovalService.class);
            acceptServiceIntent.putExtra("strjson", jsonStr);
            context.startService(acceptServiceIntent);


        }
        else if(key.equals("Reject"))
        {
            Intent rejectServiceIntent = new Intent(context, WfsRejectService.class);
            rejectServiceIntent.putExtra("strjson", jsonStr);
            context.startService(rejectServiceIntent);
        }

    }
}
