package com.vallevel.api.remoteaccess;

/**
 * Keys of a remote-access event's properties.
 */
public enum RemoteAccessStateKey {
    RESPONSE_VALUE, ERROR_CODE
}
