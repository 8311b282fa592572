// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a push service, not served by any
// registry here): a plain framework Service; the host side delivers messages by calling
// onMessageReceived / onNewToken, which do nothing unless overridden.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
