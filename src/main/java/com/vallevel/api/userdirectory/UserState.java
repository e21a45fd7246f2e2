package com.vallevel.api.userdirectory;

/**
 * The user-directory operation an event reports.
 */
public enum UserState {
    SET_AUTHENTICATION, LOGIN, LOGOUT, RETRIEVE_STORAGE
}
