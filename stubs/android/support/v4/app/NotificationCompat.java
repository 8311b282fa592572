// Stand-in for the Android support library's NotificationCompat (not served by any registry here):
// Builder and styles hand everything to the framework's Notification.Builder and styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

@SuppressWarnings("deprecation")
public class NotificationCompat {
    public static final int BADGE_ICON_SMALL = Notification.BADGE_ICON_SMALL;

    public static class Builder {
        private final Notification.Builder inner;

        public Builder(Context context) {
            inner = new Notification.Builder(context);
        }

        /**
         * The framework's two-argument constructor, setBadgeIconType and setChannelId exist only
         * from API 26, so these calls fail on older devices, whereas the library's compat builder
         * skips them there.
         */
        public Builder(Context context, String channelId) {
            inner = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            inner.setSmallIcon(icon);
            return this;
        }

        public Builder setBadgeIconType(int iconType) {
            inner.setBadgeIconType(iconType);
            return this;
        }

        public Builder setChannelId(String channelId) {
            inner.setChannelId(channelId);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            inner.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            inner.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            inner.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            inner.setContentIntent(intent);
            return this;
        }

        public Builder setStyle(Style style) {
            inner.setStyle(style == null ? null : style.framework);
            return this;
        }

        public Builder setWhen(long when) {
            inner.setWhen(when);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            inner.setTicker(tickerText);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            inner.setLargeIcon(icon);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            inner.setVibrate(pattern);
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            inner.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setSound(Uri sound) {
            inner.setSound(sound);
            return this;
        }

        public Builder setColor(int argb) {
            inner.setColor(argb);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            inner.addAction(icon, title, intent);
            return this;
        }

        public Notification build() {
            return inner.build();
        }
    }

    public abstract static class Style {
        final Notification.Style framework;

        Style(Notification.Style framework) {
            this.framework = framework;
        }
    }

    public static class InboxStyle extends Style {
        public InboxStyle() {
            super(new Notification.InboxStyle());
        }

        public InboxStyle addLine(CharSequence line) {
            ((Notification.InboxStyle) framework).addLine(line);
            return this;
        }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) framework).bigText(text);
            return this;
        }
    }
}
