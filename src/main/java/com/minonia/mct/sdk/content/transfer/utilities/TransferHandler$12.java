/*
 * Runnable that broadcastProgress() starts for each report when a client exists. It sends a
 * "progress" Status carrying the category array, the current category name and the value
 * wireStatistic computes from the bytes still remaining.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.Status;

class TransferHandler$12 implements Runnable {
   final TransferHandler handler;
   final ItemCategory[] itemCategories;
   final String categoryName;
   final AllTransferableCategories tallies;

   TransferHandler$12(TransferHandler handler, ItemCategory[] itemCategories, String categoryName, AllTransferableCategories tallies) {
      this.handler = handler;
      this.itemCategories = itemCategories;
      this.categoryName = categoryName;
      this.tallies = tallies;
   }

   @Override
   public void run() {
      try {
         // A P2PException is caught and dropped; the next progress report sends a fresh status.
         this.handler.client.setGlobalStatus(new Status("progress", this.itemCategories, this.categoryName, this.handler.wireStatistic.calculateMilliseconds(this.tallies.getBytesRemaining())), 10000, new TransferHandler$13(this.handler));
      } catch (P2PException e) {
      }

   }
}
