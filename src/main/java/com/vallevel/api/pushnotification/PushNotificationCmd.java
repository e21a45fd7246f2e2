package com.vallevel.api.pushnotification;

/**
 * The command a push carried.
 */
public enum PushNotificationCmd {
    INIT_GCM, SYNC, UNKNOWN
}
