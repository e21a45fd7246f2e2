/*
 * Exports contacts through an IContactVcard into a contacts file in the app cache directory and
 * returns that path as a one-element list, or an empty list. extract calls a() first, then
 * a(listener, path) with a RawTransferListener, and runs b() in finally. startTransfer passes the
 * same kind of listener to a(listener). getTotalCount and getSkippedCount delegate to c() and d().
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;

import com.vallevel.transfer.IContactVcard;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.File;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RawContactsExtractor extends ContactsExtractor implements TransferConstants
{
    final Context context;
    private final IContactVcard contactVcard;

    public RawContactsExtractor(final Context context, final IContactVcard contactVcard)
    {
        this.context = context;
        this.contactVcard = contactVcard;
    }

    @Override
    public final List<File> extract(final ContentProgress progress)
    {
        final List<File> files = new ArrayList<File>();
        try
        {
            contactVcard.a();

            // The path is cache dir, separator, then RemoteStorageManager.contactsFile, built the
            // same way on every call.
            final String pathToSaveVCard = context.getCacheDir().getAbsolutePath() + java.io.File.separator + RemoteStorageManager.contactsFile;
            final InputStream inputStream = contactVcard.a(new RawTransferListener(this, progress), pathToSaveVCard);
            if (inputStream != null)
            {
                inputStream.close();
                // The list entry refers to the path; the stream closed just above is not returned.
                files.add(new File(pathToSaveVCard));
            }
        }
        catch (final IOException e)
        {
            progress.onError(e);
        }
        finally
        {
            if (contactVcard != null)
            {
                contactVcard.b();
            }
        }
        return files;
    }

    @Override
    public final int getTotalCount()
    {
        return contactVcard.c();
    }

    @Override
    public final int getSkippedCount()
    {
        return contactVcard.d();
    }

    @Override
    public final void startTransfer(final ContentProgress progress)
    {
        try
        {
            // Any Exception is caught here, which is broader than extract, where only IOException
            // reaches onError.
            contactVcard.a(new RawTransferListener(this, progress));
        }
        catch (final Exception e)
        {
            progress.onError(e);
        }
    }
}
