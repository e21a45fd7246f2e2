/*
 * Builds platform notifications and hands them back inside NotificationWrapper, which lets callers
 * add title, text and a tap intent afterwards. One shared instance is reached through getInstance;
 * the three-argument form and the cancelled form both funnel into the five-argument builder.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.bridato.syncdrive.android.ui.R;

/** Builds the app's notifications. */
public class NotificationFactory {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final NotificationFactory INSTANCE = new NotificationFactory();

    public static NotificationFactory getInstance() {
        return INSTANCE;
    }

    public NotificationWrapper createNotification(Context context, int icon, String tickerText, long when, int flags) {
        Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText)
                .setWhen(when).build();
        // Flags are OR-ed onto those the builder already set, so this can add bits but never clear
        // any; passing 0 leaves them unchanged.
        notification.flags |= flags;
        return new NotificationWrapper(notification);
    }

    public NotificationWrapper createNotification(Context context, int icon, String tickerText) {
        // Stamps the current time and adds no extra flags.
        return createNotification(context, icon, tickerText, System.currentTimeMillis(), 0);
    }

    public NotificationWrapper createCancelledNotification(Context context) {
        // Fixed icon and text resources for the cancelled case, with the text looked up through
        // the given context.
        return createNotification(context, R.drawable.bU, context.getString(R.string.aW));
    }

    public static class NotificationWrapper {

        /**
         * The wrapped notification itself, not a copy, so later setLatestEventInfo calls show up
         * in what getNotification returns.
         */
        private final Notification notification;

        NotificationWrapper(Notification notification) {
            this.notification = notification;
        }

        public Notification getNotification() {
            return notification;
        }

        /**
         * Writes title and text into the notification's extras and sets its tap intent in place,
         * replacing any earlier values for these.
         */
        public void setLatestEventInfo(CharSequence title, CharSequence text, PendingIntent intent) {
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
            notification.contentIntent = intent;
        }
    }
}
