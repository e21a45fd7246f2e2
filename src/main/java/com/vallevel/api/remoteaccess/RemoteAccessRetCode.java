package com.vallevel.api.remoteaccess;

/**
 * Result of a remote-access request: the whole answer, or a part of it.
 */
public enum RemoteAccessRetCode {
    NO_ERROR, PARTIAL_RESPONSE, ERROR
}
