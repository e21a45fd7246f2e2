/*
 * Every callback has an empty body, so an empty anonymous subclass ignores all events and callers
 * may invoke any of them freely. The settings extract path uses the service-tagged onTotal,
 * onProgress and onError. The restore loop uses onStart, onItemProgress, onItemError and
 * onComplete.
 */
package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.ProgressInfo;

/** Progress of an extraction or a settings restore; a listener overrides the callbacks it needs. */
public abstract class ContentProgress {

    public void onStart() {
    }

    public void onProgress(ProgressInfo progressInfo) {
    }

    public void onProgress(String service, ProgressInfo progressInfo) {
    }

    public void onTotal(String service, long total) {
    }

    public void onError(Exception error) {
    }

    public void onError(String service, Exception error) {
    }

    public void onComplete() {
    }

    public void onCompleted(String service, int count) {
    }

    public void onItemProgress(String id, ProgressInfo progressInfo) {
    }

    public void onItemError(String id, Exception error) {
    }

    public void onItemComplete(String id, long size) {
    }
}
