/*
 * Holds the push notification observers of one DefaultPushNotification and delivers each push
 * state to all of them in list order.
 */
package com.vallevel.api.pushnotification.impl;

import com.vallevel.api.pushnotification.PushNotificationObserver;
import com.vallevel.api.pushnotification.PushNotificationState;
import com.vallevel.api.pushnotification.PushNotificationStateKey;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of a DefaultPushNotification.
 */
class DefaultPushNotification$PushNotificationObserverList extends CopyOnWriteArrayList<PushNotificationObserver> {
    final DefaultPushNotification owner;

    DefaultPushNotification$PushNotificationObserverList(DefaultPushNotification owner) {
        this.owner = owner;
    }

    final void notifyState(PushNotificationState state, Map<PushNotificationStateKey, Object> properties) {
        // Iteration runs over a snapshot of the list, so an observer may unregister during
        // delivery without error. Every observer receives the same properties map, and an
        // exception thrown by one observer stops delivery to the rest.
        for (PushNotificationObserver observer : this) {
            observer.onPushNotificationState(state, properties);
        }
    }
}
