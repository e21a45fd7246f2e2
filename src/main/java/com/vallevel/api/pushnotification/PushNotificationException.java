package com.vallevel.api.pushnotification;

/**
 * A push call that could not be made: 3 invalid parameter, 4 no observer registered.
 */
public class PushNotificationException extends Exception {
    public PushNotificationException(int code) {
        super("push notification error " + code);
    }
}
