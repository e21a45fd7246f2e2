package com.vallevel.api.remoteaccess;

/**
 * A remote-access call that could not be made: 3 invalid parameter, 4 no observer registered.
 */
public class RemoteAccessException extends Exception {
    public RemoteAccessException(int code) {
        super("remote access error " + code);
    }
}
