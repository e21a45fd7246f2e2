package com.minonia.storage;

/** Why the storage is looked up: a write needs a writable root, a read can use any mounted one. */
public enum HandsetStorageDetectionReason {
    READ_WRITE_ACCESS,
    READ_ONLY_ACCESS
}
