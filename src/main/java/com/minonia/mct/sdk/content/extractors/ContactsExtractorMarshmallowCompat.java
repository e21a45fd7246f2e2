package com.minonia.mct.sdk.content.extractors;

import android.content.Context;

/** Stands in for the contacts extractor while the contacts permission is denied: no contacts are read. */
public class ContactsExtractorMarshmallowCompat extends ContactsExtractor {

    public ContactsExtractorMarshmallowCompat(final Context context) {
    }

    @Override
    public final int getTotalCount() {
        return 0;
    }

    @Override
    public final int getSkippedCount() {
        return 0;
    }
}
