/*
 * Static helpers that turn the core service's push codes into API enums.
 */
package com.vallevel.api.pushnotification.impl;

import com.vallevel.api.pushnotification.PushNotificationCmd;
import com.vallevel.api.pushnotification.PushNotificationRetCode;
import com.vallevel.api.pushnotification.PushNotificationState;
import com.vallevel.service.pushnotification.PushNotificationManager$PushNotificationCommand;

/**
 * Turns the core service's push event values into the API's.
 */
final class PushNotificationApiTools {
    private PushNotificationApiTools() {
    }

    static PushNotificationRetCode toRetCode(int code) {
        PushNotificationRetCode[] codes = PushNotificationRetCode.values();
        // Out-of-range codes fall back to ERROR_UNKNOWN_COMMAND instead of failing. For example, 0
        // gives NO_ERROR, while 1, 7 and -1 all give ERROR_UNKNOWN_COMMAND.
        return code >= 0 && code < codes.length ? codes[code] : PushNotificationRetCode.ERROR_UNKNOWN_COMMAND;
    }

    static PushNotificationCmd toVerb(PushNotificationManager$PushNotificationCommand command) {
        // The command is matched by constant name. A null command gives UNKNOWN. A name with no
        // constant in PushNotificationCmd makes valueOf throw IllegalArgumentException.
        return command != null ? PushNotificationCmd.valueOf(command.name()) : PushNotificationCmd.UNKNOWN;
    }

    static PushNotificationState toState(int state) {
        PushNotificationState[] states = PushNotificationState.values();
        // Maps by ordinal and returns null when out of range, so callers must handle null. For
        // example, 0 gives PUSH_NOTIFICATION_PROCESSING and 1 gives null.
        return state >= 0 && state < states.length ? states[state] : null;
    }
}
