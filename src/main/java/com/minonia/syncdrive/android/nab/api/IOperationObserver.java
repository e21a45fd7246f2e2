package com.minonia.syncdrive.android.nab.api;

/**
 * Told when an asynchronous address-book operation ends.
 */
public interface IOperationObserver {
    void onEnd(OperationResult result);
}
