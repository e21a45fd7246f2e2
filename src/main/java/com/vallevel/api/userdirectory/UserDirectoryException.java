package com.vallevel.api.userdirectory;

/**
 * A user-directory call that could not be made: 3 invalid parameter, 4 observer not registered, 5 core
 * service not connected.
 */
public class UserDirectoryException extends Exception {
    public UserDirectoryException(int code) {
        super("user directory error " + code);
    }
}
