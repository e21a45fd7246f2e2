/*
 * Body of the p2p transfer thread that start() launches. It announces a started status, then runs
 * download(), which ends by starting the restore. For cloud storage it also sends user.finished
 * when the run was not stopped.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;

class TransferHandler$8 implements Runnable {
   final TransferHandler handler;

   TransferHandler$8(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      boolean finishedSent = false;
      try {
         this.handler.running = true;
         if(this.handler.client != null) {
            this.handler.client.setGlobalStatus(new Status(Status$Statuses.started), 10000, new TransferHandler$13(this.handler));
         }

         this.handler.download();
         // user.finished is sent only when a client exists, no stop was requested and the storage
         // is cloud.
         if(this.handler.client != null && !this.handler.stopRequested && this.handler.isCloud()) {
            this.handler.log.debug("TransferHandler", "just sent complete and isCloud() - about to send user.finished...");
            if(this.handler.client != null) {
               this.handler.client.setGlobalStatus(new Status(Status$Statuses.userFinished), 10000, this.handler.newMessageCallback());
               finishedSent = true;
            }
         }
      } finally {
         // There is no catch, so an exception from download() leaves run() after this cleanup.
         // disconnectScanner() is a no-op when download() already cleared the scanner. Clearing
         // transferThread lets start() launch again.
         this.handler.disconnectScanner();
         this.handler.running = false;
         this.handler.transferThread = null;
         // Cloud runs afterTransfer() here unless user.finished was sent; otherwise it waits for the message callbacks.
         if(this.handler.isCloud() && !finishedSent) {
            this.handler.afterTransfer();
         }

      }

   }
}
