package com.minonia.syncdrive.android.nab.api;

/**
 * Listener of a sync's progress; the sync calls pass none.
 */
public interface ISyncProgressListener {
}
