package com.vallevel.api;

/**
 * The SDK's API instances, each served by one manager of the core service.
 */
public enum ApiInstanceKey {
    USER_DIRECTORY("UserDirectoryManager"),
    SYNC("SyncManager"),
    PUSH_NOTIFICATION("PushNotificationManager"),
    REMOTE_ACCESS("RemoteAccessManager");

    private final String manager;

    ApiInstanceKey(String manager) {
        this.manager = manager;
    }

    public String getManager() {
        return manager;
    }
}
