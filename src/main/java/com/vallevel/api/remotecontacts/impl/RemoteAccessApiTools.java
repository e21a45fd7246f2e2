/*
 * Static helpers that turn the core service's remote-access codes into API enums.
 */
package com.vallevel.api.remotecontacts.impl;

import com.vallevel.api.remoteaccess.RemoteAccessRetCode;
import com.vallevel.api.remoteaccess.RemoteAccessState;

/**
 * Turns the core service's remote-access event values into the API's.
 */
final class RemoteAccessApiTools {
    private RemoteAccessApiTools() {
    }

    static RemoteAccessRetCode toRetCode(int code) {
        // Only 0 and 5 have their own result. Every other code, for example 3, becomes ERROR.
        return code == 0 ? RemoteAccessRetCode.NO_ERROR
                : code == 5 ? RemoteAccessRetCode.PARTIAL_RESPONSE : RemoteAccessRetCode.ERROR;
    }

    static RemoteAccessState toState(int state) {
        RemoteAccessState[] states = RemoteAccessState.values();
        // Maps by ordinal: 0 gives CONTACTS_ACTIVITY_REFRESHED, and any other value gives null.
        return state >= 0 && state < states.length ? states[state] : null;
    }
}
