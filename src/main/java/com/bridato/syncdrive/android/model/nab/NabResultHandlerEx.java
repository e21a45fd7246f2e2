package com.bridato.syncdrive.android.model.nab;

/**
 * A result handler that is also told the progress of a long action, such as a contacts import.
 */
public interface NabResultHandlerEx extends NabResultHandler {
    void onNabCallProgress(long progress, long total, String message);
}
