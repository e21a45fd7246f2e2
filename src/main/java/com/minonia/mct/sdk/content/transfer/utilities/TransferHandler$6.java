/*
 * Callback with empty handlers that upload() passes to storage.download() with the inventory file.
 * Progress, errors and completion are not reported back to the handler.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager.TransferCallback;
import com.minonia.mct.sdk.transfer.ProgressInfo;

class TransferHandler$6 implements TransferCallback {
   final TransferHandler handler;

   TransferHandler$6(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onProgress(ProgressInfo progress) {
   }

   @Override
   public final void onError(Exception e) {
   }

   @Override
   public final void onComplete() {
   }
}
