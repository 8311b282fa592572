/*
 * Handles the two push broadcasts this receiver gets: registration and an incoming message. For
 * registration it keeps the id and, when the device is online, starts UpdateNotificationTask. That
 * task sends the id to the server through a SOAP call built in invokeSoapWs. For a message it
 * raises the unread count and badge, saves the message with a timestamp through MessageStore, then
 * shows it via showNotification, which extracts the display text from the JSON body. context,
 * messageJson and messageText are overwritten on each broadcast and shared by these methods.
 */
package com.brivadex.hrms54;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import app.badge.counter.BadgeCounter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set from the registration broadcast. The background task reads this field when it runs, not
     * a copy taken when it was started.
     */
    public String registrationId;
    NetworkChecker connectionChecker;
    Context context;
    JSONObject messageJson;
    CharSequence messageText;
    /**
     * Read in invokeSoapWs for the server URL, company code and password placed in the request.
     */
    SessionData settings = new SessionData();
    /**
     * Static, so the last SOAP response text is shared by every instance of this receiver.
     */
    private static String lastResponse;
    /**
     * Logs a Volley error with its message and stack trace under the "BQ ERROR" tag.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("BQ ERROR", error.getMessage(), error);
        }
    };

    private String logTag = "Adrenalin gcm";

    /**
     * Chooses the display text from inMessage. It uses "Message" when a non-null "MessageType" key
     * is present, else "message". If parsing or the lookup throws, the whole string is used.
     * Example: {"MessageType":"1","Message":"Leave approved"} shows "Leave approved". A JSON
     * object without "message" or "Message" shows its raw JSON text.
     */
    private void showNotification(long messageId, final String inMessage, final String inMessageUrl, Context context) {
        try {
            messageJson = new JSONObject(inMessage);
            if (!messageJson.isNull("MessageType")) {
                messageText = messageJson.getString("Message");
            } else {
                messageText = messageJson.getString("message");
            }
        } catch (JSONException je) {
            messageText = inMessage;
        }

        Intent contentIntent = new Intent(context, AesActivity.class);
        // Putting messageId in the data makes each PendingIntent distinct even though all share
        // request code 123. FLAG_UPDATE_CURRENT only replaces extras if two messages land in the
        // same millisecond.
        contentIntent.setData(Uri.parse("content://" + messageId));

        Bundle bundle = new Bundle();
        // AesActivity receives the full original string as the "message" extra, not the extracted
        // text.
        bundle.putString("message",inMessage);
        contentIntent.putExtras(bundle);

        // CLEAR_TOP with SINGLE_TOP reuses an AesActivity already on top instead of opening a
        // second one.
        int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        contentIntent.setFlags(intentFlags);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(messageText);
        // "id_product" is the same channel NotificationSender registers, so both paths share its
        // user settings. Each call here rewrites the description to the current message text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "id_product";
            String channelName = "Adrenalin HRMS";
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription(messageText.toString());

            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 123, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // setAutoCancel removes the entry once it is tapped, and the current time is shown as
            // its timestamp.
            notificationManager.notify((int) messageId, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setChannelId(CHANNEL_ID)
                    .setContentTitle("Adrenalin Notification")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(inboxStyle)
                    .setContentText(messageText)
                    .setWhen(System.currentTimeMillis())
                    .build());
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 123, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Before 8.0 there is no channel, and the large icon is decoded from the drawable
            // resource, not the mipmap one used for the small icon.
            Notification notification = mBuilder.setSmallIcon(R.mipmap.icon)
                    .setTicker("Adrenalin Notification")
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle("Adrenalin Notification")
                    .setContentIntent(pendingIntent)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                    .setContentText(messageText)
                    .build();

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify((int) messageId, notification);
        }
    }

    @Override
    public void onReceive(Context androidContext, Intent intent) {
        try {
            // Keeps the broadcast's context in the field so the toast and UpdateNotificationTask
            // use this broadcast's context.
            context = androidContext;
            String action = intent.getAction();
            // A broadcast with a null action makes equals throw. The outer catch swallows it, so
            // the broadcast is ignored.
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                registrationId = intent.getStringExtra("registration_id");
                System.out.println("registration : "+ registrationId);
                connectionChecker = new NetworkChecker(androidContext.getApplicationContext());
                // The task starts only when the device is online and the broadcast carried a
                // registration id. Offline, only a toast is shown and the registration is not
                // retried here.
                if (!connectionChecker.isConnectingToInternet()) {
                    System.out.println("cd.isConnectingToInternet : true");
                    // A receiver has no window for a dialog, so the warning is a toast.
                    Toast.makeText(context, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                } else {
                    if (registrationId != null) {
                        // execute runs the SOAP call on a background thread, because network calls
                        // on the main thread are rejected by Android.
                        new UpdateNotificationTask(context).execute(new String[0]);
                    }
                }
            } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                // The count is raised before the message is parsed, so even a message that fails
                // to display adds to the badge. Example: a stored count of 3 becomes 4 and is
                // saved and shown.
                int unreadCount = AppSession.getNotificationCount(context) + 1;
                AppSession.saveNotificationCount(context, unreadCount);
                BadgeCounter.from(context).setCount(unreadCount);
                MessageStore messageStore = new MessageStore();
                NotificationMessage message = new NotificationMessage();
                // Timestamps use device local time in 24-hour form with no zone.
                DateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                message.setDateTime(currentDate.format(date));
                // The raw "message" extra is stored, not the extracted text. If the broadcast has
                // no extras, getExtras returns null and the outer catch drops the broadcast after
                // the count was already raised.
                message.setMessage(intent.getExtras().getString("message"));
                message.setHeader("Adrenalin");
                messageStore.addMessages(androidContext, message);
                try{
                    // A "message" extra that is not JSON throws here, so it is stored and counted
                    // but never shown. Both branches then hand showNotification the JSON text: for
                    // a MessageType message it is the parsed object serialized again, otherwise
                    // the raw extra.
                    final JSONObject messageJson = new JSONObject(intent.getExtras().getString("message"));
                    if (!messageJson.isNull("MessageType")) {
                        showNotification (Calendar.getInstance().getTimeInMillis(),
                                messageJson.toString(),  intent.getExtras().getString("url"), androidContext);
                    } else {
                        showNotification (Calendar.getInstance().getTimeInMillis(),
                                intent.getExtras().getString("message"), intent.getExtras().getString("url"), androidContext);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Background task that registers the notification id with the server.
     * */
    private class UpdateNotificationTask extends AsyncTask {
        /**
         * Context from the broadcast, passed on to invokeSoapWs.
         */
        Context context;
        public UpdateNotificationTask(Context context) {
            this.context = context;
        }

        /**
         * The raw AsyncTask type hands in Object arrays. The cast works because execute is given a
         * String[], which Java passes as the varargs array itself.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return updateNotificationId((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // updateNotificationId always returns null, so the cast to Void succeeds.
            logPostExecute((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            logProgress((Void[]) values);
        }

        /**
         * Runs on the worker thread and sends the outer receiver's registrationId to the server's
         * UpdateNotificationID method. It returns null whether or not the call succeeds.
         */
        protected Void updateNotificationId(String... args) {
            Log.i(logTag, "doInBackground");
            Log.i(logTag, "async task called");
            invokeSoapWs(registrationId, settings.getCompanyCode(),"UpdateNotificationID", context);
            return null;
        }

        protected void logPostExecute(Void result) {
            Log.i(logTag, "onPostExecute");
        }

        @Override
        protected void onPreExecute() {
            Log.i(logTag, "onPreExecute");
        }

        protected void logProgress(Void... values) {
            Log.i(logTag, "onProgressUpdate");
        }

    }

    /**
     * Builds a SOAP 1.1 request for methodName at the server URL plus "/login.asmx". It adds
     * CompanyId, ImeiNo, TokenInfo, NotificationId (content) and OSName "Android" in that order,
     * posts the request and keeps the reply text in lastResponse. Any failure is caught and leaves
     * lastResponse unchanged.
     */
    public void invokeSoapWs(String content, String compCode, String methodName, Context context) {
        Log.i(logTag, "invokeJSONWS called");
        // The SOAP action is the namespace with the method name appended, for example the
        // namespace followed by UpdateNotificationID.
        String SOAP_ACTION = "http://tempuri.org/"+methodName;
        String METHOD_NAME = methodName;
        String NAMESPACE = "http://tempuri.org/";
        String URL = settings.getServerUrl() + "/login.asmx";

        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo propertyIdPi = new PropertyInfo();
        propertyIdPi.setName("CompanyId");
        propertyIdPi.setValue(settings.getCompanyCode());
        propertyIdPi.setType(String.class);
        soapObject.addProperty(propertyIdPi);

        PropertyInfo propertyImeiPi = new PropertyInfo();
        propertyImeiPi.setName("ImeiNo");
        propertyImeiPi.setValue(settings.getCompanyCode());
        propertyImeiPi.setType(String.class);
        soapObject.addProperty(propertyImeiPi);

        PropertyInfo propertyTokenPi = new PropertyInfo();
        propertyTokenPi.setName("TokenInfo");
        propertyTokenPi.setValue(settings.getPassword());
        propertyTokenPi.setType(String.class);
        soapObject.addProperty(propertyTokenPi);

        PropertyInfo propertyNotificationIdPi = new PropertyInfo();
        propertyNotificationIdPi.setName("NotificationId");
        propertyNotificationIdPi.setValue(content);
        propertyNotificationIdPi.setType(String.class);
        soapObject.addProperty(propertyNotificationIdPi);

        PropertyInfo propertyOSNamePi = new PropertyInfo();
        propertyOSNamePi.setName("OSName");
        propertyOSNamePi.setValue("Android");
        propertyOSNamePi.setType(String.class);
        soapObject.addProperty(propertyOSNamePi);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 write parameters in the namespace-qualified form that ASP.NET web
        // services read.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(soapObject);

        // The call blocks the calling thread, which here is the AsyncTask worker.
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        Log.i(logTag, "before invoke json");
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            // The cast assumes a single-value reply. A complex reply throws ClassCastException,
            // which the catch absorbs.
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            lastResponse = response.toString();
        } catch (Exception e) {

        }
    }
}
