package com.vallevel.api.userdirectory;

/**
 * Result of a user-directory operation.
 */
public enum UserDirectoryRetCode {
    NO_ERROR, ERROR_AUTHENTICATION, ERROR_TOO_MANY_DEVICES, ERROR_NOT_LOGGED_IN
}
