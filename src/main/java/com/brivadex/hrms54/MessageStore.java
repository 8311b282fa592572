/*
 * Keeps a list of notification messages as one JSON array under a single key in a private
 * preferences file, using Gson in both directions. Every change is a read-modify-write: the whole
 * list is loaded, changed in memory and rewritten in full.
 */
package com.brivadex.hrms54;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageStore {
    public static final String PREFS_NAME = "Adrenalin_APP";
    public static final String NOTIFY_MESSAGES = "Adrenalin_NotifyMsg";

    /**
     * Replaces whatever list was stored before with the serialized one.
     */
    public  void saveMessages(Context context, List<NotificationMessage> messages) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonNotifys = gson.toJson(messages);
        editor.putString(NOTIFY_MESSAGES, jsonNotifys);
        editor.commit();
    }

    /**
     * Starts a new list when nothing has been stored yet.
     */
    public  void addMessages(Context context, NotificationMessage message) {
        List<NotificationMessage> messages = getMessages(context);
        if (messages == null)
            messages = new ArrayList<NotificationMessage>();
        messages.add(message);
        saveMessages(context, messages);
    }

    /**
     * List.remove(Object) drops only the first element equal to the argument; if nothing is
     * stored, nothing is written.
     */
    public  void removeMessages(Context context, NotificationMessage ntfMessage) {
        ArrayList<NotificationMessage> ntfMessages = getMessages(context);
        if (ntfMessages != null) {
            ntfMessages.remove(ntfMessage);
            saveMessages(context, ntfMessages);
        }
    }

    /**
     * Saves an empty array instead of removing the key, so getMessages afterwards returns an empty
     * list, not null.
     */
    public  void removeAllMessages(Context context) {
        ArrayList<NotificationMessage> ntfMessages = getMessages(context);
        if (ntfMessages != null) {
            ntfMessages.clear();
            saveMessages(context, ntfMessages);
        }
    }

    public  ArrayList<NotificationMessage> getMessages(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        List<NotificationMessage> messages;
        // Returns null, not an empty list, when the key has never been written.
        if (settings.contains(NOTIFY_MESSAGES)) {
            String jsonNotifys = settings.getString(NOTIFY_MESSAGES, null);
            Gson gson = new Gson();
            NotificationMessage[] messageItems = gson.fromJson(jsonNotifys,
                    NotificationMessage[].class);
            messages = Arrays.asList(messageItems);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to allow
            // add and remove.
            messages = new ArrayList<NotificationMessage>(messages);
        } else
            return null;
        return (ArrayList<NotificationMessage>) messages;
    }
}
