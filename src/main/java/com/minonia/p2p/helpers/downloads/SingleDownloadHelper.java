/*
 * Copies one item's download stream into the output inherited from DownloadHelper and reports
 * success only when the number of bytes copied matches the item's size.
 */
package com.minonia.p2p.helpers.downloads;

import java.io.InputStream;

/**
 * Helper to download a single item
 */
public class SingleDownloadHelper extends DownloadHelper
{
    boolean completed;
    boolean failed;

    @Override
    final boolean copyStream(InputStream is) {
        boolean success = false;
        try {
            int bytes = 0;
            long totalRead = 0;
            while ( (bytes = is.read(buffer)) != -1 ) {
                output.write(buffer, 0, bytes);
                totalRead += bytes;
            }
            // Reaching end of stream is not enough: a short or overlong transfer returns false
            // without setting failed or error.
            success = totalRead == item.getSize();
        }
        catch (Exception e) {
            // An exception is kept in error and marks the download failed, and the method returns
            // false.
            error = e;
            failed = true;
        }
        return success;
    }
}
