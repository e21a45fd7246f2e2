package com.vallevel.api.sync.launcher;

/**
 * Result of a sync step.
 */
public enum SyncRetCode {
    OK, PARTIAL_OK, CANCELLED, SYNC_ALREADY_STARTED, TRANSFER_MODE_MISMATCH, ROAMING_NOT_ALLOWED, INVALID_URL, SERVER_OVER_QUOTA, TOKEN_EXPIRED
}
