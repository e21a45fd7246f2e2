package com.vallevel.service.pushnotification;

/**
 * Stand-in (part of the on-device core service of DeviceServiceApi): the commands a push from the
 * address-book server carries in its body.
 */
public enum PushNotificationManager$PushNotificationCommand {
    INIT_GCM, SYNC, UNKNOWN
}
