package com.minonia.syncdrive.android.nab.vox;

/**
 * Told when the SDK loses the core service, so that a pending operation can end.
 */
interface SdkAccess$SdkListener {
    void onSdkError();
}
