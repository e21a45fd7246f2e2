/*
 * Base for contact extractors: extract returns null and startTransfer does nothing unless a
 * subclass overrides them, and every subclass must supply the total and skipped counts.
 */
package com.minonia.mct.sdk.content.extractors;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.Extractor;
import com.minonia.mct.sdk.transfer.File;

import java.util.List;

public abstract class ContactsExtractor implements Extractor
{
    @Override
    public List<File> extract(final ContentProgress progress)
    {
        return null;
    }

    public void startTransfer(final ContentProgress progress)
    {
    }

    public abstract int getTotalCount();

    public abstract int getSkippedCount();
}
