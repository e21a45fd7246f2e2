package com.vallevel.api.sync.launcher;

/**
 * A sync call that could not be made: 3 invalid parameter, 4 observer not registered, 5 core service not
 * connected.
 */
public class SyncException extends Exception {
    public SyncException(int code) {
        super("sync error " + code);
    }
}
