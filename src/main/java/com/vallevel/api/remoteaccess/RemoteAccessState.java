package com.vallevel.api.remoteaccess;

/**
 * The remote-access step an event reports.
 */
public enum RemoteAccessState {
    CONTACTS_ACTIVITY_REFRESHED
}
