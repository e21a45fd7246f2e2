package com.vallevel.api.pushnotification;

/**
 * The push step an event reports.
 */
public enum PushNotificationState {
    PUSH_NOTIFICATION_PROCESSING
}
