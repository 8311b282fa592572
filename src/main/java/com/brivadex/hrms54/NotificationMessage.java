/*
 * Holds a notification's message, date-time and header text. The public fields can be read and
 * written directly or through matching accessors, which do no checks.
 */
package com.brivadex.hrms54;

public class NotificationMessage {
    public String strMessage;
    public String strDateTime;
    public String strHeader;

    public String getMessage() {
        return strMessage;
    }

    public String getDateTime() {
        return strDateTime;
    }

    public String getHeader() {
        return strHeader;
    }
    public void setMessage(String m) {
        this.strMessage=m;
    }

    public void setDateTime(String d) {
        this.strDateTime=d;
    }
    public void setHeader(String h) {
        this.strHeader=h;
    }
}
