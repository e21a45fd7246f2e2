package com.vallevel.api.userdirectory;

/**
 * Keys of a user-directory event's properties.
 */
public enum UserStateKey {
    ERROR_CODE, STORAGE
}
