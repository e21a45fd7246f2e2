package com.vallevel.api.pushnotification;

/**
 * Result of handling a push.
 */
public enum PushNotificationRetCode {
    NO_ERROR, ERROR_UNKNOWN_COMMAND
}
