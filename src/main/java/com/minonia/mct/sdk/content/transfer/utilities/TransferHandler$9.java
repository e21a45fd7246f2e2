/*
 * Media scanner client that only logs: one debug line when the connection opens, and one per
 * scanned path with the content URI the scanner returned, which is null when scanning failed.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Media scanner client for the files received in download().
 */
class TransferHandler$9 implements MediaScannerConnection.MediaScannerConnectionClient {
   final TransferHandler handler;

   TransferHandler$9(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onMediaScannerConnected() {
      this.handler.log.debug("TransferHandler", "media scanner connected");
   }

   @Override
   public void onScanCompleted(String path, Uri uri) {
      this.handler.log.debug("TransferHandler", "scanned %s: %s", path, uri);
   }
}
