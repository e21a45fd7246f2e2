/*
 * Per-item callback that uploadItem() passes to storage.download(). Progress and completion
 * trigger a progress broadcast, completion first marks the item transferred, and errors go to
 * handleItemError().
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.content.transfer.db.ItemInfo;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.TransferCallback;
import com.minonia.mct.sdk.transfer.ProgressInfo;

class TransferHandler$4 implements TransferCallback {
   final TransferHandler handler;
   final ItemInfo itemInfo;

   TransferHandler$4(TransferHandler handler, ItemInfo itemInfo) {
      this.handler = handler;
      this.itemInfo = itemInfo;
   }

   @Override
   public final void onProgress(ProgressInfo progress) {
      // Unlike the download callback, this records no in-flight bytes, so a partly sent item adds
      // nothing to the broadcast tallies.
      this.handler.broadcastProgress(this.itemInfo);
   }

   @Override
   public final void onError(Exception e) {
      this.handler.handleItemError(this.itemInfo, e);
   }

   @Override
   public final void onComplete() {
      this.handler.db.markTransferred(this.itemInfo.getCategory(), this.itemInfo.getItem());
      this.handler.broadcastProgress(this.itemInfo);
   }
}
