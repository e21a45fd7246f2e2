/*
 * Writes the vCard of each contact that has at least one raw contact outside the excluded account
 * types into a single file at outputPath. extract walks every contact row, hands each one to
 * writeContact, and tallies exported and skipped contacts in fields that getTotalCount and
 * getSkippedCount later read. Progress goes to the ContentProgress under progressKey, and
 * onCompleted carries the exported count even after an I/O error. The method returns null, so the
 * output exists only as the file at outputPath.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.ProgressInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ContactsLegacyExtractor extends ContactsExtractor {

    /**
     * Each entry is a prefix tested with startsWith against the lowercased account type; any match
     * marks that raw contact as not local.
     */
    private final String[] excludedAccountTypes;
    private final Context context;
    private final String outputPath;
    private final String progressKey;

    /**
     * All three are reset at the start of each extract; exportedCount plus skippedCount equals the
     * number of rows processed so far.
     */
    private int exportedCount;
    private int skippedCount;
    private int totalCount;

    public ContactsLegacyExtractor(final Context context, final String outputPath, final String progressKey) {
        this.excludedAccountTypes = new String[]{"com.google", "com.facebook", "com.skype"};
        this.context = context;
        this.outputPath = outputPath;
        this.progressKey = progressKey;
    }

    @Override
    public final List<File> extract(final ContentProgress progress) {
        this.exportedCount = 0;
        this.skippedCount = 0;
        this.totalCount = 0;

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            // Opening the stream replaces any existing file at outputPath; if it cannot be opened,
            // the IOException goes to onError and onCompleted still reports zero.
            fos = new FileOutputStream(outputPath);
            bos = new BufferedOutputStream(fos, 256 * 1024);

            final String[] projection = new String[]{
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME
            };
            // There is no selection, so every aggregated contact is read; a null cursor leaves the
            // file empty and all counts at zero.
            final Cursor basicCursor = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
            if (basicCursor != null) {
                try {
                this.totalCount = basicCursor.getCount();
                // The same ProgressInfo instance is updated and passed on every report, so a
                // listener that keeps it will see later values.
                final ProgressInfo info = new ProgressInfo(0, this.totalCount);
                final int idColumnIndex = basicCursor.getColumnIndex(ContactsContract.Contacts._ID);
                final int lookupColumnIndex = basicCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
                int count = 0;
                while (basicCursor.moveToNext()) {
                    if (writeContact(basicCursor, idColumnIndex, lookupColumnIndex, bos)) {
                        ++this.exportedCount;
                    } else {
                        ++this.skippedCount;
                    }
                    ++count;
                    info.setCurrent(count);
                    // report progress every 10 contacts
                    if (count % 10 == 0) {
                        progress.onProgress(progressKey, info);
                    }
                }
                // Flushing here lets a write error reach onError, because closeQuietly below
                // swallows errors raised by the flush on close.
                bos.flush();
                } finally {
                    basicCursor.close();
                }
            }

        } catch (IOException e) {
            progress.onError(progressKey, e);
        } finally {
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(fos);
        }

        progress.onCompleted(progressKey, this.exportedCount);
        return null;
    }

    /**
     * Returns true after copying the contact's vCard into os as soon as one of its raw contacts is
     * local. It returns false when no raw contact is local, when none exist, or when anything
     * throws. A failure part way through the copy can leave partial bytes in os while the contact
     * is still counted as skipped.
     */
    private boolean writeContact(final Cursor cursor, final int idColumnIndex, final int lookupColumnIndex, final OutputStream os) {
        final String id = cursor.getString(idColumnIndex);
        final String[] fields = {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.ACCOUNT_TYPE};

        Cursor account = null;

        try {
            account = this.context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, fields, ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{id}, null);
            if ((account != null) && account.moveToFirst()) {
                final int accountTypeColumnIndex = account.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);
                do {
                    final String accountType = account.getString(accountTypeColumnIndex);
                    // A raw contact with a null account type counts as local, so its contact is
                    // exported.
                    boolean isLocal = true;
                    if (accountType != null) {
                        Log.d("isLocal", accountType);
                        for (final String excludedAccountType : this.excludedAccountTypes) {
                            if (accountType.toLowerCase().startsWith(excludedAccountType)) {
                                isLocal = false;
                                break;
                            }
                        }
                    }
                    Log.d("isLocal returned ", String.valueOf(isLocal));
                    if (isLocal) {
                        final String lookup = cursor.getString(lookupColumnIndex);
                        // The vCard is fetched by lookup key for the whole contact, not just for
                        // the matching raw contact.
                        final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookup);
                        final AssetFileDescriptor fd = this.context.getContentResolver().openAssetFileDescriptor(uri, "r");
                        InputStream resource = null;
                        try {
                            resource = fd.createInputStream();
                            IOUtils.copy(resource, os);
                        } finally {
                            IOUtils.closeQuietly(resource);
                            fd.close();
                        }
                        return true;
                    }
                } while (account.moveToNext());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (account != null) {
                account.close();
            }
        }
        return false;
    }

    @Override
    public final int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public final int getSkippedCount() {
        return skippedCount;
    }
}
