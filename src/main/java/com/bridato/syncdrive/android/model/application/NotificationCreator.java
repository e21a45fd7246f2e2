/*
 * Declares showing, building and cancelling notifications by id or status, plus a crash notice.
 */
package com.bridato.syncdrive.android.model.application;

import android.app.Notification;

public interface NotificationCreator {

    void showNotification(int id);

    void cancelAllNotifications();

    void cancelNotification(int id);

    Notification createNotification(int status);

    void notifyCrash();
}
