/*
 * Plain mutable holder for one push message's title, body, image link, tap action and action
 * destination. The messaging service fills it and NotificationSender reads it to build the
 * notification. Every field starts null and stays null until its setter runs.
 */
package com.brivadex.firebase;

public class MessageData {
    private String title;
    private String body;
    private String image;
    private String action;
    private String destination;

    public MessageData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

}
