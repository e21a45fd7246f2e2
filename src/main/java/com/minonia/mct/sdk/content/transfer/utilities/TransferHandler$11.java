/*
 * Per-item callback that downloadItem() passes to storage.upload(). It records in-flight bytes so
 * that broadcastProgress() can count a partly received item, and it marks the item transferred
 * when the item completes.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.content.transfer.db.ItemInfo;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.TransferCallback;
import com.minonia.mct.sdk.transfer.ProgressInfo;

class TransferHandler$11 implements TransferCallback {
   final TransferHandler handler;
   final ItemInfo itemInfo;

   TransferHandler$11(TransferHandler handler, ItemInfo itemInfo) {
      this.handler = handler;
      this.itemInfo = itemInfo;
   }

   @Override
   public final void onProgress(ProgressInfo progress) {
      // Only partial progress is recorded. A report with completed equal to total is skipped
      // because onComplete() handles that case. Example: 40 of 100 sets bytesInProgress to 40.
      if(progress != null && progress.getCompleted() < progress.getTotal()) {
         this.itemInfo.setBytesInProgress(progress.getCompleted());
         this.handler.broadcastProgress(this.itemInfo);
      }

   }

   @Override
   public final void onError(Exception e) {
      this.handler.handleItemError(this.itemInfo, e);
   }

   @Override
   public final void onComplete() {
      // Reset to 0 first, so the final broadcast adds no in-flight bytes on top of the DB tallies.
      this.itemInfo.setBytesInProgress(0L);
      this.handler.db.markTransferred(this.itemInfo.getCategory(), this.itemInfo.getItem());
      this.handler.broadcastProgress(this.itemInfo);
   }
}
