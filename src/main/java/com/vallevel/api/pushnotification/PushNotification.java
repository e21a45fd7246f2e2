package com.vallevel.api.pushnotification;

import android.os.Bundle;

/**
 * API of the push notifications: hands a received push to the core service.
 */
public interface PushNotification {
    void registerObserver(PushNotificationObserver observer) throws PushNotificationException;

    void unregisterObserver(PushNotificationObserver observer) throws PushNotificationException;

    void onPushNotificationReceived(Bundle b) throws PushNotificationException;
}
