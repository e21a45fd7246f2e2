/*
 * Runnable that disconnects the handler's remote storage; cancel() runs it on its own thread.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

class TransferHandler$1 implements Runnable {
   final TransferHandler handler;

   TransferHandler$1(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      this.handler.storage.disconnect();
   }
}
