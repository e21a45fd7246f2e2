/*
 * Adapts ITransferListener callbacks to a ContentProgress: a(current, total) becomes onProgress
 * with a new ProgressInfo, and a() becomes onComplete.
 */
package com.minonia.mct.sdk.content.extractors;

import com.vallevel.transfer.ITransferListener;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

class AggregatedTransferListener implements ITransferListener {
    final AggregatedContactsExtractor extractor;
    final ContentProgress progress;

    AggregatedTransferListener(AggregatedContactsExtractor aggregatedContactsExtractor, ContentProgress contentProgress) {
        this.extractor = aggregatedContactsExtractor;
        this.progress = contentProgress;
    }

    @Override
    public final void a(int current, int total) {
        // Both values pass through unchanged, so the total is whatever the transfer side reports.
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
