package com.vallevel.api.pushnotification;

/**
 * Keys of a push event's properties.
 */
public enum PushNotificationStateKey {
    ERROR_CODE, CMD
}
