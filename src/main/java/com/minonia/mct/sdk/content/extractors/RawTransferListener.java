/*
 * Turns ITransferListener callbacks into ContentProgress calls: a(current, total) reports a new
 * ProgressInfo through onProgress, and a() calls onComplete.
 */
package com.minonia.mct.sdk.content.extractors;

import com.vallevel.transfer.ITransferListener;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

class RawTransferListener implements ITransferListener {
    final RawContactsExtractor extractor;
    final ContentProgress progress;

    RawTransferListener(RawContactsExtractor rawContactsExtractor, ContentProgress contentProgress) {
        this.extractor = rawContactsExtractor;
        this.progress = contentProgress;
    }

    @Override
    public final void a(int current, int total) {
        // A new ProgressInfo is built for each callback, with both values passed through
        // unchanged.
        this.progress.onProgress(new ProgressInfo(current, total));
    }

    /**
     * Completion reaches the caller only through this onComplete.
     */
    @Override
    public final void a() {
        this.progress.onComplete();
    }
}
