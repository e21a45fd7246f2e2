/*
 * Body of the upload thread that start() launches when p2p is off.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

class TransferHandler$3 implements Runnable {
   final TransferHandler handler;

   TransferHandler$3(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      try {
         this.handler.running = true;
         this.handler.upload();
      } catch (Exception e) {
         this.handler.log.error("TransferHandler", "upload(): ", e, new Object[0]);
      } finally {
         this.handler.running = false;
         this.handler.transferThread = null;
         this.handler.afterTransfer();
      }

   }
}
