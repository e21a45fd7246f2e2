package com.minonia.syncdrive.android.nab.vox;

/**
 * Base of the listeners a SynchronizationImpl keeps while an operation is pending.
 */
abstract class SynchronizationImpl$CoreServiceListener {
    SynchronizationImpl$CoreServiceListener(SynchronizationImpl owner, byte unused) {
    }

    public abstract void unregister();
}
