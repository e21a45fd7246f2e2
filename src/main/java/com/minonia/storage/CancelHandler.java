package com.minonia.storage;

/** Asked by long file scans whether the user cancelled them. */
public interface CancelHandler {
    boolean isCancelled();
}
