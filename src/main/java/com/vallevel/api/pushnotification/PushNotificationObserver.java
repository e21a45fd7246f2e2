package com.vallevel.api.pushnotification;

import java.util.Map;

/**
 * Told how the core service handled a push.
 */
public interface PushNotificationObserver {
    void onPushNotificationState(PushNotificationState state, Map<PushNotificationStateKey, Object> property);
}
